/*
 * Stand-in for the renamed game engine's move action: the real libGDX MoveToAction under the
 * names the wallpapers call (target x, offsets).
 */
package actions;

import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;

public class MoveAction extends MoveToAction {
    public void setTargetX(float x) {
        setX(x);
    }

    public void setOffsetX(float x) {
        setX(x);
    }

    public void setOffsetY(float y) {
        setY(y);
    }
}
