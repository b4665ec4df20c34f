/*
 * Stand-in for the renamed game engine's sprite batch (libGDX's SpriteBatch, which needs GL): it
 * checks begin/end pairs, keeps the tint and counts the sprites drawn; no pixels are drawn.
 */
package render;

import texture.GlTexture;

public class DrawBatch {
    private boolean drawing;
    private final float[] color = {1f, 1f, 1f, 1f};
    private int spriteCount;

    public void begin() {
        if (drawing) throw new IllegalStateException("DrawBatch.end must be called before begin.");
        drawing = true;
    }

    public void end() {
        if (!drawing) throw new IllegalStateException("DrawBatch.begin must be called before end.");
        drawing = false;
    }

    public void setColor(float r, float g, float b, float a) {
        color[0] = r;
        color[1] = g;
        color[2] = b;
        color[3] = a;
    }

    public void draw(GlTexture texture, float x, float y, float width, float height) {
        spriteCount++;
    }

    public int getSpriteCount() {
        return spriteCount;
    }

    public void release() {
        drawing = false;
    }
}
