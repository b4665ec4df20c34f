/*
 * Stand-in for the renamed game engine's application listener (libGDX's ApplicationListener; render
 * is named draw here). The live wallpaper service base calls it.
 */
package core;

public interface AppListener {
    void create();

    void resize(int width, int height);

    void draw();

    void pause();

    void resume();

    void dispose();
}
