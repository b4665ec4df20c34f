/*
 * Stand-in for the renamed game engine's stage (libGDX's Stage, which needs GL): it holds the
 * actors in drawing order, runs their actions with the frame's delta and has each render itself
 * into one batch.
 */
package scene;

import com.badlogic.gdx.utils.Array;

import core.Globals;

import render.DrawBatch;

public class Scene {
    private final Actors actors = new Actors();
    private final DrawBatch batch = new DrawBatch();

    public Actors getActors() {
        return actors;
    }

    public void addActor(SceneActor actor) {
        actors.add(actor);
    }

    public void act() {
        float delta = Math.min(Globals.graphics.getDeltaTime(), 1 / 30f);
        for (SceneActor actor : actors.toArray(SceneActor.class)) actor.act(delta);
    }

    public void draw() {
        batch.begin();
        for (SceneActor actor : actors.toArray(SceneActor.class)) {
            if (actor.isVisible()) actor.render(batch, 1f);
        }
        batch.end();
    }

    public void dispose() {
        actors.clear();
        batch.release();
    }

    /** The actors; the first is drawn first. */
    public static final class Actors extends Array<SceneActor> {
        Actors() {
            super(true, 16, SceneActor.class);
        }

        public boolean contains(SceneActor actor) {
            return contains(actor, true);
        }

        /** Puts the actor in the first place, in place of the one there. */
        public void setFirst(SceneActor actor) {
            set(0, actor);
        }
    }
}
