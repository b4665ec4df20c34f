/*
 * Stand-in for the renamed game engine's application adapter (libGDX's ApplicationAdapter): an
 * AppListener whose methods do nothing until overridden; draw runs render.
 */
package core;

public abstract class Screen implements AppListener {
    @Override
    public void create() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public final void draw() {
        render();
    }

    public void render() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
    }
}
