/*
 * Collects small media helpers: a one-time native library load, cache sizing from the device
 * memory class, media-store URI checks, GL texture upload, power-of-two rounding, pooled scene2d
 * actions, and a view-fitting rectangle. The only shared state is memoryFraction, which
 * calculateMemoryCacheSize reads and calculateLowMemoryCacheSize swaps and restores around its
 * call.
 */
package app.media

import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.graphics.RectF
import android.net.Uri
import android.opengl.GLES20
import appcontext.ContextHolder
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction
import com.badlogic.gdx.utils.Pool
import com.badlogic.gdx.utils.Pools
import com.badlogic.gdx.utils.SharedLibraryLoader
import java.io.Closeable
import java.io.IOException

object MediaUtils {

  const val NONE = 0

  var unset = -1

  private var initialized = false

  /**
   * Fraction of the memory limit used for cache size; calculateLowMemoryCacheSize temporarily
   * replaces it.
   */
  private var memoryFraction = .15f

  @Synchronized
  fun init() {
    // The synchronized check-and-set makes repeat or concurrent calls load the library only once.
    if (!initialized) {
      initialized = true
      SharedLibraryLoader().load("gdx")
    }
  }

  fun calculateMemoryCacheSize(): Int {
    val context = ContextHolder.getInstance().getContext()
    return if (context != null) {
      val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
      // This flag bit picks largeMemoryClass over memoryClass.
      val isLargeHeap = context.applicationInfo.flags and 0x00100000 != 0
      // The memory class is in megabytes, so a 256 MB class becomes 268435456 bytes, and at 0.15
      // the cache gets about 40265318 bytes.
      val memoryClassBytes = (if (isLargeHeap) am.largeMemoryClass else am.memoryClass).toLong() * 1048576
      (memoryClassBytes * memoryFraction).toInt()
    } else {
      // The heap limit is scaled before narrowing to an Int
      (Runtime.getRuntime().maxMemory() * memoryFraction).toInt()
    }
  }

  fun calculateLowMemoryCacheSize(): Int {
    // This lowers the shared fraction to 5% for this call only, then restores the previous value.
    val previousFraction = memoryFraction
    memoryFraction = .05f
    try {
      return calculateMemoryCacheSize()
    } finally {
      memoryFraction = previousFraction
    }
  }

  fun isMediaStoreUri(uri: Uri?): Boolean {
    // Only content URIs whose authority is exactly "media" qualify; null yields false.
    return uri != null && ContentResolver.SCHEME_CONTENT == uri.scheme && "media" == uri.authority
  }

  fun isVideoUri(uri: Uri?): Boolean {
    return isMediaStoreUri(uri) && uri!!.pathSegments.contains("video")
  }

  fun isVideoExcluded(uri: Uri?): Boolean {
    return isMediaStoreUri(uri) && !uri!!.pathSegments.contains("video")
  }

  fun uploadTexture(bitmap: Pixmap, textureUnit: Int, internalFormatCompat: Int) {
    Gdx.app.type
    // Writes level 0 into whichever texture is currently bound to GL_TEXTURE_2D, so a GL context
    // and a bound texture are needed first.
    GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap.glInternalFormat, bitmap.width, bitmap.height, 0, bitmap.glFormat, bitmap.glType, bitmap.pixels)
    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
  }

  fun nextPowerOfTwo(n: Int): Int {
    // Inputs above 2^30 have no power of two that fits in an Int.
    if (n <= 0 || n > 1 shl 30) {
      throw IllegalArgumentException("n is invalid: $n")
    }
    // Subtracting one keeps exact powers unchanged: 8 gives 7, the shifts fill the lower bits to
    // 7, and the result is 8; 5 gives 4, filled to 7, then 8.
    var v = n - 1
    v = v or (v shr 16)
    v = v or (v shr 8)
    v = v or (v shr 4)
    v = v or (v shr 2)
    v = v or (v shr 1)
    return v + 1
  }

  @JvmStatic
  fun createInstance(clazz: Class<*>): Action {
    @Suppress("UNCHECKED_CAST")
    val provider = Pools.get(clazz) as Pool<Action>
    return provider.obtain().apply {
      // Links the action to its pool so it can be returned there after use.
      setPool(provider)
    }
  }

  @JvmStatic
  fun createSizedInstance(width: Float, height: Float): SizeToAction {
    return (createInstance(SizeToAction::class.java) as SizeToAction).apply {
      setWidth(width)
      setHeight(height)
    }
  }

  fun hasRequestBody(method: String): Boolean {
    // The comparison is case-sensitive, so "get" counts as having a body.
    return method != "GET" && method != "HEAD"
  }

  fun checkParallelism(parallelism: Int) {
    if (parallelism < 1) throw IllegalArgumentException("Expected positive parallelism level, but got $parallelism")
  }

  fun closeQuietly(closeable: Closeable?) {
    try {
      // A null closeable is skipped, and only an IOException is swallowed.
      closeable?.close()
    } catch (ignored: IOException) {
    }
  }

  fun calculateCenterCropRect(
      viewWidth: Int, viewHeight: Int, bitmapWidth: Int, bitmapHeight: Int, leftAligned: Boolean
  ): RectF {
    val region = RectF()
    val vw = viewWidth.toFloat()
    val vh = viewHeight.toFloat()
    val bw = bitmapWidth.toFloat()
    val bh = bitmapHeight.toFloat()
    // If the view is wider than the bitmap, the bitmap spans the full height with side margins: a
    // 200x100 view and a 100x100 bitmap give left 50 and right 150, or 0 to 100 when left-aligned.
    if (vw / vh > bw / bh) {
      region.top = 0f
      region.bottom = vh
      region.left = (vw - bw / bh * vh) / 2f
      region.right = vw - region.left
      if (leftAligned) {
        region.left = 0f
        region.right = region.right - (vw - bw / bh * vh) / 2f
      }
    } else {
      // Otherwise the bitmap spans the full width with equal top and bottom margins.
      region.left = 0f
      region.right = vw
      region.top = (vh - bh / bw * vw) / 2f
      region.bottom = vh - region.top
    }
    return region
  }
}
