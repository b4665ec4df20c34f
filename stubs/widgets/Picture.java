/*
 * Stand-in for the renamed game engine's image widget (libGDX's Image): an actor that draws its
 * texture over its bounds.
 */
package widgets;

import render.DrawBatch;

import scene.SceneActor;

import texture.GlTexture;

public class Picture extends SceneActor {
    private final GlTexture texture;

    public Picture(GlTexture texture) {
        this.texture = texture;
        setSize(texture.getWidth(), texture.getHeight());
    }

    @Override
    public void render(DrawBatch batch, float parentAlpha) {
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }
}
