/*
 * Gathers launcher helpers with no shared flow between most of them: styleable attribute arrays,
 * channel and coroutine plumbing, icon-shape and color preferences, crop-handle hit testing, JPEG
 * EXIF orientation reading and color blending. The file-level suppression lets the code reach
 * internal kotlinx.coroutines members such as DispatchedTask, ScopeCoroutine and the
 * thread-context functions. The only mutable state is appContext, which getIconShape fills from
 * any non-null context it receives and then reuses when later calls pass null. readExifOrientation
 * depends on getOrientationFromFile, getTouchHandle on isWithinTolerance, and getColorAccent on
 * getAttrColor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.ColorMatrix
import android.media.ExifInterface
import com.edmodo.cropper.cropwindow.CropOverlayView
import com.edmodo.cropper.cropwindow.handle.Handle
import com.welrovan.oreo.R
import com.umeng.analytics.MobclickAgent
import app.prefs.CommonUtils
import iconshape.IconShape
import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.channels.ArrayChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedChannel
import kotlinx.coroutines.channels.LinkedListChannel
import kotlinx.coroutines.channels.RendezvousChannel
import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.NO_THREAD_ELEMENTS
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.updateUndispatchedCompletion
import app.media.MediaUtils
import prefs.PreferenceStore
import app.launcher.support.SystemUiUtils

object AppUtils {
    /**
     * Cached application context, written only by getIconShape; it stays null until that method is
     * first called with a non-null context.
     */
    var appContext: Context? = null


    /**
     * Each array holds attribute ids in a fixed order, so a view that reads its TypedArray from
     * one of them finds each value at the same index as the id's position here.
     */
    @JvmField
    val AVLoadingIndicatorView: IntArray = intArrayOf(
        R.attr.indicatorColor, R.attr.indicatorName, R.attr.maxHeight, R.attr.maxWidth, R.attr.minHeight, R.attr.minWidth
    )


    @JvmField
    val AppsCustomizePagedView: IntArray = intArrayOf(
        R.attr.clingFocusedX, R.attr.clingFocusedY, R.attr.maxAppCellCountX, R.attr.maxAppCellCountY, R.attr.widgetCellHeightGap, R.attr.widgetCellWidthGap,
        R.attr.widgetCountX, R.attr.widgetCountY
    )


    @JvmField
    val BaseContainerView: IntArray = intArrayOf(
        R.attr.revealBackground
    )


    @JvmField
    val BubbleTextView: IntArray = intArrayOf(
        R.attr.centerVertically, R.attr.customShadows, R.attr.deferShadowGeneration, R.attr.iconDisplay, R.attr.iconSizeOverride,
        R.attr.layoutHorizontal
    )


    @JvmField
    val ButtonDropTarget: IntArray = intArrayOf(
        R.attr.hideParentOnDisable
    )


    @JvmField
    val CellLayout: IntArray = intArrayOf(
        R.attr.containerType, R.attr.maxGap
    )


    @JvmField
    val ClearAdCircle: IntArray = intArrayOf(
        R.attr.centerTextSize
    )


    @JvmField
    val Cling: IntArray = intArrayOf(
        R.attr.drawIdentifier
    )


    @JvmField
    val CropImageView: IntArray = intArrayOf(
        R.attr.aspectRatioX, R.attr.aspectRatioY, R.attr.fixAspectRatio, R.attr.guidelines, R.attr.imageResource
    )


    @JvmField
    val InsettableFrameLayout_Layout: IntArray = intArrayOf(
        R.attr.layout_ignoreInsets
    )


    @JvmField
    val InvariantDeviceProfile: IntArray = intArrayOf(
        R.attr.defaultLayoutId, R.attr.hotseatIconSize, R.attr.iconTextSize, R.attr.icon_size, R.attr.minAllAppsPredictionColumns,
        R.attr.minHeightDps, R.attr.minWidthDps, R.attr.name, R.attr.numColumns, R.attr.numFolderColumns, R.attr.numFolderRows,
        R.attr.numHotseatIcons, R.attr.numRows
    )


    @JvmField
    val LockPatternView: IntArray = intArrayOf(
        R.attr.aspect, R.attr.errorColor, R.attr.pathColor, R.attr.regularColor, R.attr.successColor
    )


    @JvmField
    val PageIndicator: IntArray = intArrayOf(
        R.attr.windowSize
    )


    @JvmField
    val PageIndicatorDots: IntArray = intArrayOf(
        R.attr.need_first_home_pic
    )


    @JvmField
    val PagedView: IntArray = intArrayOf(
        R.attr.pageIndicator
    )


    /**
     * Holds only framework attributes, so the indices here follow the order of android.R.attr.name
     * and android.R.attr.id as written.
     */
    @JvmField
    val PreviewFragment: IntArray = intArrayOf(
        android.R.attr.name, android.R.attr.id
    )


    @JvmField
    val RatingBar: IntArray = intArrayOf(
        R.attr.clickable, R.attr.starCount, R.attr.starEmpty, R.attr.starFill,
        R.attr.starHalf, R.attr.starImageSize, R.attr.starImageSizeWidthPercent, R.attr.starPadding, R.attr.starPaddingPercent, R.attr.starStep,
        R.attr.stepSize
    )


    @JvmField
    val SlidingMenu: IntArray = intArrayOf(
        R.attr.behindOffset, R.attr.behindScrollScale, R.attr.behindWidth, R.attr.fadeDegree, R.attr.fadeEnabled,
        R.attr.mode, R.attr.selectorDrawable, R.attr.selectorEnabled, R.attr.shadowDrawable, R.attr.shadowWidth, R.attr.touchModeAbove,
        R.attr.touchModeBehind, R.attr.viewAbove, R.attr.viewBehind
    )


    /**
     * Mixes four framework attributes with one app attribute, so spinnerItems is read at index 4.
     */
    @JvmField
    val SpinnerPopup: IntArray = intArrayOf(
        android.R.attr.listViewStyle, android.R.attr.dropDownSelector, android.R.attr.popupBackground, android.R.attr.dropDownWidth, R.attr.spinnerItems
    )
    /**
     * Chooses the channel implementation from a capacity value and an overflow policy, covering
     * the special negative, zero and unbounded capacities before the general positive case.
     */
    internal fun <E> createChannel(
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): AbstractChannel<E> {

        // Each of the special capacities is matched exactly; any other value, including other
        // negatives, falls through to the else branch.
        return when (capacity) {

            -2 -> ArrayChannel<E>(
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    Channel.Factory.CHANNEL_DEFAULT_CAPACITY
                else 1,
                onBufferOverflow,
                null
            )

            -1 -> {
                // A conflated channel keeps only the latest element, so any policy other than
                // SUSPEND is rejected with IllegalArgumentException.
                require(onBufferOverflow == BufferOverflow.SUSPEND) {
                    "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                }
                ConflatedChannel<E>(null)
            }

            // Zero capacity with SUSPEND becomes a rendezvous channel; with a drop policy it needs
            // one slot to drop into, so it becomes a one-element ArrayChannel.
            0 -> {
                if (onBufferOverflow == BufferOverflow.SUSPEND)
                    RendezvousChannel<E>(null)
                else
                    ArrayChannel<E>(1, onBufferOverflow, null)
            }

            // Int.MAX_VALUE gets an unbounded linked-list channel, and onBufferOverflow is ignored
            // in this case.
            Int.MAX_VALUE -> {
                LinkedListChannel<E>(null)
            }

            else -> {
                // Capacity 1 with DROP_OLDEST keeps only the newest element, which is what a
                // conflated channel does, so that is built instead of a one-slot array. For
                // example, (1, DROP_OLDEST) gives ConflatedChannel, while (1, DROP_LATEST) gives
                // ArrayChannel(1).
                if (capacity == 1 &&
                    onBufferOverflow == BufferOverflow.DROP_OLDEST
                ) {
                    ConflatedChannel<E>(null)
                } else {
                    ArrayChannel<E>(capacity, onBufferOverflow, null)
                }
            }
        }
    }
    fun addSuppressed(e: Throwable, exception: Throwable) {
        // Throwable.addSuppressed throws IllegalArgumentException when an exception is added to
        // itself, so self-suppression is skipped.
        if (e !== exception) {
            e.addSuppressed(exception)
        }
    }
    /**
     * Resolves the icon shape chosen in preferences. A null context is allowed only if an earlier
     * call has already cached appContext; otherwise the !! operator throws. The result is null
     * when the stored key is "customize".
     */
    @JvmStatic
    fun getIconShape(context: Context?): IconShape? {
        if (context != null) {
            appContext = context.applicationContext
        }
        // SQUIRCLE is the value returned whenever custom icon shapes are turned off, because the
        // whole preference lookup below is skipped in that case.
        var shape: IconShape? = IconShape.SQUIRCLE
        val prefs = PreferenceStore.getInstance(appContext!!)
        if (isCustomShapeEnabled(appContext!!)) {
            val shapeKey = prefs.getIconShape(PreferenceStore.getDefaultPrefsName(appContext!!))
            val defaultShape = IconShape.DEFAULT
            if (shapeKey != null) {
                // Keys are matched exactly. "squircle" keeps the initial SQUIRCLE, and any unknown
                // key, like a missing key, falls back to IconShape.DEFAULT.
                when (shapeKey) {
                    "amber" -> shape = IconShape.AMBER
                    "circle" -> shape = IconShape.CIRCLE
                    "customize" -> shape = null
                    "flower_1" -> shape = IconShape.FLOWER_1
                    "flower_10" -> shape = IconShape.FLOWER_10
                    "flower_11" -> shape = IconShape.FLOWER_11
                    "flower_12" -> shape = IconShape.FLOWER_12
                    "flower_2" -> shape = IconShape.FLOWER_2
                    "flower_3" -> shape = IconShape.FLOWER_3
                    "flower_4" -> shape = IconShape.FLOWER_4
                    "flower_5" -> shape = IconShape.FLOWER_5
                    "flower_6" -> shape = IconShape.FLOWER_6
                    "flower_7" -> shape = IconShape.FLOWER_7
                    "flower_8" -> shape = IconShape.FLOWER_8
                    "flower_9" -> shape = IconShape.FLOWER_9
                    "heart" -> shape = IconShape.HEART
                    "hexagon" -> shape =
                        IconShape.HEXAGON
                    "hive" -> shape =
                        IconShape.HIVE
                    "ios_square" -> shape = IconShape.IOS_SQUARE
                    "lemon" -> shape = IconShape.LEMON
                    "octagon" -> shape = IconShape.OCTAGON
                    "round_pentagon" -> shape =
                        IconShape.ROUND_PENTAGON
                    "round_rectangle" -> shape =
                        IconShape.ROUND_RECTANGLE
                    "round_square" -> shape =
                        IconShape.ROUND_SQUARE
                    "shape1" -> shape =
                        IconShape.SHAPE_1
                    "shape10" -> shape =
                        IconShape.SHAPE_10
                    "shape11" -> shape =
                        IconShape.SHAPE_11
                    "shape12" -> shape =
                        IconShape.SHAPE_12
                    "shape13" -> shape =
                        IconShape.SHAPE_13
                    "shape14" -> shape =
                        IconShape.SHAPE_14
                    "shape15" -> shape =
                        IconShape.SHAPE_15
                    "shape2" -> shape =
                        IconShape.SHAPE_2
                    "shape3" -> shape =
                        IconShape.SHAPE_3
                    "shape4" -> shape =
                        IconShape.SHAPE_4
                    "shape5" -> shape =
                        IconShape.SHAPE_5
                    "shape6" -> shape =
                        IconShape.SHAPE_6
                    "shape7" -> shape =
                        IconShape.SHAPE_7
                    "shape8" -> shape =
                        IconShape.SHAPE_8
                    "shape9" -> shape =
                        IconShape.SHAPE_9
                    "square" -> shape = IconShape.SQUARE
                    "square_small_corner" -> shape =
                        IconShape.SQUARE_SMALL_CORNER
                    "squircle" -> shape = shape
                    "star" -> shape = IconShape.STAR
                    "stamp" -> shape = IconShape.STAMP
                    "teardrop" -> shape = IconShape.TEARDROP
                    else -> {
                        shape = defaultShape
                    }
                }
            } else {
                shape = defaultShape
            }
        }
        // prepare runs on every non-null shape before it is returned, including the SQUIRCLE and
        // DEFAULT fallbacks.
        shape?.prepare()
        val isAndroid13: Boolean = SystemUiUtils.isAndroid13OrLater
        return shape
    }
    /**
     * Maps a touch point to the crop-window handle it grabs. Corners are checked first, in the
     * order top-left, top-right, bottom-left, bottom-right, so when corners overlap the earlier
     * one wins. For a window (0,0)-(100,100) with radius 10: (5,5) gives TOP_LEFT; (50,-5) is
     * outside and gives TOP; (50,-20) gives null; (50,3) gives TOP only when guidelines are shown
     * and CENTER otherwise.
     */
    fun getTouchHandle(x: Float, y: Float, left: Float, top: Float, right: Float, bottom: Float, touchRadius: Float): Handle? {
        val handle: Handle
        if (isWithinTolerance(x, y, left, top, touchRadius)) {
            handle = Handle.TOP_LEFT
        } else if (isWithinTolerance(x, y, right, top, touchRadius)) {
            handle = Handle.TOP_RIGHT
        } else if (isWithinTolerance(x, y, left, bottom, touchRadius)) {
            handle = Handle.BOTTOM_LEFT
        } else if (isWithinTolerance(x, y, right, bottom, touchRadius)) {
            handle = Handle.BOTTOM_RIGHT
        } else {
            val inside = x > left && x < right && y > top && y < bottom
            // inside the crop window the center wins unless guidelines are shown, then the edges are tried first
            if (!inside || CropOverlayView.showGuidelines()) {
                if (x > left && x < right && Math.abs(y - top) <= touchRadius) {
                    return Handle.TOP
                }
                if (x > left && x < right && Math.abs(y - bottom) <= touchRadius) {
                    return Handle.BOTTOM
                }
                if (Math.abs(x - left) <= touchRadius && y > top && y < bottom) {
                    return Handle.LEFT
                }
                if (Math.abs(x - right) <= touchRadius && y > top && y < bottom) {
                    return Handle.RIGHT
                }
                // When the point is inside the window, it only reaches this check if guidelines
                // are shown, so the check returns null only for an outside point that missed every
                // edge. An inside point falls through to CENTER.
                if (!inside || !CropOverlayView.showGuidelines()) {
                    return null
                }
            }
            handle = Handle.CENTER
        }
        return handle
    }
    /**
     * Uses a square tolerance box, not a circle, so a point up to the tolerance away on both axes
     * at once still counts.
     */
    private fun isWithinTolerance(x: Float, y: Float, targetX: Float, targetY: Float, tolerance: Float): Boolean {
        return Math.abs(x - targetX) <= tolerance && Math.abs(y - targetY) <= tolerance
    }
    fun isCustomShapeEnabled(context: Context): Boolean {
        val prefs = PreferenceStore.getInstance(context)
        return prefs.isUseIconShape(PreferenceStore.getDefaultPrefsName(context))
    }
    @JvmStatic
    fun getAttrColor(attr: Int, context: Context): Int {
        val obtainStyledAttributes = context.obtainStyledAttributes(intArrayOf(attr))
        val color = obtainStyledAttributes.getColor(0, 0)
        obtainStyledAttributes.recycle()
        return color
    }

    @JvmStatic

    fun getColorAccent(context: Context): Int {
        return getAttrColor(R.attr.colorAccent, context)
    }
    @JvmStatic
    fun getDarkModeColor(type: Int, context: Context): Int {
        val defColor = -0x1000000
        if (CommonUtils.getBooleanCustomDefault(context, "pref_enable_color_mode", false)) {
            return if (type == 1) {
                CommonUtils.getIntCustomDefault(context, defColor, "pref_desktop_main_color")
            } else if (type == 2) {
                CommonUtils.getIntCustomDefault(context, defColor, "pref_drawer_main_color")
            } else if (type != 3) {
                defColor
            } else {
                CommonUtils.getIntCustomDefault(context, defColor, "pref_side_screen_main_color")
            }
        }


        return Color.WHITE
    }
    @JvmStatic
    fun trackEvent(context: Context, eventId: String, type: String) {
        val params = hashMapOf("type" to type)
        try {
            MobclickAgent.onEvent(context, eventId, params)
        } catch (e: Throwable) {
        }
    }
    /**
     * Reads the EXIF rotation from a JPEG stream without decoding the image. It copies only the
     * APP1 segments into a small temp JPEG, then hands that file to ExifInterface. Non-JPEG input,
     * input without APP1 data, and any IOException all give 0. The caller's stream is always
     * closed here.
     */
    fun readExifOrientation(context: Context, stream: BufferedInputStream): Int {
        var dataOutputStream: DataOutputStream? = null
        var tempFile: File? = null
        try {
            val dataInputStream = DataInputStream(stream)
            // 0xFFD8: JPEG start-of-image marker
            if (dataInputStream.readShort().toInt() != -40) {
                return 0
            }
            // Counts the bytes consumed, starting with the two 2-byte markers already read. The
            // loop stops once the count reaches 131072, so very long header runs are cut off.
            var read = 4
            var readShort: Int = dataInputStream.readShort().toInt()
            // walk the APPn segments (0xFFE0..0xFFEF) and copy every APP1 (0xFFE1) segment into a small temp JPEG
            while (readShort in -32..-17 && read < 131072) {
                // The length field includes its own two bytes, so the payload is segmentLength - 2
                // bytes long. A value below 2 cannot be valid.
                val segmentLength: Int = dataInputStream.readUnsignedShort()
                if (segmentLength < 2) {
                    throw IOException("Invalid header size")
                }
                // A length of exactly 2 means an empty payload. Nothing is copied or skipped for
                // it, and an empty APP1 segment does not create the temp file.
                if (segmentLength > 2) {
                    if (readShort == -31) {
                        if (tempFile == null) {
                            // The temp file is created lazily on the first non-empty APP1 segment,
                            // and its first write is the start-of-image marker, so the copy parses
                            // as a JPEG.
                            tempFile = File.createTempFile("ExifOrientation", ".jpg", context.cacheDir)
                            dataOutputStream = DataOutputStream(FileOutputStream(tempFile))
                            dataOutputStream.writeShort(-40)
                        }
                        val output = dataOutputStream!!
                        output.writeShort(readShort)
                        output.writeShort(segmentLength)
                        val buffer = ByteArray(segmentLength - 2)
                        dataInputStream.readFully(buffer)
                        output.write(buffer)
                    } else {
                        dataInputStream.skipBytes(segmentLength - 2)
                    }
                }
                // Adds the payload plus the 2-byte length and the 2-byte next marker. For example,
                // an APP1 segment with length 4096 moves read from 4 to 4102.
                read += segmentLength + 2
                readShort = dataInputStream.readShort().toInt()
            }
            // If no APP1 segment was found, there is no writer, and 0 is returned without touching
            // the disk.
            val output = dataOutputStream ?: return 0
            // terminate the temp JPEG with an empty start-of-scan and the end-of-image marker
            output.writeShort(-38)
            output.writeShort(2)
            output.writeShort(-39)
            // The writer is closed before ExifInterface opens the file, so every copied byte is on
            // disk when it is read.
            output.close()
            return getOrientationFromFile(tempFile!!.absolutePath)
        } catch (e: IOException) {
            return 0
        } finally {
            MediaUtils.closeQuietly(stream)
            MediaUtils.closeQuietly(dataOutputStream)
            // The temp file is removed on every path, including failures, once the orientation has
            // been read.
            tempFile?.delete()
        }
    }

    /**
     * Converts the EXIF orientation tag to clockwise degrees. Unreadable files, undefined tags and
     * the mirrored or transposed orientations all give 0.
     */
    fun getOrientationFromFile(path: String): Int {
        val exif: ExifInterface
        try {
            exif = ExifInterface(path)
        } catch (e: IOException) {
            return 0
        }
        when (exif.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        )) {
            ExifInterface.ORIENTATION_ROTATE_90 -> return 90
            ExifInterface.ORIENTATION_ROTATE_180 -> return 180
            ExifInterface.ORIENTATION_ROTATE_270 -> return 270
            else -> return 0
        }
    }
    /**
     * Turns a coroutine state into a plain result: an exceptional completion becomes whatever
     * CommonUtils.createFailure builds from its cause, and any other value is returned unchanged.
     */
    fun Any?.unwrapResult(): Any? {
        return if (this is CompletedExceptionally)
            CommonUtils.createFailure(this.cause)
        else
            this
    }
    /**
     * Resumes the delegate with the task's outcome, wrapped as Result.failure or Result.success.
     * In undispatched mode the delegate must be a DispatchedContinuation, or the cast throws
     * ClassCastException.
     */
    internal fun dispatchResume(
        task: DispatchedTask<Any?>,
        delegate: Continuation<Any?>,
        undispatched: Boolean
    ) {
        val state = task.takeState()
        val exception = task.getExceptionalResult(state)
        val result = if (exception != null)
            Result.failure<Any?>(exception)
        else
            Result.success(task.getSuccessfulResult<Any?>(state))

        if (undispatched) {
            val dc = delegate as DispatchedContinuation<Any?>
            val inner = dc.continuation
            val context = inner.context
            // The inner continuation's thread-context elements are installed before it resumes, so
            // code running in it sees its own context values on the current thread.
            val oldValue = updateThreadContext(context, dc.countOrElement)
            val undo = if (oldValue !== NO_THREAD_ELEMENTS)
                inner.updateUndispatchedCompletion(context, oldValue)
            else null
            try {
                dc.continuation.resumeWith(result)
            } finally {
                // The restore happens in finally, so thread-local state is put back even when
                // resumeWith throws. It is skipped only when an undispatched completion reports
                // that it will clear the context itself.
                if (undo == null || undo.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } else {
            delegate.resumeWith(result)
        }
    }
    fun setIconShape(context: Context, shape: String?) {
        val sP = PreferenceStore.getInstance(context)
        sP.putStringAndReset(PreferenceStore.getDefaultPrefsName(context), "internal_icon_shape", shape)
    }
    /**
     * Runs block as the body of coroutine, passing receiver as the first argument and coroutine as
     * the second, and turns the outcome into a suspend-style return value: COROUTINE_SUSPENDED, a
     * thrown cause, or the unboxed final state.
     */
    internal fun runInCoroutine(
        coroutine: ScopeCoroutine<Any?>,
        receiver: ScopeCoroutine<Any?>,
        block: (Any?, Any?) -> Any?
    ): Any? {

        val result = try {
            block(receiver, coroutine)
        } catch (t: Throwable) {
            // A thrown exception is stored as an unhandled exceptional completion, so it passes
            // through the same completing path as a normal value.
            CompletedExceptionally(t, false)
        }

        if (result === kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED)
            return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

        // Completes the coroutine with the result. The returned state can differ from result, for
        // example when a child has already failed.
        val after = coroutine.makeCompletingOnce(result)

        // Children are still running, so the final value is delivered later through the
        // coroutine's completion, and the caller is told to suspend.
        if (after ===
            COMPLETING_WAITING_CHILDREN
        ) {
            return kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
        }

        if (after is CompletedExceptionally) {
            throw after.cause
        }

        return after.unboxState()
    }
    /**
     * A null stream is ignored. Only IOException from close is swallowed; any other exception
     * still reaches the caller.
     */
    fun closeQuietly(stream: InputStream?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (ignored: IOException) {
                // ignored
            }
        }
    }
    /**
     * Blends color over baseColor, using color's own alpha as the weight, and blends the alpha
     * channel the same way. For example, color (128,255,0,0) over opaque white gives a weight of
     * about 0.502 and a result of about (191,255,127,127). Every channel is truncated by toInt,
     * not rounded.
     */
    fun mixColor(color: Int, baseColor: Int): Int {
        val alpha = Color.alpha(color)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        val baseAlpha = Color.alpha(baseColor)
        val baseRed = Color.red(baseColor)
        val baseGreen = Color.green(baseColor)
        val baseBlue = Color.blue(baseColor)
        val alphaRate = (alpha.toDouble() * 1.0 / 255.0).toFloat()
        val otherRate = 1.0f - alphaRate
        return Color.argb(
            (alpha * alphaRate + baseAlpha * otherRate).toInt(),
            (red * alphaRate + baseRed * otherRate).toInt(),
            (green * alphaRate + otherRate * baseGreen).toInt(),
            (alphaRate * blue + otherRate * baseBlue).toInt()
        )
    }
    /**
     * setScale replaces the matrix contents with a pure per-channel scale, so any earlier
     * transform in the matrix is lost. A channel value of 255 maps to a factor of 1.0, and 128
     * maps to about 0.502.
     */
    fun setColorScaleOnMatrix(color: Int, matrix: ColorMatrix) {
        matrix.setScale(Color.red(color) / 255.0f, Color.green(color) / 255.0f, Color.blue(color) / 255.0f, Color.alpha(color) / 255.0f)
    }
}
