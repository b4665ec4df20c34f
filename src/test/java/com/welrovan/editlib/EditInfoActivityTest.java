/*
 * Drives the icon editor and the icon-pack picker under Robolectric with native graphics, starting
 * each activity from an explicit intent and checking either the launcher model or the views
 * afterwards. Every editor start uses the same extras, a 96×96 red bitmap as both current and
 * original icon, so tests vary only the component and the title. Tests that read the model must
 * install apps and run startLoader first, because app() searches the loaded all-apps list and
 * fails otherwise. select reaches the editor's private template selector by reflection. ok types a
 * name, presses OK and drains the main looper before checking that the editor finished.
 */
package com.welrovan.editlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditInfoActivityTest {
    /**
     * The shared application context that every helper and test installs apps into and builds
     * intents against.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Starts the editor the way the long-press popup's Edit entry does. */
    private EditInfoActivity edit(ComponentName cn, String title) {
        // Solid red, so the crop test can tell this starting picture apart from the blue picture
        // it writes.
        Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // The same bitmap goes in as both icon_bitmap and origin_bitmap, and every start uses id 7
        // and launcher_state true.
        Intent intent = new Intent().setClassName(ctx, EditInfoActivity.class.getName())
                .putExtra("icon_id", 7L).putExtra("icon_title", title)
                .putExtra("icon_bitmap", icon).putExtra("origin_bitmap", icon)
                .putExtra("component_name", cn).putExtra("launcher_state", true);
        // setup() runs the activity through create, start and resume, so the returned editor's
        // views exist and accept clicks.
        return Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
    }

    private AppInfo app(ComponentName cn) {
        // Searches the model's background all-apps list, so callers must have run startLoader
        // after installing the app.
        for (AppInfo app : LauncherAppState.getInstance(ctx).getModel().mBgAllAppsList.data) {
            if (app.componentName.equals(cn)) return app;
        }
        // A missing component fails the test instead of returning null, so callers can read fields
        // on the result directly.
        throw new AssertionError(cn + " not loaded");
    }

    private static void select(EditInfoActivity activity, int index) throws Exception {
        // The selector is a private field, so renaming it breaks every test that picks a template.
        Field field = EditInfoActivity.class.getDeclaredField("templateSelector");
        field.setAccessible(true);
        // select is static on the nested TemplateSelector type and takes the selector instance
        // plus a tile index.
        EditInfoActivity.TemplateSelector.select((EditInfoActivity.TemplateSelector) field.get(activity), index);
    }

    private void ok(EditInfoActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.edit_icon_name)).setText(name);
        activity.findViewById(R.id.edit_ok).performClick();
        // Idling lets the work posted by the click run, so the model update and finish happen
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** A new label and a shaped icon reach the home screen's apps through _editinfo_action; reset brings the app's own back. */
    @Test
    public void renameAndShapeShowOnHomeScreenAndResetRestores() throws Exception {
        // Two apps, so a change to Mail can be checked against Notes staying untouched.
        ComponentName mail = TestApps.install(ctx, "Mail", 0xFF1E88E5);
        ComponentName notes = TestApps.install(ctx, "Notes", 0xFF43A047);
        // Loads the installed apps into the model, so own holds Mail's original icon bitmap before
        // any edit.
        LauncherAppState.getInstance(ctx).getModel().startLoader();
        Bitmap own = app(mail).iconBitmap;

        EditInfoActivity editor = edit(mail, "Mail");
        // Index 3 is the first shape tile, per the tile rule the third test checks.
        select(editor, 3);
        ok(editor, "Post");
        assertEquals("Post", app(mail).title.toString());
        // Shaping replaces the model's bitmap object, and Notes keeps its title, so only the
        // edited component changed.
        assertNotSame(own, app(mail).iconBitmap);
        assertEquals("Notes", app(notes).title.toString());

        // an empty name is sent as it is
        ok(edit(notes, "Notes"), "  ");
        // The two spaces arrive in the model as an empty title, not as "  ".
        assertEquals("", app(notes).title.toString());

        // Reopens Mail under its new name, picks tile 0 and confirms with the name unchanged; the
        // title going back to Mail shows that tile 0 restores the app's own label instead of
        // keeping the typed one.
        EditInfoActivity reset = edit(mail, "Post");
        select(reset, 0);
        ok(reset, ((EditText) reset.findViewById(R.id.edit_icon_name)).getText().toString());
        assertEquals("Mail", app(mail).title.toString());
    }

    /** A gallery picture goes through the cropper, which writes it where the editor asked; it becomes the icon. */
    @Test
    public void croppedGalleryPictureBecomesTheIcon() throws Exception {
        // An uninstalled component is enough, because only the editor's icon view is checked.
        EditInfoActivity editor = edit(new ComponentName("com.example.none", "com.example.none.Main"), "None");
        // Feeds the editor a gallery result with a content URI under request code 15; the editor
        // answers by starting the cropper for a result, which the next line captures.
        ReflectionHelpers.callInstanceMethod(editor, "onActivityResult", ClassParameter.from(int.class, 15),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, new Intent().setData(Uri.parse("content://media/external/images/media/1"))));
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        Bitmap picture = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        // Acts as the cropper: it writes a blue PNG to the file path of the EXTRA_OUTPUT URI the
        // editor supplied. The result intent below is empty, so the editor must read the picture
        // from that file.
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.info_icon)).getDrawable()).getBitmap();
        // A blue centre pixel shows that the cropped file replaced the red starting icon in the
        // view.
        assertEquals(Color.BLUE, shown.getPixel(48, 48));
    }

    /** Template tiles start at 3 and end at the last template; a template masks the icon to its shape. */
    @Test
    public void templateIndexRuleAndShapeMask() throws Exception {
        EditInfoActivity editor = edit(new ComponentName("com.example.none", "com.example.none.Main"), "None");
        ImageView iconView = editor.findViewById(R.id.info_icon);
        // Kept so the test can check that an out-of-range index leaves this exact drawable object
        // in place.
        Object before = iconView.getDrawable();
        select(editor, 42); // one past the last of the 42 tiles (3 actions, 39 shapes)
        // assertSame rather than equals, because index 42 must not replace the drawable at all.
        assertSame(before, iconView.getDrawable());

        select(editor, 41); // the last template: an ellipse
        Bitmap shaped = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
        assertNotNull(shaped);
        // A fully transparent corner and an opaque centre show that the ellipse mask cleared the
        // outside and kept the inside.
        assertEquals(0, Color.alpha(shaped.getPixel(0, 0)));
        assertEquals(255, Color.alpha(shaped.getPixel(shaped.getWidth() / 2, shaped.getHeight() / 2)));
    }

    /** A pack's jump button opens nothing when the pack has no launcher activity. */
    @Test
    public void jumpButtonOfAPackWithoutALauncherActivityOpensNothing() {
        // The package declares no activities, so the jump button has no launcher activity to
        // start.
        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.iconpack";
        shadowOf(ctx.getPackageManager()).installPackage(pack);
        // The extras name the pack and the app whose icon is being changed.
        Intent intent = new Intent(ctx, ChangeIconSelectActivity.class).putExtra("package_name", "com.example.iconpack")
                .putExtra("app_name", "Pack").putExtra("component_name", new ComponentName("com.example.mail", "com.example.mail.MainActivity"));
        ChangeIconSelectActivity select = Robolectric.buildActivity(ChangeIconSelectActivity.class, intent).setup().get();
        select.findViewById(R.id.change_icon_jump).performClick();
        // Nothing at all was started by the click.
        assertNull(shadowOf(select).getNextStartedActivity());
    }
}
