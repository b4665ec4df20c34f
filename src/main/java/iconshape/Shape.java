package iconshape;

import android.graphics.Path;

/**
 * Describes an icon outline both as a key and as a drawable path.
 */
public interface Shape {

    /**
     * @return a key describing the shape.
     */
    public String describe();

    /**
     * @return the outline of the shape.
     */
    public Path getPath();
}
