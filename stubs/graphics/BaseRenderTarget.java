/*
 * Stand-in for the renamed game engine's frame buffer (libGDX's FrameBuffer and its builder): a
 * colour texture of the built size; begin and end only mark the target as bound.
 */
package graphics;

import texture.GlTexture;

public class BaseRenderTarget {
    private final GlTexture colorTexture;
    private boolean bound;

    BaseRenderTarget(int width, int height) {
        colorTexture = new GlTexture(width, height);
    }

    public void begin() {
        bound = true;
    }

    public void end() {
        bound = false;
    }

    public GlTexture getColorTexture() {
        return colorTexture;
    }

    public void dispose() {
        colorTexture.dispose();
    }

    public static class Builder {
        private final int width;
        private final int height;
        private int colorAttachments;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder addColorAttachment() {
            colorAttachments++;
            return this;
        }

        public RenderTarget build() {
            return new RenderTarget(width, height);
        }
    }
}
