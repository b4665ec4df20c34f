/*
 * Holds static helpers for an app usage tracker: a blocking lookup of an identifier from an
 * external bound service, colour math that picks and adjusts a palette swatch so it contrasts with
 * one fixed background colour, Kotlin class reflection shortcuts, and a per-day event log kept as
 * text files. The colour helpers work as a chain: pickContrastingSwatch filters swatches by
 * contrast, ranks them with isLowSaturationDark and getAdjustedLuminance, then shifts the winner's
 * LAB lightness. The log path runs recordUsage, which lazily loads lastLogDay from existing file
 * names, rolls to a new day file and prunes old ones, before writeEventLog appends one line. The
 * class itself only implements the ad listener with empty callbacks.
 */
package app.usetime

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.os.RemoteException
import androidx.core.graphics.ColorUtils
import com.da.config.AdEventListener
import com.welrovan.oreo.R
import app.prefs.CommonUtils
import eventlog.EventLogConfig
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.Writer
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.math.abs
import kotlin.reflect.KClass
import openid.OpenIdHelper
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Palette.Swatch

class AppUtils : AdEventListener {

    companion object {
        /**
         * Folder for the day logs; each file name is a day start in milliseconds plus TXT, and
         * recordUsage parses every name found here as a number.
         */
        private const val PATH = "/data/data/com.example.application.usetime/files/event_log/"
        private const val TXT = ".txt"

        /**
         * Blocks the calling worker thread until the bound service returns an identifier. It
         * throws when CommonUtils.enabled is false or when called on the main looper. It returns
         * an empty string when binding fails, no connection arrives within the wait, or the remote
         * call throws.
         */
        @JvmStatic
        fun getOpenId(context: Context): String {
            if (!CommonUtils.enabled) {
                throw RuntimeException("SDK Need Init First!")
            }
            val helper = OpenIdHelper.Holder.INSTANCE
            val applicationContext = context.applicationContext
            // Holding the helper's monitor makes concurrent callers bind and wait one at a time,
            // so later callers see whatever service an earlier one obtained.
            synchronized(helper) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalStateException("Cannot run on MainThread")
                }
                // Binding is attempted only while no service is held; an already connected helper
                // goes straight to the request.
                if (helper.service == null) {
                    val intent = Intent()
                    intent.component = ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")
                    intent.action = "action.com.heytap.openid.OPEN_ID_SERVICE"
                    // BIND_AUTO_CREATE starts the service if it is not running.
                    if (applicationContext.bindService(intent, helper.connection, Context.BIND_AUTO_CREATE)) {
                        // Wait up to three seconds for the service connection
                        synchronized(helper.lock) {
                            try {
                                (helper.lock as java.lang.Object).wait(3000L)
                            } catch (exception: InterruptedException) {
                                // Restores the interrupt flag that wait cleared, then falls
                                // through to the service check, where service may still be null.
                                Thread.currentThread().interrupt()
                                exception.printStackTrace()
                            }
                        }
                    }
                }
                // Checked again because the timed wait can end with no connection; null here
                // yields the empty string.
                if (helper.service != null) {
                    try {
                        return helper.requestOpenId(applicationContext)
                    } catch (exception: RemoteException) {
                        exception.printStackTrace()
                    }
                }
                return ""
            }
        }

        /**
         * Returns a colour int that contrasts with the fixed background. Among swatches whose
         * luminance ratio against it exceeds 2.2, one is picked, and if its contrast is under 4.5
         * its LAB lightness is shifted until it passes. With no qualifying swatch, including an
         * empty palette, it returns the fixed fallback colour.
         */
        @JvmStatic
        fun pickContrastingSwatch(palette: Palette): Int {
            var swatch: Swatch? = null
            val swatches = palette.swatches
            var index = 0
            val size = swatches.size
            while (index < size) {
                val tempSwatch = swatches[index]
                var color = tempSwatch.rgb
                // Guards the compositing below, which assumes an opaque background; with an empty
                // palette this check never runs.
                if (Color.alpha(-13619152) != 255) {
                    throw IllegalArgumentException("background can not be translucent")
                }
                // Composite a translucent color over the opaque background
                if (Color.alpha(color) < 255) {
                    // Over-compositing: out alpha is bgA·(1−a)+a and each channel is
                    // bg·bgA·(1−a)+c·a. With the opaque background bgA is 1, so a half-transparent
                    // channel of 200 over a background channel of 40 gives 40·0.5+200·0.5 = 120.
                    val alpha = Color.alpha(color) / 255.0f
                    val backgroundAlpha = Color.alpha(-13619152) / 255.0f
                    val inverseAlpha = 1.0f - alpha
                    val redPart = Color.red(color) * alpha
                    val red = scaleAdd(Color.red(-13619152).toFloat(), backgroundAlpha, inverseAlpha, redPart)
                    val greenPart = Color.green(color) * alpha
                    val green = scaleAdd(Color.green(-13619152).toFloat(), backgroundAlpha, inverseAlpha, greenPart)
                    val bluePart = alpha * Color.blue(color)
                    color = Color.argb(
                        ((backgroundAlpha * inverseAlpha + alpha) * 255.0f).toInt(), red.toInt(), green.toInt(),
                        scaleAdd(backgroundAlpha, Color.blue(-13619152).toFloat(), inverseAlpha, bluePart).toInt()
                    )
                }
                // Adding 0.05 to both luminances keeps the ratio finite for a zero luminance;
                // dividing max by min keeps the ratio at least 1.
                val luminance = CommonUtils.getLuminance(color) + 0.05
                val backgroundLuminance = CommonUtils.getLuminance(-13619152) + 0.05
                // Only swatches above the 2.2 ratio (the float 2.2 widened to double) become
                // candidates. The composited colour serves only this test, while the chosen swatch
                // later contributes its original rgb.
                if (!(Math.max(luminance, backgroundLuminance) / Math.min(luminance, backgroundLuminance) <= 2.200000047683716)) {
                    val current = swatch
                    if (current != null) {
                        val tempHsl = tempSwatch.hsl
                        val currentLow = isLowSaturationDark(current.hsl)
                        val tempLow = isLowSaturationDark(tempHsl)
                        val morePopulous = getAdjustedLuminance(current) < getAdjustedLuminance(tempSwatch)
                        // The newcomer replaces the current pick in two cases. It wins when its
                        // adjusted population is larger and it does not match isLowSaturationDark
                        // unless the current also does. It also wins when the current matches and
                        // the newcomer does not. Equal populations keep the earlier swatch.
                        if (morePopulous && (!tempLow || currentLow) || currentLow && !tempLow) {
                            swatch = tempSwatch
                        }
                    } else {
                        swatch = tempSwatch
                    }
                }
                index++
            }
            val chosen = swatch
            if (chosen != null) {
                var alternativeColor = chosen.rgb
                // Below 4.5, the colour keeps its LAB a and b channels, and only its lightness L
                // (0..100) is searched.
                if (!(ColorUtils.calculateContrast(alternativeColor, -13619152) >= 4.5)) {
                    val lab = DoubleArray(3)
                    ColorUtils.colorToLAB(alternativeColor, lab)
                    // The search heads toward whichever of the two reference colours contrasts
                    // more with the background. passing starts at L 100 in one case and 0 in the
                    // other, while failing starts at the swatch's own L.
                    val whiteIsBetter = !(ColorUtils.calculateContrast(-1, -13619152) <= ColorUtils.calculateContrast(-16777216, -13619152))
                    // Binary search on lightness for a color that reaches the contrast ratio
                    var passing = 0.0
                    var failing: Double
                    if (whiteIsBetter) {
                        passing = 100.0
                        failing = lab[0]
                    } else {
                        failing = lab[0]
                    }
                    val labA = lab[1]
                    val labB = lab[2]
                    var i = 0
                    // Stops after 15 halvings or once the bracket is within 1e-05. For example,
                    // from L 40 with passing at 100, the first probe is 70: a pass moves passing
                    // to 70, and a fail moves failing there.
                    while (i < 15 && !(abs(failing - passing) <= 1e-05)) {
                        val mid = (passing + failing) / 2.0
                        if (ColorUtils.calculateContrast(ColorUtils.LABToColor(mid, labA, labB), -13619152) > 4.5) {
                            passing = mid
                        } else {
                            failing = mid
                        }
                        i++
                    }
                    // Uses the passing end, so the result keeps the starting endpoint's contrast
                    // even if no probe passed.
                    alternativeColor = ColorUtils.LABToColor(passing, labA, labB)
                }
                return alternativeColor
            }
            // Fixed fallback returned when no swatch cleared the 2.2 ratio.
            return -526345
        }

        /** a * b * c + add: one channel of a colour drawn over the background. */
        private fun scaleAdd(a: Float, b: Float, c: Float, add: Float): Float = a * b * c + add

        /** The day of a log file: its name without ".txt" ("86400000.txt" gives "86400000"). */
        private fun dayOfLogFile(name: String): String = name.removeSuffix(TXT)

        /** One line of the event log: time, package, duration and event code, separated by commas. */
        private fun formatEventLine(millis: Long, packageName: String, duration: Long, eventCode: Int): String =
            "$millis,$packageName,$duration,$eventCode\n"

        /**
         * True when HSL saturation (index 1) is below 0.25 and lightness (index 2) is at least
         * 0.75; expects at least three entries, as Swatch.hsl gives.
         */
        private fun isLowSaturationDark(arrayOfFloat: FloatArray): Boolean {
            return !(arrayOfFloat[1] >= 0.25f) && !(arrayOfFloat[2] < 0.75f)
        }

        /**
         * Returns the swatch population, cut to 80% and rounded when hue is in 43..45, saturation
         * in 0.9..1.0 and lightness in 0.55..0.65, all bounds inclusive. For example, population
         * 250 in that band gives 200, and any other swatch keeps its raw population.
         */
        @JvmStatic
        fun getAdjustedLuminance(paramSwatch: Swatch): Int {
            val arrayOfFloat = paramSwatch.hsl
            var f = arrayOfFloat[0]
            return if (!(43.0f > f) && !(f > 45.0f)) {
                f = arrayOfFloat[1]
                if (!(0.9f > f) && !(f > 1.0f)) {
                    f = arrayOfFloat[2]
                    if (!(0.55f > f) && !(f > 0.65f)) CommonUtils.roundToInt(paramSwatch.population * 0.8f) else paramSwatch.population
                } else {
                    paramSwatch.population
                }
            } else {
                paramSwatch.population
            }
        }

        /**
         * Blend two colors together based on the ratio.
         * @param color1 the first color
         * @param color2 the second color
         * @param ratio the ratio from the first color to the second color
         * @return the blended color
         */
        @JvmStatic
        fun blendColors(color1: Int, ratio: Float, color2: Int): Int {
            // Equal colours and the end ratios return early. Otherwise each ARGB channel is
            // interpolated linearly and rounded, so alpha 0 to 255 at ratio 0.5 gives
            // Math.round(127.5f) = 128. It expects a ratio in 0..1.
            return if (color1 == color2) color2 else if (ratio == 0.0f) color1 else if (ratio == 1.0f) color2 else {
                val alpha = Color.alpha(color1)
                val a = Math.round((Color.alpha(color2) - alpha) * ratio + alpha)
                val red = Color.red(color1)
                val r = Math.round((Color.red(color2) - red) * ratio + red)
                val green = Color.green(color1)
                val g = Math.round((Color.green(color2) - green) * ratio + green)
                val blue = Color.blue(color1)
                Color.argb(
                    a,
                    r,
                    g, Math.round((Color.blue(color2) - blue) * ratio + blue)
                )
            }
        }

        /**
         * Replaces only the alpha byte with round(alpha·factor) and keeps RGB, so alpha 255 with
         * factor 0.5 gives 128 (0x80). The product must stay within 0..255 because it is shifted
         * into the top byte unclamped.
         */
        @JvmStatic
        fun applyAlphaFactor(alphaFactor: Float, color: Int): Int {
            return Math.round(
                Color.alpha(color) * alphaFactor
            ) shl 24 or (color and 0xffffff)
        }

        /**
         * Attribute id arrays in a fixed order. Any TypedArray read with one of them is indexed by
         * position, so reordering an array shifts every index after the change.
         */
        @JvmField
        val fabAttrs = intArrayOf(
            android.R.attr.enabled, R.attr.backgroundTint, R.attr.backgroundTintMode, R.attr.borderWidth, R.attr.elevation, R.attr.ensureMinTouchTargetSize, R.attr.fabCustomSize, R.attr.fabSize, R.attr.fab_animDuration, R.attr.fab_backgroundAnimDuration, R.attr.fab_backgroundColor, R.attr.fab_elevation, R.attr.fab_iconLineMorphing, R.attr.fab_iconSize, R.attr.fab_iconSrc, R.attr.fab_interpolator, R.attr.fab_radius, R.attr.hideMotionSpec, R.attr.hoveredFocusedTranslationZ, R.attr.maxImageSize, R.attr.pressedTranslationZ, R.attr.rippleColor, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.showMotionSpec, R.attr.useCompatPadding
        )
        @JvmField
        val fabMenuAttrs = intArrayOf(
            R.attr.fabMenuCloseIconAngle, R.attr.fabMenuCloseIconSrc, R.attr.fabMenuExpandDirection, R.attr.fabMenuLabelPosition, R.attr.fabMenuLabelStyle, R.attr.fabMenuSpacing
        )
        @JvmField
        val lmdAttrs = intArrayOf(
            R.attr.lmd_animDuration, R.attr.lmd_clockwise, R.attr.lmd_curState, R.attr.lmd_interpolator, R.attr.lmd_layoutDirection, R.attr.lmd_padding, R.attr.lmd_paddingBottom, R.attr.lmd_paddingLeft, R.attr.lmd_paddingRight, R.attr.lmd_paddingTop, R.attr.lmd_state, R.attr.lmd_strokeCap, R.attr.lmd_strokeColor, R.attr.lmd_strokeJoin, R.attr.lmd_strokeSize
        )
        /**
         * Holds the same five ids as alertDialogTextAttrs but in another order, so the positions
         * differ between the two arrays.
         */
        @JvmField
        val materialAlertDialogAttrs = intArrayOf(
            R.attr.materialAlertDialogBodyTextStyle, R.attr.materialAlertDialogTheme, R.attr.materialAlertDialogTitleIconStyle, R.attr.materialAlertDialogTitlePanelStyle, R.attr.materialAlertDialogTitleTextStyle
        )
        @JvmField
        val rippleDrawableAttrs = intArrayOf(
            R.attr.rd_backgroundAnimDuration, R.attr.rd_backgroundColor, R.attr.rd_bottomLeftCornerRadius, R.attr.rd_bottomPadding, R.attr.rd_bottomRightCornerRadius, R.attr.rd_cornerRadius, R.attr.rd_delayClick, R.attr.rd_delayRipple, R.attr.rd_inInterpolator, R.attr.rd_leftPadding, R.attr.rd_maskType, R.attr.rd_maxRippleRadius, R.attr.rd_outInterpolator, R.attr.rd_padding, R.attr.rd_rightPadding, R.attr.rd_rippleAnimDuration, R.attr.rd_rippleColor, R.attr.rd_rippleType, R.attr.rd_topLeftCornerRadius, R.attr.rd_topPadding, R.attr.rd_topRightCornerRadius
        )
        /**
         * rippleViewCompatAttrs and rippleViewLegacyAttrs hold these identical ids in the
         * identical order.
         */
        @JvmField
        val rippleViewAttrs = intArrayOf(
            R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale
        )
        @JvmField
        val listPreferenceAttrs = intArrayOf(
            R.attr.entries, R.attr.entryIconCenter, R.attr.entryIcons, R.attr.entrySummaries, R.attr.entryValues, R.attr.rowLayout
        )
        @JvmField
        val shadowAttrs = intArrayOf(
            R.attr.shadowBottom, R.attr.shadowTop
        )
        @JvmField
        val switchAttrs = intArrayOf(
            android.R.attr.enabled, android.R.attr.gravity, android.R.attr.checked, R.attr.sw_animDuration, R.attr.sw_interpolator, R.attr.sw_thumbColor, R.attr.sw_thumbElevation, R.attr.sw_thumbRadius, R.attr.sw_trackCap, R.attr.sw_trackColor, R.attr.sw_trackSize
        )
        @JvmField
        val viewStyleAttrs = intArrayOf(
            R.attr.v_styleId
        )
        /**
         * Mixes platform attributes with the app's own paddingEnd, paddingStart and theme, which
         * are separate ids from the android ones listed earlier.
         */
        @JvmField
        val themeViewAttrs = intArrayOf(
            android.R.attr.theme, android.R.attr.scrollbarSize, android.R.attr.scrollbarStyle, android.R.attr.background, android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight, android.R.attr.paddingBottom, android.R.attr.focusable, android.R.attr.visibility, android.R.attr.fadingEdgeLength, android.R.attr.src, android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.soundEffectsEnabled, android.R.attr.scrollbarFadeDuration, android.R.attr.scrollbarDefaultDelayBeforeFade, android.R.attr.fadeScrollbars, android.R.attr.requiresFadingEdge, android.R.attr.textDirection, android.R.attr.textAlignment, android.R.attr.layoutDirection, android.R.attr.paddingStart, android.R.attr.paddingEnd, android.R.attr.elevation, android.R.attr.backgroundTint, android.R.attr.backgroundTintMode, R.attr.paddingEnd, R.attr.paddingStart, R.attr.theme
        )
        @JvmField
        val dialogPreferenceAttrs = intArrayOf(
            android.R.attr.dialogIcon, android.R.attr.dialogLayout, android.R.attr.dialogMessage, android.R.attr.dialogTitle, android.R.attr.negativeButtonText, android.R.attr.positiveButtonText, R.attr.dialogContentContext
        )
        @JvmField
        val alertDialogTextAttrs = intArrayOf(
            R.attr.materialAlertDialogTheme, R.attr.materialAlertDialogTitlePanelStyle, R.attr.materialAlertDialogTitleIconStyle, R.attr.materialAlertDialogTitleTextStyle, R.attr.materialAlertDialogBodyTextStyle
        )

        @JvmField
        val rippleViewCompatAttrs = intArrayOf(
            R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale
        )

        @JvmField
        val switchButtonAttrs = intArrayOf(
            R.attr.kswAnimationDuration, R.attr.kswAutoAdjustTextPosition, R.attr.kswBackColor, R.attr.kswBackDrawable, R.attr.kswBackMeasureRatio, R.attr.kswBackRadius, R.attr.kswFadeBack, R.attr.kswTextMarginH, R.attr.kswTextOff, R.attr.kswTextOn, R.attr.kswThumbColor, R.attr.kswThumbDrawable, R.attr.kswThumbHeight, R.attr.kswThumbMargin, R.attr.kswThumbMarginBottom, R.attr.kswThumbMarginLeft, R.attr.kswThumbMarginRight, R.attr.kswThumbMarginTop, R.attr.kswThumbRadius, R.attr.kswThumbWidth, R.attr.kswTintColor
        )
        @JvmField
        val switchTimeAttrs = intArrayOf(
            R.attr.switchTime, R.attr.switchTitle
        )
        @JvmField
        val rippleViewLegacyAttrs = intArrayOf(
            R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale
        )

        /**
         * Start of the newest known log day in milliseconds. Zero means not loaded, so recordUsage
         * rescans the folder on every call while it stays 0, for example when the folder is empty.
         */
        private var lastLogDay: Long = 0

        /**
         * Reads the Java class through Kotlin's internal container interface; a KClass that does
         * not implement that interface fails the cast with ClassCastException.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> KClass<T>.getJavaClass(): Class<T> =
            (this as ClassBasedDeclarationContainer).jClass as Class<T>

        /**
         * Maps a primitive Java class to its boxed counterpart, so Int::class yields
         * java.lang.Integer, while non-primitive classes return unchanged.
         */
        @JvmStatic
        fun KClass<*>.getPrimitiveWrapperClass(): Class<*> {
            var c: Class<*> = (this as ClassBasedDeclarationContainer).jClass
            if (!c.isPrimitive) {
                return c
            }
            // Matches on the primitive's Java name; void maps to java.lang.Void rather than a
            // boxed value type.
            when (c.name) {
                "double" -> c = Double::class.javaObjectType
                "int" -> c = Int::class.javaObjectType
                "byte" -> c = Byte::class.javaObjectType
                "char" -> c = Char::class.javaObjectType
                "long" -> c = Long::class.javaObjectType
                "void" -> c = Void::class.java
                "boolean" -> c = Boolean::class.javaObjectType
                "float" -> c = Float::class.javaObjectType
                "short" -> c = Short::class.javaObjectType
            }
            return c
        }

        /**
         * Appends one event to the log file of the day containing curTime. It creates that file
         * when a later day starts and drops events older than the newest known day. All I/O errors
         * are printed and swallowed.
         */
        @JvmStatic
        fun recordUsage(curTime: Long, packageName: String, duration: Long, eventCode: Int) {
            // On the first call, lastLogDay becomes the largest numeric file name. Any non-numeric
            // name throws NumberFormatException, caught below, which resets the result to 0.
            if (lastLogDay == 0L) {
                var latest = 0L
                try {
                    val names = File(PATH).list()
                    if (names != null && names.size != 0) {
                        latest = 0L
                        for (name in names) {
                            if (latest < dayOfLogFile(name).toLong()) {
                                latest = dayOfLogFile(name).toLong()
                            }
                        }
                        lastLogDay = latest
                    } else {
                        latest = 0L
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    exception.message
                    latest = 0L
                }
                lastLogDay = latest
            }

            val mode = EventLogConfig.mode
            // Floors to a multiple of 86400000 ms, one day: curTime 90,000,000 gives cur
            // 86,400,000 and the file 86400000.txt.
            val cur = curTime - curTime % 86400000L

            // An event on the same day as lastLogDay skips the setup and goes straight to the
            // append.
            if (cur != lastLogDay) {
                // An event from a day earlier than lastLogDay is discarded without writing.
                if (cur <= lastLogDay) {
                    return
                }
                val folder = File(PATH)

                if (!folder.exists())
                    folder.mkdirs()

                val logFile = File("$PATH$cur$TXT")

                // The append-mode FileWriter would also create the file; creating it here makes it
                // count in the file total checked next.
                if (!logFile.exists())
                    try {
                        logFile.createNewFile()
                    } catch (exception: IOException) {
                        exception.printStackTrace()
                        exception.message
                    }

                val logFiles = File(PATH).list()
                // Only with more than seven files is the single smallest-named file removed, so
                // each pass trims at most one file.
                if (logFiles != null && logFiles.size != 0 && logFiles.size > 7) {
                    // Remove the oldest day's log
                    var firstTime = 0L
                    try {
                        val names = File(PATH).list()
                        if (names != null && names.size != 0) {
                            // Starts above any realistic day value so the first parsed name
                            // replaces it.
                            var earliest = 999999999999999999L
                            for (name in names) {
                                if (earliest > dayOfLogFile(name).toLong()) {
                                    earliest = dayOfLogFile(name).toLong()
                                }
                            }
                            firstTime = earliest
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        exception.message
                    }
                    // If the scan threw, firstTime stays 0 and the file checked is 0 plus TXT.
                    val folderNew = File("$PATH$firstTime$TXT")

                    if (folderNew.exists()) {
                        try {
                            folderNew.delete()
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            exception.message
                        }
                    }
                }
            }

            // Same-day events and newer-day events both end here with one appended line.
            writeEventLog(cur, curTime, packageName, eventCode, duration)
        }

        /**
         * Opens the day file in append mode and writes one line through formatEventLine, for
         * example 90000000,com.app,5000,1. The use block closes the writer even when write throws.
         */
        private fun writeEventLog(cur: Long, millis: Long, packageName: String, eventCode: Int, duration: Long) {
            try {
                val path = "$PATH$cur$TXT"
                val writer: Writer = FileWriter(path, true)
                writer.use { it.write(formatEventLine(millis, packageName, duration, eventCode)) }
            } catch (exception: IOException) {
                exception.printStackTrace()
                exception.message
            }
        }
    }

    /**
     * All four ad callbacks are empty, so ad events never touch the log or colour helpers.
     */
    override fun onAdFilled() {
    }

    override fun onAdClick() {
    }

    override fun onAdShow() {
    }

    override fun onAdClosed() {
    }
}
