/*
 * Wraps path data as a Shape and parses it into a new Path on each getPath call.
 */
package iconshape;

import android.graphics.Path;

import androidx.core.graphics.PathParser;

/**
 * A simple Shape implementation backed by a path data string.
 */
public final class PathShape2 implements Shape {

    private final String pathData;

    PathShape2(String path) {
        pathData = path;
    }

    @Override
    public final String describe() {
        return pathData;
    }

    @Override
    public final Path getPath() {
        try {
            // Any exception from parsing falls back to the outline of the PATH shape.
            return PathParser.createPathFromPathData(pathData);
        } catch (Exception ignored) {
            return IconShape.PATH.createPath();
        }
    }
}
