/*
 * Stand-in for the renamed game engine's repeat action: the real libGDX RepeatAction (count -1
 * repeats forever).
 */
package actions;

import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;

public class RepeatingAction extends RepeatAction {
}
