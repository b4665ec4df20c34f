/*
 * Runs the real home screen under Robolectric with two test apps whose icons are solid colours,
 * then checks icon pixels after a theme or an icon pack is applied from the store screens. Setup
 * installs the apps, starts the launcher and checks the starting colour. Each test then drives a
 * store screen: the detail screen's download button, or the Mine icon-pack grid and its choice
 * dialog. It idles the main looper so the launcher can pick up the change. Pixels are read at the
 * centre, where the app image or the mapped image lies, and at a corner, which shows the back
 * image when the app image is scaled down onto it. The icon pack is faked by registering a resolve
 * entry and a Resources subclass with the shadow package manager.
 */
package com.welrovan.theme.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.util.Xml;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import app.prefs.CommonUtils;
import com.torrovex.launcher.ItemInfoWithIcon;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.TestApps;
import com.welrovan.oreo.R;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import model.ThemeInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import stubserver.StubServer;

/** A theme applied from the store and an icon pack applied from Mine change the icons of the running home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeIconThemeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;

    @Before
    public void setUp() {
        // Store code reads this static path. It must be set before any store activity starts so
        // that downloaded themes land under the test's external files directory.
        CommonUtils.savePath = app.getExternalFilesDir(null).getPath() + "/.ThemePlay/";
        TestApps.install(app, "Mail", Color.RED);
        TestApps.install(app, "Notes", Color.GREEN);
        // setup() takes the activity through create, start and resume. Idling then runs the
        // loading work it posted, so the icons exist before they are read.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Baseline: Mail starts red, so a different colour later can only come from the applied
        // theme or pack.
        assertEquals(Color.RED, centre(icon("Mail")));
    }

    /**
     * Finds the view showing the label and reads the bitmap from its ItemInfoWithIcon tag. This is
     * the icon the launcher actually built, so reading it after an idle reflects the latest theme.
     */
    private Bitmap icon(String label) {
        return ((ItemInfoWithIcon) TestApps.findByText(launcher.mLauncherView, label).getTag()).iconBitmap;
    }

    private static int centre(Bitmap bitmap) {
        // Integer halves give the middle pixel, e.g. (48, 48) for a 96 by 96 bitmap.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void themeAppliedFromTheStoreChangesTheIcons() throws Exception {
        // The zip download goes to the stub server, so it must be running before the button is
        // clicked.
        StubServer.ensureStarted();
        ThemeInfo aurora = new ThemeInfo(); // as the latest-themes loader builds it
        aurora.name = "Aurora";
        aurora.packageName = "com.welrovan.theme.Aurora";
        aurora.themeSource = "online";
        // The theme directory matches the save path set in setUp, so the downloaded theme is found
        // where the store looks for it.
        aurora.dirPath = CommonUtils.savePath;
        aurora.zipUrl = "https://theme-server.example/theme/zip/Aurora.zip";
        ThemeDownloadActivity detail = Robolectric.buildActivity(ThemeDownloadActivity.class,
                new Intent(app, ThemeDownloadActivity.class).putExtra("theme_data", aurora)).setup().get();
        DownLoadButton button = detail.findViewById(R.id.theme_download_button);
        button.performClick();
        // The download runs off the main thread. The loop polls up to 500 rounds with 10 ms
        // sleeps, and idles each round so that posted progress and completion callbacks reach the
        // button.
        for (int i = 0; i < 500 && button.getState() != DownLoadButton.STATE_COMPLETE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A second click on a completed button applies the theme. The idle lets the launcher
        // receive the apply and rebuild the icons.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Mail is mapped to the theme's own image; Notes lies on the theme's back image (Aurora's blue).
        assertEquals(Color.rgb(250, 210, 40), centre(icon("Mail")));
        // The corner pixel (1, 1) lies outside the scaled app image, so it shows the back image,
        // while the centre below still shows Notes' own green.
        assertEquals(Color.rgb(40, 90, 200), icon("Notes").getPixel(1, 1));
        assertEquals(Color.GREEN, centre(icon("Notes")));
    }

    @Test
    public void iconPackAppliedFromMineChangesTheIcons() {
        // The pack is installed before Mine starts, so the grid lists it when it is built.
        installIconPack("com.pack.icons");
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class,
                new Intent().putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        ((GridView) mine.iconPackView.findViewById(R.id.grid_view)).performItemClick(null, 0, 0);
        // The choice list is the first child of the dialog's custom frame.
        ListView choices = (ListView) ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0); // Apply
        // idleFor advances the looper clock by 200 ms, so delayed posts run as well as ready ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // Mail's component is mapped to "mail", which getIdentifier turns into 2, and
        // getDrawable(2) is yellow. Notes is unmapped, so it is drawn at half size over "back" (id
        // 3), which is blue.
        assertEquals(Color.YELLOW, centre(icon("Mail")));
        assertEquals(Color.BLUE, icon("Notes").getPixel(1, 1));
        assertEquals(Color.GREEN, centre(icon("Notes")));
    }

    @Test
    public void packsInstalledWhileMineIsOpenAppearOnCardsOfTheirOwnColour() {
        // Mine starts before any pack exists, so only the broadcast below can make the grid show
        // them.
        MineTabActivity mine = Robolectric.buildActivity(MineTabActivity.class,
                new Intent().putExtra("EXTRA_CURRENT_THEME", 1)).setup().get();
        installIconPack("com.pack.icons");
        installIconPack("com.pack.more");
        // setPackage keeps the broadcast inside the app. The action is the same one the download
        // test sees sent after a theme is unpacked.
        app.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = mine.iconPackView.findViewById(R.id.grid_view);
        assertEquals(2, grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        // Both packs carry the same fake resources, yet their cards are expected to get different
        // colours.
        assertEquals(0xFF74CDFF, cardColour(first));
        assertEquals(0xFFEAF48D, cardColour(second));
    }

    private static int cardColour(View row) {
        // The cast fails unless the card background is a GradientDrawable. The default colour of
        // its ColorStateList is the plain fill.
        return ((GradientDrawable) row.findViewById(R.id.image_view).getBackground()).getColor().getDefaultColor();
    }

    /** An installed icon pack (ADW intent) whose appfilter maps Mail to a yellow drawable and puts other icons, half size, on blue. */
    private void installIconPack(String pkg) {
        // Answers the ADW themes intent with an activity of the given package and the label
        // "Icons".
        ResolveInfo pack = new ResolveInfo();
        pack.activityInfo = new ActivityInfo();
        pack.activityInfo.packageName = pkg;
        pack.activityInfo.name = pkg + ".Main";
        pack.activityInfo.nonLocalizedLabel = "Icons";
        pack.activityInfo.applicationInfo = new ApplicationInfo();
        pack.activityInfo.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("org.adw.launcher.THEMES"), pack);
        // Installing a PackageInfo as well lets lookups of the package by name succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = pack.activityInfo.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The appfilter has three parts: a back image named "back", a scale of 0.5 for unmapped
        // icons, and Mail's component mapped to the drawable "mail".
        String appfilter = "<resources><iconback img1=\"back\"/><scale factor=\"0.5\"/><item component="
                + "\"ComponentInfo{com.example.mail/com.example.mail.MainActivity}\" drawable=\"mail\"/></resources>";
        // List order gives the ids: appfilter 1, mail 2, back 3. An unknown name gives indexOf -1
        // plus 1, which is 0, the value Android uses for "no resource".
        List<String> names = List.of("appfilter", "mail", "back");
        Resources own = app.getResources();
        // Resources placed here under the package name are returned when the pack's resources are
        // asked for. Reusing the app's own assets, metrics and configuration gives a working
        // Resources object.
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                return names.indexOf(name) + 1;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // Every call builds a fresh parser over the same string, so each read starts at
                // the top, whatever id was asked for.
                XmlPullParser parser = Xml.newPullParser();
                try {
                    parser.setInput(new StringReader(appfilter));
                } catch (XmlPullParserException e) {
                    throw new IllegalStateException(e);
                }
                // The proxy forwards each XmlResourceParser call to the XmlPullParser method with
                // the same name and parameter types, so the appfilter string is read as plain XML.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {XmlResourceParser.class},
                        (proxy, method, args) -> XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
            }

            @Override
            public Drawable getDrawable(int id) {
                // Id 2 ("mail") is yellow; every other id, including "back" (3), is blue.
                return new ColorDrawable(id == 2 ? Color.YELLOW : Color.BLUE);
            }
        });
    }
}
