/*
 * Stand-in for the renamed game engine's actor: the real libGDX Actor (position, size, actions)
 * with the draw call the wallpapers override, render, taking the stand-in batch.
 */
package scene;

import com.badlogic.gdx.scenes.scene2d.Actor;

import render.DrawBatch;

public class SceneActor extends Actor {
    public void render(DrawBatch batch, float parentAlpha) {
    }
}
