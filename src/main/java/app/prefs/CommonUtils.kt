/*
 * Static helpers gathered in one companion object. They cover preference reads and writes against
 * PreferenceStore's default prefs file, recursive file deletion, small numeric helpers,
 * crop-window handle hit-testing, a luminance formula, a font lookup from preferences, an
 * analytics event, and helpers for Result.Failure. The boolean and int getters share one pattern:
 * read the key with a caller-supplied default, and if the read throws, schedule removal of the key
 * and return the default. The string and float getters have no such guard. Of the two
 * constructors, the Context one stores a fresh session id, and the no-argument one fills dict from
 * a bundled text asset.
 */
package app.prefs

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import com.welrovan.oreo.R
import com.edmodo.cropper.cropwindow.CropOverlayView
import com.edmodo.cropper.cropwindow.handle.Handle
import com.torrovex.launcher.LauncherApplication
import android.util.Log
import com.umeng.analytics.MobclickAgent
import app.util.AppUtils
import result.Result
import prefs.PreferenceStore
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.UUID

class CommonUtils {

    companion object {
        /**
         * Attribute-id arrays; anyone reading styled values by index into one of them depends on
         * the order listed here.
         */
        @JvmField
        val autoSizeAttrs = intArrayOf(R.attr.minTextSize, R.attr.precision, R.attr.sizeToFit)

        @JvmField
        val cropViewAttrs = intArrayOf(R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.fixAspectRatio, R.attr.guidelines, R.attr.imageResource)

        @JvmField
        val downloadButtonAttrs = intArrayOf(R.attr.downLoadCompleteBackground, R.attr.downLoadedBackground, R.attr.normalBackground, R.attr.textColor)

        @JvmField
        val drawableAttrs = intArrayOf(R.attr.drawable)

        /**
         * Process-wide mutable flags; every caller sees the same value.
         */
        @JvmField
        var enabled: Boolean = false

        @JvmField
        var active: Boolean = false

        @JvmField
        val progressButtonAttrs = intArrayOf(R.attr.progress_btn_background_color, R.attr.progress_btn_background_second_color, R.attr.progress_btn_ball_style, R.attr.progress_btn_border_width, R.attr.progress_btn_radius, R.attr.progress_btn_text_color, R.attr.progress_btn_text_cover_color)

        @JvmField
        val rippleAttrs = intArrayOf(R.attr.rd_enable, R.attr.rd_style, R.attr.rv_alpha, R.attr.rv_centered, R.attr.rv_color, R.attr.rv_framerate, R.attr.rv_longClick, R.attr.rv_rippleDuration, R.attr.rv_ripplePadding, R.attr.rv_type, R.attr.rv_zoom, R.attr.rv_zoomDuration, R.attr.rv_zoomScale)

        /**
         * Null until some caller assigns it.
         */
        @JvmField
        var savePath: String? = null

        @JvmField
        val viewIdAttrs = intArrayOf(R.attr.contentViewId, R.attr.leftViewId, R.attr.rightViewId)

        /**
         * Helper of deleteDirectory and mutually recursive with it. listFiles returns null for a
         * non-directory or on an I/O error, and then nothing happens. A false return from delete
         * is ignored, so the loop goes on; an exception ends the loop silently.
         */
        private fun deleteChildren(path: String) {
            try {
                val subFiles = File(path).listFiles()
                if (subFiles == null) {
                    return
                } else {
                    for (file in subFiles) {
                        if (file.isFile) {
                            file.delete()
                        } else {
                            deleteDirectory(file.absolutePath)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun getBooleanCustomDefault(context: Context, key: String, default: Boolean): Boolean {
            return try {
                val preferences = PreferenceStore.getInstance(context)
                preferences.getBoolean2(PreferenceStore.getDefaultPrefsName(context), key, default)
            } catch (e: Exception) {
                // Removal is asynchronous, so the bad value may still be readable right after this
                // call; the default is returned regardless.
                PreferenceStore.getInstance(context).removeAsync(PreferenceStore.getDefaultPrefsName(context), key)
                default
            }
        }

        @JvmStatic
        fun getStringCustomDefault(context: Context, key: String, default: String?): String? {
            // No catch here, unlike the boolean and int getters, so a failing read reaches the
            // caller.
            val preferences = PreferenceStore.getInstance(context)
            return preferences.getString2(PreferenceStore.getDefaultPrefsName(context), key, default)
        }

        @JvmStatic
        fun putFloat(context: Context, key: String, value: Float) {
            PreferenceStore.getInstance(context).putFloatAndReset(PreferenceStore.getDefaultPrefsName(context), key, value)
        }

        @JvmStatic
        fun fileExists(path: String?): Boolean {
            // A null path counts as absent without touching the file system.
            if (path == null) {
                return false
            }
            return File(path).exists()
        }

        @JvmStatic
        fun roundToInt(value: Float): Int {
            // Rounds half away from zero, because the Float plus Double sum is Double and toInt
            // truncates toward zero: 2.5 gives 3.0 and then 3, -2.5 gives -3.0 and then -3, and
            // -2.4 gives -2.9 and then -2.
            val scaledValue = (value + (if (value < 0.0f) -0.5 else 0.5)).toDouble()
            return scaledValue.toInt()
        }

        // Corners win over edges; the centre is taken first or last depending on the overlay setting.
        @JvmStatic
        fun getTouchedHandle(x: Float, y: Float, left: Float, top: Float, right: Float, bottom: Float, targetRadius: Float): Handle? {
            // Corners are tested in the order TL, TR, BL, BR, so where hit boxes overlap on a tiny
            // rectangle the earlier corner wins. Example with left=0, top=0, right=100,
            // bottom=100, radius=10: (5,95) is BOTTOM_LEFT; (50,50) is CENTER when guidelines are
            // hidden.
            return when {
                isNear(x, y, left, top, targetRadius) -> Handle.TOP_LEFT
                isNear(x, y, right, top, targetRadius) -> Handle.TOP_RIGHT
                isNear(x, y, left, bottom, targetRadius) -> Handle.BOTTOM_LEFT
                isNear(x, y, right, bottom, targetRadius) -> Handle.BOTTOM_RIGHT
                // Reached only when no corner matched. Taken when the point is outside the
                // rectangle, or inside it while CropOverlayView.showGuidelines() is true;
                // otherwise the else branch returns CENTER at once.
                !(x > left && x < right && y > top && y < bottom) || CropOverlayView.showGuidelines() -> {
                    // Edge tests use the radius across the edge and strict bounds along it. With
                    // the rectangle above, (50,105) is 5 below bottom, so BOTTOM; (0,50) lies on
                    // the border, which the strict inside test treats as outside, and |x-left|=0
                    // gives LEFT.
                    if (x > left && x < right && Math.abs(y - top) <= targetRadius) {
                        return Handle.TOP
                    }
                    if (x > left && x < right && Math.abs(y - bottom) <= targetRadius) {
                        return Handle.BOTTOM
                    }
                    if (Math.abs(x - left) <= targetRadius && y > top && y < bottom) {
                        return Handle.LEFT
                    }
                    if (Math.abs(x - right) <= targetRadius && y > top && y < bottom) {
                        return Handle.RIGHT
                    }
                    // Outside the rectangle with no edge hit, such as (150,150), the result is
                    // null. Inside, this branch is entered only with guidelines shown, so the
                    // result is CENTER.
                    if (!(x > left && x < right && y > top && y < bottom) || !CropOverlayView.showGuidelines()) {
                        null
                    } else {
                        Handle.CENTER
                    }
                }
                else -> Handle.CENTER
            }
        }

        private fun isNear(x: Float, y: Float, handleX: Float, handleY: Float, targetRadius: Float): Boolean {
            // A square box, not a circle: (8,8) from a handle at radius 10 matches even though its
            // distance is about 11.3.
            return Math.abs(x - handleX) <= targetRadius && Math.abs(y - handleY) <= targetRadius
        }

        @JvmStatic
        fun clampNonNegative(value: Int, max: Int): Int {
            // Clamps to [0, max]: 7 with max 5 gives 5, and -3 gives 0; a negative max always
            // gives 0 because the outer max wins.
            return Math.max(0, Math.min(value, max))
        }

        // Last element reached when stepping from value towards reference by step.
        @JvmStatic
        fun roundToStep(value: Int, reference: Int, step: Int): Int {
            when {
                step < 0 -> {
                    when {
                        // Descending case: the result is the smallest number at or above reference
                        // that is congruent to value modulo the step. value=10, reference=0,
                        // step=-3 walks 10, 7, 4, 1 and returns 1.
                        value <= reference -> return reference
                        else -> {
                            val stepSize = -step
                            val valueRemainder = value % stepSize
                            // Kotlin's % keeps the dividend's sign, so negative remainders are
                            // shifted into [0, stepSize) before comparing.
                            val valueRemainderWrapped = if (valueRemainder < 0) valueRemainder + stepSize else valueRemainder
                            val referenceRemainder = reference % stepSize
                            val valueOffsetToReference = (valueRemainderWrapped - (if (referenceRemainder < 0) referenceRemainder + stepSize else referenceRemainder)) % stepSize
                            val normalizedStepOffset = if (valueOffsetToReference < 0) valueOffsetToReference + stepSize else valueOffsetToReference
                            return reference + normalizedStepOffset
                        }
                    }
                }
                step > 0 -> {
                    when {
                        // Ascending case: the result is the largest number at or below reference
                        // congruent to value. value=0, reference=10, step=3 gives 10-(1-0)=9,
                        // matching 0, 3, 6, 9; value=1 gives 10 itself.
                        value >= reference -> return reference
                        else -> {
                            val referenceRemainder = reference % step
                            val referenceRemainderWrapped = if (referenceRemainder < 0) referenceRemainder + step else referenceRemainder
                            val valueRemainder = value % step
                            val valueOffsetToReference = (referenceRemainderWrapped - (if (valueRemainder < 0) valueRemainder + step else valueRemainder)) % step
                            val normalizedStepOffset = if (valueOffsetToReference < 0) valueOffsetToReference + step else valueOffsetToReference
                            return reference - normalizedStepOffset
                        }
                    }
                }
                else -> throw IllegalArgumentException("Step is zero.")
            }
        }

        // Relative luminance of an sRGB colour.
        @JvmStatic
        fun getLuminance(color: Int): Double {
            val blue = Color.blue(color).toDouble()
            val normalizedBlue = blue / 255.0
            // Each 0..255 channel is scaled to 0..1 and linearised: a linear segment below
            // 0.03928, the 2.4 power curve above it. Alpha is ignored.
            val linearBlue: Double = if (normalizedBlue < 0.03928) normalizedBlue / 12.92 else Math.pow((normalizedBlue + 0.055) / 1.055, 2.4)
            val green = Color.green(color).toDouble()
            val normalizedGreen = green / 255.0
            val linearGreen: Double = if (normalizedGreen < 0.03928) normalizedGreen / 12.92 else Math.pow((normalizedGreen + 0.055) / 1.055, 2.4)
            val red = Color.red(color).toDouble()
            val normalizedRed = red / 255.0
            // The weights sum to 1, so white gives 1.0 and black 0.0; pure red gives 0.2126; gray
            // 128 gives about 0.216 after linearising 0.502. The *1.0 changes nothing.
            return 0.7152 * linearGreen + 0.2126 * ((if (normalizedRed < 0.03928) normalizedRed / 12.92 else Math.pow((normalizedRed + 0.055) / 1.055, 2.4)) * 1.0) + 0.0722 * linearBlue
        }

        @JvmStatic
        fun createFailure(exception: Throwable): Result.Failure {
            return Result.Failure(exception)
        }

        @JvmStatic
        fun throwIfFailure(result: Any?) {
            if (result is Result.Failure) {
                throw result.exception
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun closeSafely(closeable: Closeable?, exception: Throwable?) {
            // With no exception in flight, a close error propagates, hence @Throws. With one in
            // flight, the close error is attached to it as suppressed, so the original stays the
            // one thrown. A null closeable does nothing.
            if (closeable != null) {
                if (exception == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                } catch (exception2: Throwable) {
                    AppUtils.addSuppressed(exception, exception2)
                }
            }
        }

        @JvmStatic
        fun deleteFile(path: String) {
            try {
                // delete reports failure by returning false, which is ignored; the catch only
                // swallows thrown errors such as SecurityException.
                File(path).delete()
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun deleteDirectory(path: String) {
            try {
                val targetFile = File(path)
                if (!targetFile.exists()) {
                    return
                }
                // Children go first because File.delete will not remove a non-empty directory.
                deleteChildren(path)
                targetFile.delete()
            } catch (e: Exception) {
            }
        }

        @JvmStatic
        fun getBoolean(context: Context, resId: Int, name: String): Boolean {
            // The resource default is read before getBooleanCustomDefault's try, so a bad resId
            // throws to the caller.
            return getBooleanCustomDefault(context, name, context.getResources().getBoolean(resId))
        }

        @JvmStatic
        fun getDrawerGridColumn(context: Context): Int {
            // Screens at least 720dp wide get a default of 6 columns, others 4; a stored value
            // overrides either.
            if (context.getResources().getConfiguration().smallestScreenWidthDp >= 720) {
                return getIntCustomDefault(context, 6, "pref_drawer_grid_cloumn_size")
            }
            return getIntCustomDefault(context, 4, "pref_drawer_grid_cloumn_size")
        }

        @JvmStatic
        fun getDrawerGridRow(context: Context): Int {
            return getIntCustomDefault(context, 5, "pref_drawer_grid_row_size")
        }

        @JvmStatic
        fun getFloatCustomDefault(context: Context, key: String): Float {
            val preferences = PreferenceStore.getInstance(context)
            // No default is passed, so an absent key yields whatever PreferenceStore.getFloat
            // returns; there is no catch.
            return preferences.getFloat(PreferenceStore.getDefaultPrefsName(context), key)
        }

        @JvmStatic
        fun getInt(context: Context, resId: Int, name: String): Int {
            // The resource default is resolved first, so it is ready for both the normal path and
            // the catch.
            var default = context.getResources().getInteger(resId)
            return try {
                getIntCustomDefault(context, default, name);
            } catch (e: ClassCastException) {
                PreferenceStore.getInstance(context).removeAsync(PreferenceStore.getDefaultPrefsName(context), name)
                default
            }
        }

        @JvmStatic
        fun getIntCustomDefault(context: Context, default: Int, key: String): Int {
            return try {
                val preferences = PreferenceStore.getInstance(context)
                var n = default
                // This PreferenceStore call takes the default first, then the file name, then the
                // key, an order unlike the boolean and string readers.
                preferences.getInt(n, PreferenceStore.getDefaultPrefsName(context), key)
            } catch (e: Exception) {
                var n = PreferenceStore.getInstance(context)
                var preference = PreferenceStore.getDefaultPrefsName(context)
                // Any read failure schedules removal of the key, so once the removal lands later
                // reads get the default without failing; the default is returned now.
                n.removeAsync(preference, key)
                default
            }
        }

        @JvmStatic
        fun getString(context: Context, resId: Int, name: String): String? {
            // Missing preference falls back to the string resource; read failures are not caught
            // here.
            return getStringCustomDefault(context, name, context.getResources().getString(resId))
        }

        /**
         * The font the user chose (pref_theme_select_font): a font file's path, or a family name. Null when none
         * is chosen or the file can't be read.
         */
        @JvmStatic
        fun getTypefaceFromPref(context: Context): Typeface? {
            val font = getStringCustomDefault(context, "pref_theme_select_font", "")
            if (font.isNullOrEmpty()) return null
            return try {
                // A path naming an existing regular file is loaded from disk; any other value is
                // passed to Typeface.create as a family name.
                if (File(font).isFile) Typeface.createFromFile(font) else Typeface.create(font, Typeface.NORMAL)
            } catch (e: RuntimeException) {
                null
            }
        }

        @JvmStatic
        fun getTypefaceStyleFromPref(context: Context): Int {
            // Falls back to NORMAL when getTypefaceFromPref returns null.
            return getTypefaceFromPref(context)?.style ?: Typeface.NORMAL
        }

        @JvmStatic
        fun onEvent(context: Context, eventId: String, value: String) {
            var eventParams = hashMapOf<String, String>()
            // The value is sent to MobclickAgent under the single parameter key "type".
            eventParams["type"] = value
            MobclickAgent.onEvent(context, eventId, eventParams)
        }

    }

    constructor(context: Context) {
        // Each instance made with a Context overwrites session_id with a new random UUID, so a
        // second instance replaces the first id.
        val sessionId = UUID.randomUUID().toString()
        Log.d("AppSession", "Created session: $sessionId")
        PreferenceStore.getInstance(context).putStringAndReset(PreferenceStore.getDefaultPrefsName(context), "session_id", sessionId)
    }

    /** Filled by the no-argument constructor from the dictionary asset; empty for an instance made with a context. */
    val dict = hashMapOf<String, String>()

    // Reads the dictionary asset: each '/'-separated entry of a line's second '#' field maps to its first field.
    constructor() {
        // Both readers are declared outside the try so the finally block can close whatever was
        // opened before a failure.
        var streamReader: InputStreamReader? = null
        var buffered_reader: BufferedReader? = null

        try {
            // The asset is opened through the application context and decoded as UTF-8; a missing
            // asset throws, is caught below, and leaves dict empty.
            streamReader = InputStreamReader(LauncherApplication.getContext().getResources().assets.open("py4j.dic"), "UTF-8")
            buffered_reader = BufferedReader(streamReader)
            var line: String?
            while (true) {
                // readLine returns null at end of stream, which ends the loop.
                line = buffered_reader.readLine() ?: break
                // Trailing empty fields are dropped, as String.split does.
                var msg = line.split("#").dropLastWhile { it.isEmpty() }
                // A line without '#', or with an empty second field, is skipped.
                if (msg.size < 2 || msg[1].isEmpty()) {
                    continue
                } else {
                    // Example line "A#b/c/": the '#' split gives "A" and "b/c/", the '/' split
                    // gives "b", "c" and an empty item that is skipped, so b and c map to A. Only
                    // the item is trimmed, not the value. A key seen on a later line overwrites
                    // the earlier one.
                    for (item in msg[1].split("/")) {
                        if (item.isEmpty()) {
                            continue
                        }
                        dict[item.trim()] = msg[0]
                    }
                }
            }
        } catch (e: Exception) {
            // A failure mid-file stops reading; entries already added stay in dict.
            e.printStackTrace()
        } finally {
            try {
                // Each close has its own try, so a failure closing one reader still lets the other
                // be closed.
                streamReader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                buffered_reader?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
