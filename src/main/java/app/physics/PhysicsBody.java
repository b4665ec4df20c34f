/*
 * Gives every body a center point and an axis-aligned bounds rectangle centered on it. For
 * example, x=100, y=50 with a 20×10 size puts the rectangle's corner at (90, 45). Velocity starts
 * at zero.
 */
package app.physics;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class PhysicsBody {
    public final Vector2 velocity;
    public final Vector2 center;
    public final Rectangle bounds;
    public float width;
    public float height;

    public PhysicsBody(float x, float y, float bodyWidth, float bodyHeight) {
        width = bodyWidth;
        height = bodyHeight;
        center = new Vector2(x, y);
        bounds = new Rectangle(x - bodyWidth / 2.0F, y - bodyHeight / 2.0F, bodyWidth, bodyHeight);
        velocity = new Vector2();
        new Vector2();
    }
}
