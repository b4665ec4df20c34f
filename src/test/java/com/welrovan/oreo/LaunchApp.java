package com.welrovan.oreo;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command. Starts an activity of the manifest as the system would, prints the visible views and
 * their text, and saves a picture of the screen to target/screens/NAME.png. The stub server (stubs/stubserver)
 * answers for the app's remote hosts meanwhile.
 *   mvn -q test -Dtest=LaunchApp                       the home activity (MAIN + HOME, else MAIN + LAUNCHER)
 *   mvn -q test -Dtest=LaunchApp -Dlaunch.activity=com.x.SomeActivity -Dlaunch.action=A
 *       -Dlaunch.extras="name=text;count:int=3;on:bool=true;id:long=7"   (as am start -a/--es/--ei/--ez/--el)
 *   -Dlaunch.apps="Mail:#E53935;Maps:#43A047;Broken:none"   installs apps first (none: an icon that can't load)
 *       Label@package:#colour installs under that package (Maps@com.google.android.apps.maps joins a default folder)
 *   -Dlaunch.wait=3000   lets 3 s pass after the start (delayed and background work)
 *   -Dlaunch.grant="android.permission.READ_MEDIA_IMAGES"   grants permissions first (as the user would)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        stubserver.StubServer.ensureStarted();
        // -Dlaunch.apps="Mail:#E53935;Maps:#43A047;Broken:none" installs apps for the home screen to list
        com.torrovex.launcher.TestApps.installAll(ctx, System.getProperty("launch.apps", ""));
        // -Dlaunch.grant="android.permission.READ_MEDIA_IMAGES" answers yes to the permission dialog beforehand
        for (String permission : System.getProperty("launch.grant", "").split(";")) {
            if (!permission.isEmpty()) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        }
        String name = System.getProperty("launch.activity", "");
        Intent intent = new Intent(System.getProperty("launch.action", Intent.ACTION_MAIN));
        if (name.isEmpty()) {
            name = resolve(ctx, Intent.CATEGORY_HOME);
            if (name == null) name = resolve(ctx, Intent.CATEGORY_LAUNCHER);
            assertNotNull("no MAIN/HOME or MAIN/LAUNCHER activity in the manifest: pass -Dlaunch.activity", name);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setClassName(ctx, name);
        addExtras(intent, System.getProperty("launch.extras", ""));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // -Dlaunch.wait=3000 lets that many milliseconds pass (clock and real time) for delayed and background work
        for (long waited = 0, wait = Long.getLong("launch.wait", 0); waited < wait; waited += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        System.out.println("== started " + name + " (" + activity.getTitle() + ")");
        System.out.print(Screens.describe(activity.getWindow().getDecorView()));
        String png = name.substring(name.lastIndexOf('.') + 1);
        System.out.println("== screen: " + Screens.savePng(activity, png).getAbsolutePath());
    }

    private static String resolve(Context ctx, String category) {
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(category).setPackage(ctx.getPackageName());
        ResolveInfo info = ctx.getPackageManager().resolveActivity(query, 0);
        return info == null ? null : info.activityInfo.name;
    }

    private static void addExtras(Intent intent, String extras) {
        for (String item : extras.split(";")) {
            int eq = item.indexOf('=');
            if (eq < 0) continue;
            String key = item.substring(0, eq).trim(), value = item.substring(eq + 1);
            String type = "string";
            int colon = key.indexOf(':');
            if (colon >= 0) {
                type = key.substring(colon + 1);
                key = key.substring(0, colon);
            }
            switch (type) {
                case "int": intent.putExtra(key, Integer.parseInt(value.trim())); break;
                case "long": intent.putExtra(key, Long.parseLong(value.trim())); break;
                case "bool": intent.putExtra(key, Boolean.parseBoolean(value.trim())); break;
                default: intent.putExtra(key, value);
            }
        }
    }
}
