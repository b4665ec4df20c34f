/*
 * A PathShape whose triangle path also supplies the view outline, so shadows and clipping follow
 * the triangle.
 */
package com.torrovex.launcher.setting;

import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.shapes.PathShape;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class TriangleShape extends PathShape {

    public static final int DEFAULT_VALUE = -0;
    private Path mTriangularPath;

    public TriangleShape(Path path, float stdWidth, float stdHeight) {
        super(path, stdWidth, stdHeight);
        mTriangularPath = path;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void getOutline(Outline outline) {
        // setConvexPath needs a convex path and API 21.
        outline.setConvexPath(mTriangularPath);
    }
}
