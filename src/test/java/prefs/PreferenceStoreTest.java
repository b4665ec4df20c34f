/*
 * Checks the preference store and the CommonUtils helpers against a fresh store per test. Writes
 * are handed to the store's writer thread, so each check first drains the main looper and that
 * thread. Values are then read back through CommonUtils and looked for in the shared_prefs XML
 * file. A second test stores a string under a key and reads it as a boolean, expecting the
 * default, and then expects the key to be gone.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import app.prefs.CommonUtils;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings written from the main thread through the shared helpers are committed, kept on disk and read back. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    /**
     * Without this reset, the store would still hold the previous test's application and write to
     * its files.
     */
    @org.junit.Before
    public void freshStore() throws Exception {
        FreshPreferenceStore.reset();
    }

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the raw XML that SharedPreferences keeps under the data dir, named after the store's
     * default prefs name.
     */
    private String prefsFile() throws Exception {
        File file = new File(context.getDataDir(), "shared_prefs/" + PreferenceStore.getDefaultPrefsName(context) + ".xml");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void settingWrittenOnTheMainThreadReadsBackAndIsSaved() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String name = PreferenceStore.getDefaultPrefsName(context);
        store.putBoolean(name, "pref_enable_color_mode", true);
        // putInt takes the value first, then the file name and key, unlike putBoolean above.
        store.putInt(0xFF336699, name, "pref_desktop_main_color");
        CommonUtils.putFloat(context, "pref_icon_scale", 0.75f);
        // The reads below only see the values once both the main looper and the store's writer
        // thread have run their queued work.
        FreshPreferenceStore.drain(context);

        assertTrue(CommonUtils.getBooleanCustomDefault(context, "pref_enable_color_mode", false));
        assertEquals(0xFF336699, CommonUtils.getIntCustomDefault(context, 0, "pref_desktop_main_color"));
        // A delta of 0 requires exactly 0.75f, which a float stores without rounding.
        assertEquals(0.75f, CommonUtils.getFloatCustomDefault(context, "pref_icon_scale"), 0f);
        // the next run reads the file
        String xml = prefsFile();
        assertTrue(xml, xml.contains("name=\"pref_enable_color_mode\" value=\"true\""));
        assertTrue(xml, xml.contains("name=\"pref_icon_scale\" value=\"0.75\""));

        store.remove2(name, "pref_enable_color_mode");
        FreshPreferenceStore.drain(context);
        assertFalse(CommonUtils.getBooleanCustomDefault(context, "pref_enable_color_mode", false));
        // The key must leave the file as well as the in-memory value.
        assertFalse(prefsFile().contains("pref_enable_color_mode"));
    }

    @Test
    public void aValueOfAnotherTypeGivesTheDefaultAndIsRemoved() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(context);
        String name = PreferenceStore.getDefaultPrefsName(context);
        store.putStringAndReset(name, "pref_show_label", "yes");
        FreshPreferenceStore.drain(context);

        // "yes" is not a boolean, so the given default true comes back.
        assertTrue(CommonUtils.getBooleanCustomDefault(context, "pref_show_label", true));
        // The removal that follows the type mismatch is done through the writer thread, so it is
        // drained before the key is checked.
        FreshPreferenceStore.drain(context);
        assertEquals("gone", store.getString2(name, "pref_show_label", "gone"));
    }
}
