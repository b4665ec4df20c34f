/*
 * Stand-in for the renamed game engine's gesture listener (libGDX's GestureListener, trimmed to the
 * calls the wallpapers make). The live wallpaper service base turns touch events into these calls.
 */
package core;

public interface InputHandler {
    boolean touchDown(int x, int y, int pointer, int button);

    boolean tap(int x, int y);

    boolean longPress();

    boolean touchUp(int x, int y, int pointer, int button);

    boolean pan(int x, int y, int deltaX);

    boolean panStop();

    boolean zoom();

    boolean pinch();
}
