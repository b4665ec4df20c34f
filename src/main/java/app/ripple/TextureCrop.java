/*
 * Describes one crop of a texture in two forms: as UV corners for sampling, and as source bounds
 * in unscaled pixels that a viewport factor turns back into output pixels. CropBuilder collects
 * the source size, scale, region and flip, then build derives both forms and sets the viewport to
 * the scale. saveViewport, setViewport and restoreViewport let a caller read the bounds at another
 * scale for a while. Every getter returns an internal array, so a returned array changes with
 * later calls.
 */
package app.ripple;

public final class TextureCrop {
    /**
     * getPixelRect reuses this array on every call, so a rect returned earlier is overwritten in
     * place.
     */
    private int[] pixelRect = new int[4];
    /**
     * Stored as u0, v0, u1, v1; after a flip u0 can exceed u1, or v0 can exceed v1.
     */
    private float[] uvBounds = new float[4];
    /**
     * Holds x, y, width and height already divided by the builder's scale; multiplying them by the
     * viewport gives scaled pixels again.
     */
    private float[] srcBounds = new float[4];
    private float[] viewport = new float[2];
    /**
     * This is a single slot: a second saveViewport overwrites it, so save and restore cannot be
     * nested.
     */
    private float[] savedViewport = new float[2];
    
    static void setUvBounds(TextureCrop crop, float u0, float v0, float u1, float v1) {
        float[] uv = crop.uvBounds;
        uv[0] = u0;
        uv[1] = v0;
        uv[2] = u1;
        uv[3] = v1;
    }
    
    static void setSrcBounds(TextureCrop crop, float x, float y, float width, float height) {
        float[] src = crop.srcBounds;
        src[0] = x;
        src[1] = y;
        src[2] = width;
        src[3] = height;
    }
    
    TextureCrop() {
    }
    
    // Source bounds scaled by the viewport, rounded to pixels
    public final int[] getPixelRect() {
        // Width uses viewport[0] and height uses viewport[1]. For example, srcBounds (368, 0, 288,
        // 512) with viewport 3.75 gives (1380, 0, 1080, 1920).
        pixelRect[0] = Math.round(srcBounds[0] * viewport[0]);
        pixelRect[1] = Math.round(srcBounds[1] * viewport[1]);
        pixelRect[2] = Math.round(srcBounds[2] * viewport[0]);
        pixelRect[3] = Math.round(srcBounds[3] * viewport[1]);
        return pixelRect;
    }
    
    // Calculate pixel height
    public final int getPixelHeight() {
        return Math.round(srcBounds[3] * viewport[1]);
    }
    
    // Calculate pixel width
    public final int getPixelWidth() {
        return Math.round(srcBounds[2] * viewport[0]);
    }
    
    public final float[] getViewport() {
        return viewport;
    }
    
    public final float[] getUvBounds() {
        return uvBounds;
    }
    
    // Restore viewport from saved state
    public final void restoreViewport() {
        float[] viewport = this.viewport;
        float[] savedViewport = this.savedViewport;
        viewport[0] = savedViewport[0];
        viewport[1] = savedViewport[1];
    }
    
    // Save current viewport
    public final void saveViewport() {
        float[] savedViewport = this.savedViewport;
        float[] viewport = this.viewport;
        savedViewport[0] = viewport[0];
        savedViewport[1] = viewport[1];
    }
    
    // Set viewport
    public final void setViewport(float width, float height) {
        float[] viewport = this.viewport;
        viewport[0] = width;
        viewport[1] = height;
    }
    
    @Override
    public final String toString() {
        // Calls getPixelRect, so it also refreshes the shared pixel rect array.
        int[] rect = getPixelRect();
        return "\r\n(x, y, w, h) = (" + 
               rect[0] + ", " + 
               rect[1] + ", " + 
               rect[2] + ", " + 
               rect[3] + ")\r\n(u0, v0, u1, v1) = (" + 
               uvBounds[0] + ", " + 
               uvBounds[1] + ", " + 
               uvBounds[2] + ", " + 
               uvBounds[3] + ")\r\n";
    }
    
    // Builder for crops of a scaled texture
    static final class CropBuilder {
        /**
         * Size of the texture after scaling; UVs are region coordinates divided by it, so it must
         * be non-zero.
         */
        private float srcWidth;
        private float srcHeight;
        /**
         * Region values are in scaled pixels; build divides them by this to get source bounds in
         * unscaled pixels.
         */
        private float scale = 1.0F;
        private boolean flipX = false;
        private boolean flipY = false;
        private float regionX;
        private float regionY;
        private float regionWidth;
        private float regionHeight;
        
        public final TextureCrop build() {
            TextureCrop crop = new TextureCrop();
            
            // Sign of the height is computed but not used
            if (srcWidth != 0.0F) {
                int heightSign = srcHeight > 0.0F ? 1 : srcHeight == 0.0F ? 0 : -1;
            }
            
            // Set default region if not set
            if (regionWidth == 0.0F || regionHeight == 0.0F) {
                // A zero in either dimension selects the whole source while keeping regionX and
                // regionY, and the builder keeps this region for later builds.
                regionWidth = srcWidth;
                regionHeight = srcHeight;
            }
            
            // Calculate UV coordinates (normalized)
            float u0 = regionX / srcWidth;
            // For example, source 3840 by 1920 with region (1380, 0, 1080, 1920) gives u0
            // 0.359375, v0 0, u1 0.640625 and v1 1.
            float v0 = regionY / srcHeight;
            float u1 = (regionX + regionWidth) / srcWidth;
            float v1 = (regionY + regionHeight) / srcHeight;
            
            // Apply flip
            if (flipX) {
                // flipX swaps the u corners and flipY swaps the v corners, so sampling runs right
                // to left or bottom to top.
                TextureCrop.setUvBounds(crop, u1, 
                    flipY ? v1 : v0, 
                    u0, 
                    flipY ? v0 : v1);
            } else {
                TextureCrop.setUvBounds(crop, u0, 
                    flipY ? v1 : v0, 
                    u1, 
                    flipY ? v0 : v1);
            }
            
            // Calculate source bounds
            TextureCrop.setSrcBounds(crop, 
                regionX / scale, 
                regionY / scale, 
                regionWidth / scale, 
                regionHeight / scale);
            
            // Set viewport
            crop.setViewport(scale, scale);
            // The viewport equals the scale, so the crop's pixel rect gives the region back
            // rounded, e.g. (1380, 0, 1080, 1920) for the example above.
            return crop;
        }
        
        // Set flip Y axis
        public final void setFlipY(boolean flip) {
            // Always clears flipX too, so a crop built after this call is never flipped
            // horizontally.
            flipX = false;
            flipY = flip;
        }
        
        // Set scale
        public final void setScale(float scaleValue) {
            scale = scaleValue;
        }
        
        // Set region
        public final void setRegion(float x, float y, float width, float height) {
            regionX = x;
            regionY = y;
            regionWidth = width;
            regionHeight = height;
        }
        
        // Set source size
        public final void setSourceSize(float width, float height) {
            srcWidth = width;
            srcHeight = height;
        }
        
        CropBuilder() {
        }
    }
}
