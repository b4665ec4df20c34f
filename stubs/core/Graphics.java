/*
 * Stand-in for the renamed game engine's graphics module: the surface size and the time between
 * frames, kept by the live wallpaper service base. It draws nothing.
 */
package core;

public final class Graphics {
    int width;
    int height;
    float deltaTime;
    long lastFrameTime;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return deltaTime;
    }

    /** Sets the surface size. */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        Globals.screenWidth = width;
        Globals.screenHeight = height;
    }

    /** Starts a frame: the delta is the time since the last frame, 0 for the first. */
    public void frameStart(long nowNanos) {
        deltaTime = lastFrameTime == 0 ? 0f : (nowNanos - lastFrameTime) / 1e9f;
        lastFrameTime = nowNanos;
    }
}
