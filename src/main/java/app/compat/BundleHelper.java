/*
 * Static helpers that read fixed string keys from a PersistableBundle, getting null when a key is
 * absent, and build a path-based PropertyValuesHolder.
 */
package app.compat;

import android.animation.PropertyValuesHolder;
import android.graphics.Path;
import android.os.PersistableBundle;
import android.util.Property;

public final class BundleHelper {

    public static String getWorkSpecId(PersistableBundle extras) {
        return extras.getString("EXTRA_WORK_SPEC_ID");
    }

    public static PropertyValuesHolder createPathValuesHolder(Property<?, ?> property, Path path) {
        // The null TypeConverter means the property must accept the PointF values traced along the
        // path.
        return PropertyValuesHolder.ofObject(property, null, path);
    }

    public static String getName(PersistableBundle bundle) {
        return bundle.getString("name");
    }
}
