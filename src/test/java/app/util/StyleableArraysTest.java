package app.util;

import static org.junit.Assert.assertTrue;

import app.prefs.CommonUtils;
import java.util.Arrays;
import org.junit.Test;

/**
 * obtainStyledAttributes finds an attr in a hand-written styleable array only when the array is in ascending id
 * order: each array that a view reads must be.
 */
public class StyleableArraysTest {
    private static void assertAscending(String name, int[] attrs) {
        for (int i = 1; i < attrs.length; i++) {
            assertTrue(name + " " + Arrays.toString(attrs), attrs[i - 1] < attrs[i]);
        }
    }

    @Test
    public void arraysThatViewsReadAreAscending() {
        assertAscending("autoSizeAttrs", CommonUtils.autoSizeAttrs);
        assertAscending("downloadButtonAttrs", CommonUtils.downloadButtonAttrs);
        assertAscending("ClearAdCircle", AppUtils.ClearAdCircle);
        assertAscending("SpinnerPopup", AppUtils.SpinnerPopup);
        assertAscending("alertDialogTextAttrs", app.usetime.AppUtils.alertDialogTextAttrs);
        assertAscending("switchTimeAttrs", app.usetime.AppUtils.switchTimeAttrs);
    }
}
