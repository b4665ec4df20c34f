/*
 * Loads an icon theme, either an installed icon pack read through its own resources and assets or
 * a downloaded theme read from an unzipped folder, and turns its appfilter XML into lookups from
 * app components to drawable names. It also loads the theme's background, overlay and mask images
 * and an icon scale. loadTheme must run first: it builds the skin context, sets the zip flag and
 * calls initByAppfilter. That method tries the pull parser in parseFromXML and falls back to a DOM
 * parse when it throws. The getters then hand out per-component names and layer drawables, and the
 * static mergeBitmap and mergeMask build the final icon bitmaps. Static helpers keep the chosen
 * theme, dock entries and like state in the default shared preferences and send vote requests.
 */
package app.icon.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.Xml;

import androidx.annotation.WorkerThread;

import app.prefs.CommonUtils;


import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import app.wallpaper.DimenUtils;

import app.launcher.support.ThemeRequest;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import model.ThemeInfo;

public class IconThemeLoader {

    public static final int ZERO = 0;

    static {
        new Canvas();
    }

    /**
     * With mApplyTheme true, maps each appfilter component string to its drawable name; with it
     * false, maps the drawable name back to the component. initByAppfilter clears it at the start
     * of every load.
     */
    private final HashMap<String, String> mDrawableMap = new HashMap<String, String>();
    /**
     * Maps a calendar component to its drawable name prefix; getCalendarDrawableName adds the day
     * of the month to that prefix.
     */
    private final HashMap<String, String> mCalendarMap = new HashMap<String, String>();
    /**
     * Both parsers fill this list only while it is null, so once one theme has set it on this
     * instance, a later loadTheme keeps it. The same null guard applies to mUponImg, mMaskImg, the
     * two colour maps and the two layer drawables.
     */
    private ArrayList<Drawable> mIconBg;
    private ArrayList<Drawable> mUponImg;
    private Drawable mMaskImg;
    /**
     * The factor applied to the app icon's size in mergeBitmap; 1 keeps full size. It is
     * overwritten only when a scale value parses as a float.
     */
    private float mScale = 1.0f;
    /**
     * Set to true by loadTheme even when the appfilter could not be read; waitThemeInitFinish
     * checks it before waiting.
     */
    public boolean isThemeInitFinish;
    /**
     * Read from the first attribute of a layer_iconback element; mLayerUponDrawable comes from
     * layer_iconupon in the same way.
     */
    private Drawable mLayerBackDrawable;
    private Drawable mLayerUponDrawable;
    /**
     * Created on first use and shared by getIconBackgroundDrawable and getUponDrawable.
     */
    private Random mRandom;
    /**
     * Keyed by the first character of a component name, as a one-character string, so the randomly
     * chosen background for that key stays the same on later calls.
     */
    private HashMap<String, Drawable> mIconBgOrder;
    private HashMap<String, Drawable> mIconUponOrder;
    /**
     * The monitor that pairs loadTheme's notifyAll with the bounded wait in waitThemeInitFinish.
     */
    private final Object lock = new Object();
    /**
     * Used only by the DOM fallback in initByAppfilter; it stays null if the factory cannot build
     * a parser.
     */
    private DocumentBuilder mDocBuilder;
    protected String mAppFilter;
    protected String mCurrentPkg;
    /**
     * Picks the direction in which item and calendar entries go into mDrawableMap.
     */
    protected boolean mApplyTheme;
    /**
     * Filled by parseFromXMLForDrawableList with drawable names and marked category titles, in
     * document order.
     */
    protected ArrayList<String> mDrawableList;
    /**
     * Set to true by loadTheme when the package is not installed, which switches lookups to the
     * downloaded theme's files; nothing in this class sets it back to false.
     */
    protected boolean mIsZipTheme;
    /**
     * Keyed by the drawable name written in the iconbackcolor attributes, not by attribute name.
     */
    protected HashMap<String, Drawable> mIconColorBg;
    private HashMap<String, Drawable> mUponColorImg;
    protected String mPackageName;
    protected Context mContext;
    /**
     * A context whose getResources and getAssets return the theme package's own; for a downloaded
     * theme it is the host context.
     */
    protected Context mSkinContext;

    /**
     * The objects built on the next lines are not stored, so no field is set by them.
     */
    public IconThemeLoader() {
        new SparseArray<Bitmap>();
        new ArrayList<Drawable>();
        new SparseArray<Bitmap>();
        new ArrayList<Drawable>();
        try {
            // On ParserConfigurationException mDocBuilder stays null, and the DOM fallback in
            // initByAppfilter would then fail on its first call.
            mDocBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
        }
        // Defaults to theme mode, so mDrawableMap maps component to drawable.
        mApplyTheme = true;
    }

    /**
     * Loads the icon theme of that package: an installed icon pack from its resources and assets, else a
     * downloaded theme from its unzipped folder (the theme file name under CommonUtils.savePath), whose
     * icon_pack_cfg.xml stands for the appfilter and whose images for the drawables. A theme with no appfilter
     * leaves every icon as it is.
     */
    public final void loadTheme(Context context, String packageName) {
        // mContext and mPackageName are set before any parsing because parseFromXML,
        // getThemeDrawable and the resource lookups all read them.
        mContext = context;
        mPackageName = packageName;
        try {
            final Resources res = context.getPackageManager().getResourcesForApplication(packageName);
            // The wrapper delegates everything else to the host context but reads resources and
            // assets from the theme package, so later code can open theme files through
            // mSkinContext alone.
            mSkinContext = new ContextWrapper(context) {
                @Override
                public Resources getResources() {
                    return res;
                }

                @Override
                public AssetManager getAssets() {
                    return res.getAssets();
                }
            };
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is treated as a downloaded theme: lookups by
            // mPackageName against the host context's resources then usually find nothing, and the
            // code paths guarded by mIsZipTheme load image files instead.
            mSkinContext = context;
            mIsZipTheme = true;
            // CommonUtils.savePath is the root that parseFromXML and parseIconCfgFromXML join with
            // the theme file name, so it is initialised here when still null.
            if (CommonUtils.savePath == null) {
                KKStoreTabHostActivity.initStoragePaths(context);
            }
        }
        try {
            // The name "appfilter" is both the xml resource looked up in the pack and the one name
            // for which parseFromXML falls back to an asset or config file.
            initByAppfilter("appfilter");
        } catch (Exception e) {
            // no appfilter: no icon is themed
        }
        // The flag is set and waiters are woken inside the lock whether parsing succeeded or not,
        // so a worker blocked in waitThemeInitFinish is released either way.
        synchronized (lock) {
            isThemeInitFinish = true;
            lock.notifyAll();
        }
    }

    /** The theme's drawable of that name: a downloaded theme's image, else the icon pack's resource; null when it has none. */
    public final Drawable getThemeDrawable(String name) {
        // Downloaded themes load the image file named by the saved theme file name. Installed
        // packs resolve the name in the pack's own drawables; an id of 0 makes getDrawableFromId
        // return null.
        if (mIsZipTheme) {
            return DimenUtils.loadThemeDrawable(name, getThemeFileName(mContext));
        }
        Resources res = mSkinContext.getResources();
        return getDrawableFromId(res, res.getIdentifier(name, "drawable", mPackageName));
    }

    /**
     * Returns the stored theme package, or a default picked from the host app's package name: two
     * host names share one default, and every other host gets the other one. A value stored with a
     * non-string type throws ClassCastException, which removes the key and returns the default.
     */
    public static String getThemePackageName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSupport = DimenUtils.isSupport;
        String defaultPackageName = "com.oro.launcher.o";
        if (TextUtils.equals("com.welrovan.s20.galaxys.launcher", context.getPackageName()) || TextUtils.equals("launcher.launcher.note", context.getPackageName())) {
            defaultPackageName = "com.oro.launcher.o.s8";
        } else if (TextUtils.equals("com.welrovan.plauncher", context.getPackageName())) {
            defaultPackageName = "com.oro.launcher.o";
        }
        String currentPackage;
        try {
            currentPackage = sp.getString("pref_theme_package_name", defaultPackageName);
        } catch (ClassCastException e) {
            currentPackage = defaultPackageName;
            sp.edit().remove("pref_theme_package_name").commit();
        }
        return currentPackage;
    }

    /**
     * Returns the downloaded theme's folder name, or an empty string when none is saved or the
     * stored value has the wrong type, in which case the key is also removed.
     */
    public static String getThemeFileName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String currentPackage;
        try {
            currentPackage = sp.getString("theme_file_name", "");
        } catch (ClassCastException e) {
            currentPackage = "";
            sp.edit().remove("theme_file_name").commit();
        }
        return currentPackage;
    }

    /**
     * commit writes synchronously; the catch branch repeats the same write with a fresh editor.
     */
    public static void setThemePackageName(Context context, String currentPackage) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("pref_theme_package_name", currentPackage);
            editor.commit();
        } catch (ClassCastException e) {
            sp.edit().putString("pref_theme_package_name", currentPackage).commit();
        }
    }

    public static void setThemeFileName(Context context, String fileName) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme_file_name", fileName).commit();
    }

    /**
     * The caller chooses the key; an empty string means nothing has been saved under it.
     */
    public static String getDefaultDockCN(Context context, String key) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, "");
    }

    public static void saveDefaultDockCN(Context context, String key, ComponentName cn) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Stores ComponentName.toString(), which has the form ComponentInfo{package/class}, not
        // the shorter flattenToString form.
        sp.edit().putString(key, cn.toString()).commit();
    }

    /**
     * 获得当前主题是不是赞过了
     */
    public static boolean getThemeIsLike(Context context, String themePackageName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads the per-theme flag under themePackageName + "_is_like"; setThemeIsLike writes the
        // same key, and the result is false when the key was never written.
        return sp.getBoolean(themePackageName + "_is_like", false);
    }

    /**
     * 保存主题的点赞数量
     */
    public static void setThemeLikeNum(Context context, int likeNum, String themePackageName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Writes the same "_like_num" key that getThemeLikeNum reads.
        sp.edit().putInt(themePackageName + "_like_num", likeNum).commit();
    }

    /**
     * 设置当前主题是不是赞过了
     */
    public static void setThemeIsLike(Context context, String themePackageName, boolean isLike) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(themePackageName + "_is_like", isLike).commit();
    }

    /**
     * 获取主题的点赞数量
     */
    public static int getThemeLikeNum(Context context, int likeNum, String themePackageName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // likeNum is only the fallback: with nothing stored and likeNum 10, the result is 10.
        return sp.getInt(themePackageName + "_like_num", likeNum);
    }

    /**
     * Sends a +1 vote. A ThemeInfo with null themeSource is sent as a third-party theme named by
     * its package name; any other is sent as a store theme named by its display name. The null
     * callback means the reply is not handled here.
     */
    public static void setLikeNumAdd(ThemeInfo themeInfo) {
        Bundle bundle = new Bundle();
        String themeSource = themeInfo.themeSource;
        bundle.putString("product", "Themes");
        bundle.putString("gaid", "");
        String name;
        if (themeSource == null) {
            bundle.putString("class", "third_party_themes");
            name = themeInfo.packageName;
        } else {
            bundle.putString("class", "theme");
            name = themeInfo.name;
        }
        bundle.putString("name", name);
        bundle.putString("vote", "1");
        ThemeRequest.sendRequest("https://votes.example/vote.php", bundle, null);
    }

    /**
     * The -1 counterpart of setLikeNumAdd; here the empty gaid field is added only for store
     * themes.
     */
    public static void setLikeNumMin(ThemeInfo themeInfo) {
        Bundle bundle = new Bundle();
        String themeSource = themeInfo.themeSource;
        bundle.putString("product", "Themes");
        String name;
        if (themeSource == null) {
            bundle.putString("class", "third_party_themes");
            name = themeInfo.packageName;
        } else {
            bundle.putString("gaid", "");
            bundle.putString("class", "theme");
            name = themeInfo.name;
        }
        bundle.putString("name", name);
        bundle.putString("vote", "-1");
        ThemeRequest.sendRequest("https://votes.example/vote.php", bundle, null);
    }

    /**
     * If the first write throws, the key is removed and written again in a single commit.
     */
    public static void setPrefHadChangeTheme(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            sp.edit().putBoolean("pref_had_change_theme", true).commit();
        } catch (Exception e1) {
            sp.edit().remove("pref_had_change_theme").putBoolean("pref_had_change_theme", true).commit();
        }
    }

    /**
     * Returns today's calendar drawable name when the theme has one. Example: prefix "cal_" on day
     * 7 gives "cal_7", which is returned only if the pack defines that drawable or the downloaded
     * theme has that image; otherwise the result is null.
     */
    public final String getCalendarDrawableName(String key) {
        if (mCalendarMap != null) {
            String prefixString = mCalendarMap.get(key);
            if (prefixString != null) {
                StringBuilder bl = new StringBuilder(prefixString);
                String dateStr = "31";
                try {
                    // Calendar.DATE is the day of the month, 1 to 31; if reading it fails, "31" is
                    // used.
                    int date = java.util.Calendar.getInstance().get(java.util.Calendar.DATE);
                    dateStr = date + "";
                } catch (Exception ex) {
                }
                String calendarDrawable = bl.append(dateStr).toString();
                int index = mSkinContext.getResources().getIdentifier(calendarDrawable, "drawable", mPackageName);
                // For downloaded themes the resource id is normally 0, so the second test loads
                // the image file to check that it exists.
                if (index > 0 || (mIsZipTheme && getThemeDrawable(calendarDrawable) != null)) {
                    return calendarDrawable;
                }
            }
        }
        return null;
    }

    /**
     * Both maps are cleared first so that a new theme does not keep the previous mapping; the
     * image fields are not cleared here.
     */
    public final void initByAppfilter(String packageName) throws PackageManager.NameNotFoundException, IOException, SAXException {
        mDrawableMap.clear();
        mCalendarMap.clear();
        PackageManager pm;
        Resources res;
        int fileId;
        try {
            // parseFromXML catches its own parse errors. It throws mainly when the pack has no
            // "appfilter" xml resource and no stream could be opened, because getXml(0) then
            // raises Resources.NotFoundException, which leads to this DOM fallback.
            parseFromXML(packageName);
        } catch (Exception e) {
            InputStream in;
            try {
                in = mSkinContext.getAssets().open(
                        "appfilter.xml");
            } catch (Exception e1) {
                in = null;
                try {
                    fileId = mSkinContext.getResources().getIdentifier(
                            "appfilter.xml", "raw", mPackageName);
                    in = mSkinContext.getResources().openRawResource(fileId);
                } catch (Exception e2) {
                }
            }
            Document doc;
            try {
                // If neither source opened, in is null and parse throws; the exception leaves this
                // method and is swallowed by loadTheme, so the maps stay empty.
                doc = mDocBuilder.parse(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
            Element rootElement = doc.getDocumentElement();
            NodeList items = rootElement.getElementsByTagName("item");

            // Each item adds one entry; when a component appears twice, the later item wins.
            for (int i = 0; i < items.getLength(); i++) {
                Element itemElement = (Element) items.item(i);
                String component = itemElement
                        .getAttribute("component");
                String drawable = itemElement.getAttribute("drawable");
                if (mApplyTheme) {
                    mDrawableMap.put(component, drawable);
                } else {
                    mDrawableMap.put(drawable, component);
                }
            }

            NodeList calendars = rootElement
                    .getElementsByTagName("calendar");
            int count = calendars.getLength();
            // Only the first calendar element is used on this path.
            if (count > 0) {
                Element itemElement = (Element) calendars.item(0);
                String component = itemElement
                        .getAttribute("component");
                String prefix = itemElement.getAttribute("prefix");

                mCalendarMap.put(component, prefix);
                // In theme mode all 31 puts hit the same key, so the last one stays: prefix "cal_"
                // leaves "cal_31". In reverse mode each of "cal_1" to "cal_31" maps back to the
                // component.
                for (int i = 1; i < 32; i++) {
                    if (mApplyTheme) {
                        mDrawableMap.put(component, prefix + i);
                    } else {
                        mDrawableMap.put(prefix + i, component);
                    }
                }
            }

            NodeList iconBg = rootElement
                    .getElementsByTagName("iconback");

            // The null guard keeps backgrounds that are already loaded; only the first iconback
            // element is read.
            if (iconBg.getLength() > 0 && null == mIconBg) {
                mIconBg = new ArrayList<Drawable>(4);
                pm = mSkinContext.getPackageManager();
                try {
                    res = pm.getResourcesForApplication(mPackageName);
                } catch (PackageManager.NameNotFoundException e1) {
                    res = null;
                }

                Element iconBgItemElement = (Element) iconBg
                        .item(0);
                NamedNodeMap attributes = iconBgItemElement.getAttributes();
                int length = attributes.getLength();
                // Every attribute of the element names one background drawable, and attribute
                // names are ignored. For example, img1="bg_a" img2="bg_b" yields two candidates.
                for (int j = 0; j < length; j++) {
                    Node item = attributes.item(j);
                    String bgResName = item.getNodeName();
                    String drawableName = iconBgItemElement.getAttribute(bgResName);
                    int resId = res.getIdentifier(drawableName,
                            "drawable", mPackageName);
                    Drawable drawable = getDrawableFromId(res, resId);
                    // Names that do not resolve give a null drawable and are skipped, so the list
                    // can be shorter than the attribute count.
                    if (null != drawable) {
                        mIconBg.add(drawable);
                    }
                }
            }

            NodeList iconUpon = rootElement
                    .getElementsByTagName("iconupon");

            if (iconUpon.getLength() > 0 && null == mUponImg) {
                mUponImg = new ArrayList<Drawable>(4);
                pm = mSkinContext.getPackageManager();
                try {
                    res = pm.getResourcesForApplication(mPackageName);
                } catch (PackageManager.NameNotFoundException e1) {
                    res = null;
                }

                Element iconFrontItemElement = (Element) iconUpon
                        .item(0);
                NamedNodeMap attributes = iconFrontItemElement
                        .getAttributes();
                int length = attributes.getLength();
                for (int j = 0; j < length; j++) {
                    Node item = attributes.item(j);
                    String frontResName = item.getNodeName();
                    String drawableId = iconFrontItemElement.getAttribute(frontResName);
                    int resId = res.getIdentifier(drawableId,
                            "drawable", mPackageName);
                    Drawable drawable = getDrawableFromId(res, resId);
                    if (null != drawable) {
                        mUponImg.add(drawable);
                    }
                }
            }

            NodeList iconMask = rootElement
                    .getElementsByTagName("iconmask");

            // The mask uses only the first attribute of the first iconmask element.
            if (iconMask.getLength() > 0 && null == mMaskImg) {
                pm = mSkinContext.getPackageManager();
                try {
                    res = pm.getResourcesForApplication(mPackageName);
                } catch (PackageManager.NameNotFoundException e1) {
                    res = null;
                }
                Element iconMaskElement = (Element) iconMask
                        .item(0);
                NamedNodeMap attributes = iconMaskElement.getAttributes();
                Node item = attributes.item(0);
                String maskNodeName = item.getNodeName();
                String drawableName = iconMaskElement.getAttribute(maskNodeName);
                int resId = res.getIdentifier(drawableName,
                        "drawable", mPackageName);
                mMaskImg = getDrawableFromId(res, resId);
            }

            NodeList scaleNodes = rootElement
                    .getElementsByTagName("scale");
            // getElementsByTagName returns an empty list rather than null. With no scale element,
            // item(0) is null, the resulting exception is caught, and mScale keeps its value.
            if (null != scaleNodes) {
                try {
                    Element scaleItemElement = (Element) scaleNodes
                            .item(0);
                    NamedNodeMap attributes = scaleItemElement
                            .getAttributes();
                    Node item = attributes.item(0);
                    String scaleNodeName = item.getNodeName();
                    String scaleString = scaleItemElement
                            .getAttribute(scaleNodeName);
                    mScale = Float.parseFloat(scaleString);
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * Reads the theme's xml resource named packageName. Only when that resource is missing and the
     * name is "appfilter" does it read assets/appfilter.xml instead (a downloaded theme's
     * icon_pack_cfg.xml). Errors met while parsing are caught and logged, and whatever was read
     * before the error is kept.
     */
    private void parseFromXML(String packageName) {
        // The downloaded theme's folder name comes from preferences; it is used for the config
        // path and for every image file loaded below.
        String themeFileName = null;
        if (TextUtils.isEmpty(themeFileName)) {
            themeFileName = getThemeFileName(mContext);
        }
        Resources res = mSkinContext.getResources();
        // 0 when the theme package has no xml resource of that name.
        int id = res.getIdentifier(packageName, "xml", mPackageName);
        InputStream in = null;
        XmlPullParser xmlPullParser = null;
        // The file or asset fallback applies only to the "appfilter" name when the pack has no xml
        // resource for it.
        if (id == 0 && TextUtils.equals(packageName, "appfilter")) {
            // The path is savePath + themeFileName + separator + icon_pack_cfg.xml, with nothing
            // between the first two, so savePath must end with a separator. Installed packs open
            // assets/appfilter.xml instead. If opening fails, the trace is printed and the parser
            // stays null.
            try {
                in = mIsZipTheme ? new FileInputStream(CommonUtils.savePath + themeFileName + File.separator + "icon_pack_cfg.xml")
                        : res.getAssets().open("appfilter.xml");
                xmlPullParser = Xml.newPullParser();
                xmlPullParser.setInput(in, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // When no stream parser was set up, the pack's compiled xml resource is used. This call
        // sits outside the try, so a missing resource throws to initByAppfilter.
        if (xmlPullParser == null) {
            xmlPullParser = mSkinContext.getResources().getXml(id);
        }
        try {
            // The first next() moves past START_DOCUMENT. getName is null for text events, which
            // the name check below skips.
            xmlPullParser.next();
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xmlPullParser.getName();
                if (eventType != XmlPullParser.START_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        if (name != null) {
                            // Missing attributes give null, so a null key or value can enter the
                            // map.
                            if (name.equals("item")) {
                                String component = xmlPullParser.getAttributeValue(null, "component");
                                String drawable = xmlPullParser.getAttributeValue(null, "drawable");
                                if (mApplyTheme) {
                                    mDrawableMap.put(component, drawable);
                                } else {
                                    mDrawableMap.put(drawable, component);
                                }
                            } else if (name.equals("iconback")) {
                                // For downloaded themes the image file is tried first, then the
                                // pack resource when it has a non-zero id; names that resolve to
                                // neither are dropped.
                                if (mIconBg == null) {
                                    int count = xmlPullParser.getAttributeCount();
                                    mIconBg = new ArrayList<Drawable>(count);
                                    for (int i = 0; i < count; i++) {
                                        String iconName = xmlPullParser.getAttributeValue(i);
                                        int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (mIsZipTheme) {
                                            drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                        }
                                        if (idIcon > 0 && drawable == null) {
                                            drawable = getDrawableFromId(res, idIcon);
                                        }
                                        if (drawable != null) {
                                            mIconBg.add(drawable);
                                        }
                                    }
                                    // Each background bitmap is checked with findTransparentPixel, and the check
                                    // stops at the first result that is not -1. The cast expects
                                    // BitmapDrawable, so any other drawable type throws, and the
                                    // outer catch then ends the whole parse.
                                    if (mIsZipTheme) {
                                        boolean isInsertTransparentPixel = true;
                                        for (int i = 0; i < mIconBg.size(); i++) {
                                            BitmapDrawable bitmapDrawable = (BitmapDrawable) mIconBg.get(i);
                                            Bitmap bitmap = bitmapDrawable.getBitmap();
                                            int pixel = findTransparentPixel(bitmap);
                                            if (pixel != -1) {
                                                isInsertTransparentPixel = false;
                                                break;
                                            }
                                        }
                                        if (isInsertTransparentPixel) {
                                            new ArrayList<Drawable>(mIconBg);
                                        }
                                    }
                                }

                            } else if (name.equals("iconbackcolor")) {
                                // For downloaded themes the file is used only when the resource id
                                // is 0. Otherwise getDrawableFromId is called, and with id 0 in an
                                // installed pack it returns null and the entry is skipped.
                                if (mIconColorBg == null) {
                                    int count = xmlPullParser.getAttributeCount();
                                    mIconColorBg = new HashMap<String, Drawable>();
                                    for (int i = 0; i < count; i++) {
                                        String iconName = xmlPullParser.getAttributeValue(i);
                                        int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (idIcon == 0 && mIsZipTheme) {
                                            drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, idIcon);
                                        }
                                        if (drawable != null) {
                                            mIconColorBg.put(iconName, drawable);
                                        }
                                    }
                                }
                            } else if (name.equals("iconupon")) {
                                // Overlay images follow the same resolution rule as the colour
                                // backgrounds above, but are kept in document order.
                                if (mUponImg == null) {
                                    int count = xmlPullParser.getAttributeCount();
                                    mUponImg = new ArrayList<Drawable>(count);
                                    for (int i = 0; i < count; i++) {
                                        String iconName = xmlPullParser.getAttributeValue(i);
                                        int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (idIcon == 0 && mIsZipTheme) {
                                            drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, idIcon);
                                        }
                                        if (drawable != null) {
                                            mUponImg.add(drawable);
                                        }
                                    }
                                }
                            } else if (name.equals("iconuponcolor")) {
                                if (mUponColorImg == null) {
                                    int count = xmlPullParser.getAttributeCount();
                                    mUponColorImg = new HashMap<String, Drawable>();
                                    for (int i = 0; i < count; i++) {
                                        String iconName = xmlPullParser.getAttributeValue(i);
                                        int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                        Drawable drawable = null;
                                        if (idIcon == 0 && mIsZipTheme) {
                                            drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                        } else {
                                            drawable = getDrawableFromId(res, idIcon);
                                        }
                                        if (drawable != null) {
                                            mUponColorImg.put(iconName, drawable);
                                        }
                                    }
                                }
                            } else if (name.equals("iconmask")) {
                                // Downloaded themes try the image file first; the resource is used
                                // only when the file gave nothing and the id is non-zero.
                                if (mMaskImg == null) {
                                    String iconName = xmlPullParser.getAttributeValue(0);
                                    if (mIsZipTheme) {
                                        mMaskImg = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                    }
                                    int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                    if (mMaskImg == null && idIcon > 0) {
                                        mMaskImg = getDrawableFromId(res, idIcon);
                                    }

                                }
                            } else if (name.equals("layer_iconback")) {
                                // Only the first attribute is read, and the result is stored even
                                // when null, so a later layer_iconback element can still set it.
                                if (mLayerBackDrawable == null) {
                                    String iconName = xmlPullParser.getAttributeValue(0);
                                    int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                    Drawable drawable = null;
                                    if (idIcon == 0 && mIsZipTheme) {
                                        drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                    } else {
                                        drawable = getDrawableFromId(res, idIcon);
                                    }
                                    mLayerBackDrawable = drawable;
                                }
                            } else if (name.equals("layer_iconupon")) {
                                if (mLayerUponDrawable == null) {
                                    String iconName = xmlPullParser.getAttributeValue(0);
                                    int idIcon = res.getIdentifier(iconName, "drawable", mPackageName);
                                    Drawable drawable = null;
                                    if (idIcon == 0 && mIsZipTheme) {
                                        drawable = DimenUtils.loadThemeDrawable(iconName, themeFileName);
                                    } else {
                                        drawable = getDrawableFromId(res, idIcon);
                                    }
                                    mLayerUponDrawable = drawable;
                                }
                            } else if (name.equals("scale")) {
                                // For example "0.8" sets 0.8f; an unparseable or missing value
                                // leaves mScale unchanged.
                                String scaleString = xmlPullParser.getAttributeValue(0);
                                try {
                                    mScale = Float.parseFloat(scaleString);
                                } catch (Exception e) {
                                }
                            } else if (name.equals("calendar")) {
                                // Unlike the DOM path, every calendar element is handled here, and
                                // later ones overwrite earlier prefixes for the same component.
                                String component = xmlPullParser.getAttributeValue(null, "component");
                                String prefix = xmlPullParser.getAttributeValue(null, "prefix");
                                mCalendarMap.put(component, prefix);
                                for (int i = 1; i <= 31; i++) {
                                    if (mApplyTheme) {
                                        mDrawableMap.put(component, prefix + i);
                                    } else {
                                        mDrawableMap.put(prefix + i, component);
                                    }
                                }
                            }

                        }
                    } // end if
                }
                // The loop ends on END_DOCUMENT; an exception ends it early.
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
        } finally {
            // Only a stream opened by this method is closed here; the resource parser is not
            // closed here.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                }
            }
        }
    }


    /**
     * An existing list is reused and cleared, so callers holding it see the new content. A failure
     * leaves whatever was added before it.
     */
    protected final void initByDrawable() {
        if (mDrawableList == null) {
            mDrawableList = new ArrayList<String>();
        } else {
            mDrawableList.clear();
        }
        try {
            parseFromXMLForDrawableList();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the pack's xml resource named "drawable". Items add their drawable name, and
     * categories add their title with a "<>" prefix, so title Tools becomes "<>Tools". A missing
     * resource makes getXml throw to initByDrawable.
     */
    private void parseFromXMLForDrawableList() {
        Resources res = mSkinContext.getResources();
        int id = res.getIdentifier("drawable", "xml", mPackageName);
        XmlPullParser xmlPullParser = mSkinContext.getResources().getXml(id);
        try {
            xmlPullParser.next();
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // The try is per event, so an exception on one event is dropped and the loop goes
                // on.
                try {
                    String name = xmlPullParser.getName();
                    if (eventType != XmlPullParser.START_DOCUMENT) {
                        if (eventType == XmlPullParser.START_TAG) {
                            if (name != null) {
                                if (name.equals("item")) {
                                    String drawable = xmlPullParser.getAttributeValue(null, "drawable");
                                    mDrawableList.add(drawable);
                                } else if (name.equals("category")) {
                                    String title = xmlPullParser.getAttributeValue(null, "title");
                                    mDrawableList.add("<>" + title);
                                }
                            }

                        } // end if
                    }
                    eventType = xmlPullParser.next();
                } catch (Exception e) {

                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second argument of Uri.encode is a set of characters to leave as they are, not a regular
     * expression. So "a b?x=1" becomes "a%20b?x=1", and a "%" already in the URL is kept rather
     * than escaped again.
     */
    public static String encodeUrl(String url) {
        String allowRegex = "-![.:/,%?&=]";
        return Uri.encode(url, allowRegex);
    }

    public static Drawable getDrawableFromId(Resources res, int drawId) {
        Drawable drawable = null;
        try {
            // With an id of 0 or an unknown id this throws Resources.NotFoundException, which
            // becomes a null result; other exceptions propagate.
            drawable = res.getDrawable(drawId);
        } catch (Resources.NotFoundException e) {
        }

        return drawable;
    }

    public final String getAppFilter() {
        return mAppFilter;
    }

    /**
     * The key must match the map's direction: a component in theme mode, a drawable name when
     * mApplyTheme is false. A missing key gives null.
     */
    public final String getDrawableName(String component) {
        if (mDrawableMap == null) {
            return null;
        }
        if (mDrawableMap.containsKey(component)) {
            return mDrawableMap.get(component);
        }
        return null;
    }


    /**
     * Picks one background per first character of the component name, with "a" used for an empty
     * name. The first pick for a character is random and cached, so all components starting with
     * that character share it.
     */
    public final Drawable getIconBackgroundDrawable(String componentName) {

        char c;
        if (!TextUtils.isEmpty(componentName)) {
            c = componentName.charAt(0);
        } else {
            c = 'a';
        }

        if (mIconBgOrder == null) {
            mIconBgOrder = new HashMap<String, Drawable>();
        }
        Drawable background = mIconBgOrder.get(String.valueOf(c));
        if (background != null) {
            return background;
        }

        if (mIconBg == null) {
            return null;
        }

        int count = mIconBg.size();

        if (count == 0) {
            return null;
        }

        // With a single background it is returned directly, without touching the cache or mRandom.
        if (count == 1) {
            return mIconBg.get(0);
        }

        if (mRandom == null) {
            mRandom = new Random();
        }
        // With three backgrounds, nextInt(3) gives 0, 1 or 2, and that drawable is stored under
        // the character, for example "c", for every later call.
        int index = mRandom.nextInt(count);
        background = mIconBg.get(index);
        mIconBgOrder.put(String.valueOf(c), background);
        return background;
    }

    public final Drawable getMaskDrawable() {
        return mMaskImg;
    }

    public final float getScale() {
        return mScale;
    }

    public final Context getSkinContext() {
        return mSkinContext;
    }

    /**
     * The appfilter entry keyed ":LAUNCHER_ACTION_APP_DRAWER" names the drawer icon, so this works
     * only in theme mode. Only pack resources are searched, never a downloaded theme's image
     * files.
     */
    public final Drawable getThemeAllAppsIcon() {
        if (mDrawableMap == null) {
            return null;
        }
        String componentName = mDrawableMap
                .get(":LAUNCHER_ACTION_APP_DRAWER");
        if (componentName == null) {
            return null;
        }
        Resources res = mSkinContext.getResources();
        int id = res.getIdentifier(componentName,
                "drawable", mPackageName);
        if (id > 0) {
            return getDrawableFromId(res, id);
        }
        return null;
    }

    public final String getThemePackageName() {
        return mPackageName;
    }

    /**
     * Uses the same caching scheme as getIconBackgroundDrawable, but with its own cache map and
     * the overlay list, so the background and overlay chosen for one character are picked
     * independently.
     */
    public final Drawable getUponDrawable(String componentName) {
        char c;
        if (!TextUtils.isEmpty(componentName)) {
            c = componentName.charAt(0);
        } else {
            c = 'a';
        }
        if (mIconUponOrder == null) {
            mIconUponOrder = new HashMap<String, Drawable>();
        }
        Drawable uponImg = mIconUponOrder.get(String.valueOf(c));
        if (uponImg != null) {
            return uponImg;
        }
        if (mUponImg == null) {
            return null;
        }

        int count = mUponImg.size();

        if (count == 0) {
            return null;
        }

        if (count == 1) {
            return mUponImg.get(0);
        }

        if (mRandom == null) {
            mRandom = new Random();
        }
        int index = mRandom.nextInt(count);
        uponImg = mUponImg.get(index);
        mIconUponOrder.put(String.valueOf(c),uponImg);
        return uponImg;
    }

    public final HashMap<String, String> getmDrawableMap() {
        return mDrawableMap;
    }

    /**
     * True once the theme supplied a mask that resolved to a drawable.
     */
    public final boolean supportIconMask() {
        return mMaskImg != null;
    }

    /**
     * On a worker thread, blocks for at most one second until loadTheme signals the end of
     * parsing. It returns at once when parsing has already finished.
     */
    @WorkerThread
    public final void waitThemeInitFinish() {
        // The main thread never waits, so it can go on with a theme that is still loading.
        if(Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        if (isThemeInitFinish) {
            return;
        }
        synchronized (lock) {
            try {
                // The one-second limit returns control even when no notifyAll comes.
                lock.wait(1000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a themed icon the same size as bitmap. The background and upon layers are stretched
     * to the full icon, and the icon itself is shrunk by scale around the centre. Once merged, the
     * bitmap argument is recycled, so callers must use only the returned bitmap afterwards.
     */
    public static Bitmap mergeBitmap(Bitmap defaultBitmap, Bitmap bitmap, Bitmap uponBitmap, Bitmap mask, float scale) {
        // With no usable background the icon is not themed at all: the app icon is returned as it is.
        if (defaultBitmap == null || defaultBitmap.isRecycled()) {
            return bitmap;
        }
        // A usable icon is required: a null or recycled icon, or a recycled overlay, gives null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        if (uponBitmap != null && uponBitmap.isRecycled()) {
            return null;
        }
        int iconWidth = bitmap.getWidth();
        int iconHeight = bitmap.getHeight();
        // The output takes the app icon's size; the background is stretched from its own size onto
        // the full icon.
        Bitmap newBitmap = Bitmap.createBitmap(iconWidth, iconHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();

        int width = defaultBitmap.getWidth();
        int height = defaultBitmap.getHeight();

        // Example: a 192x192 icon with scale 0.8 gives (int)153.6 = 153. The destination rect is
        // then (19, 19, 172, 172), centred and 153 pixels wide.
        int scaleIconWidth = (int) (bitmap.getWidth() * scale);
        int scaleIconHeight = (int) (bitmap.getHeight() * scale);
        Rect backRect = new Rect(0, 0, width, height);
        Rect srcIcoRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect iconRect = new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight());
        Rect desIcoRect = new Rect((iconWidth - scaleIconWidth) / 2,
                (iconHeight - scaleIconHeight) / 2,
                (iconWidth + scaleIconWidth) / 2,
                (iconHeight + scaleIconHeight) / 2);
        // 根据模板的控制合成背景图
        canvas.drawBitmap(defaultBitmap, backRect, srcIcoRect, paint);
        // 应用图标根据遮罩剪裁
        Bitmap ico = mergeMask(bitmap, mask, srcIcoRect);
        canvas.drawBitmap(ico, iconRect, desIcoRect, paint);

        if (uponBitmap != null) {
            int upponWidth = uponBitmap.getWidth();
            int upponHeight = uponBitmap.getHeight();
            Rect upponRect = new Rect(0, 0, upponWidth, upponHeight);
            // The overlay is drawn last, stretched over the full icon, so it covers both the
            // background and the icon.
            canvas.drawBitmap(uponBitmap, upponRect, srcIcoRect, paint);
        }
        // When a mask was applied, mergeMask has already recycled the icon, and this check skips
        // it.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    /**
     * Applies the mask over the whole bitmap. When a mask is given, the input bitmap is recycled
     * and a new one is returned.
     */
    public static Bitmap maskBitmap(Bitmap bitmap, Bitmap mask) {
        int iconWidth = bitmap.getWidth();
        int iconHeight = bitmap.getHeight();
        Rect desIcoRect = new Rect(0, 0, iconWidth, iconHeight);
        return mergeMask(bitmap, mask, desIcoRect);
    }

    protected static Bitmap mergeMask(Bitmap srcImg, Bitmap mOverlay, Rect rect) {

        // With no usable mask, the source is returned as it is and is not recycled.
        if (srcImg == null || mOverlay == null || mOverlay.isRecycled()) {
            return srcImg;
        }
        int iconWidth = srcImg.getWidth();
        int iconHeight = srcImg.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(iconWidth, iconHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint = new Paint();
        int overlayWidth = mOverlay.getWidth();
        int overlayHeight = mOverlay.getHeight();
        Rect srcIcoRect = new Rect(0, 0, iconWidth, iconHeight);
        Rect imageRect = rect;
        // The source is drawn into rect, which may be smaller than the output, leaving the rest
        // transparent.
        canvas.drawBitmap(srcImg, srcIcoRect, imageRect, paint);
        Rect overlayRect = new Rect(0, 0, overlayWidth, overlayHeight);
        newBitmap.setHasAlpha(true);

        // DST_OUT clears the drawn icon where the mask is opaque and keeps it where the mask is
        // transparent; a mask pixel at half alpha halves the icon's alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(mOverlay, overlayRect, rect, paint);

        // The source is recycled here, so callers must use only the returned bitmap.
        if (!srcImg.isRecycled()) {
            srcImg.recycle();
        }
        return newBitmap;
    }

    /**
     * Runs only for downloaded themes whose icon_pack_cfg.xml exists; installed packs and missing
     * files return without parsing.
     */
    public final void parseIconCfgFromXML() throws Exception {
        if (!mIsZipTheme) {
            return;
        }
        String themeFileName = null;
        if (TextUtils.isEmpty(themeFileName)) {
            themeFileName = getThemeFileName(mContext);
        }
        // The path is built exactly as in parseFromXML, so both read the same config file.
        String path = CommonUtils.savePath + themeFileName + File.separator + "icon_pack_cfg.xml";
        boolean mIsExists = CommonUtils.fileExists(path);
        if(!mIsExists) {
            return;
        }
       File file = new File(path);
        InputStream in = new FileInputStream(file);
        // 1. 获取SAXParserFactory工厂实例
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // 2. 通过工厂得到解析器实例
        SAXParser sp = spf.newSAXParser();
        // 3. 构造事件处理器
        DefaultHandler handler = new DefaultHandler() {

            /**
             * 解析文档开始调用
             */
            @Override
            public final void startDocument() throws SAXException {
                super.startDocument();
            }

            /**
             * 在解析到元素开始部分时会调用
             *
             * @param uri        命名空间
             * @param localName  去除了命名空间的标签名
             * @param qName      原始标签名
             * @param attributes 当前标签的所有属性
             */
            @Override
            public final void startElement(String uri, String localName,  // 元素名称
                                     String qName, Attributes attributes) throws SAXException { // 元素属性
                super.startElement(uri, localName, qName, attributes);
                // Only the first attribute is read; an element with no attributes gives null here
                // and is skipped.
                String value = attributes.getValue(0);
                if (TextUtils.isEmpty(value)) {
                    return;
                }
               // This element's value is parsed as a whole integer; for every other element the
               // last character is dropped first, so "80%" gives 80.
               if ("cut_as_base_icon_f".equals(qName)) {
                    int dimension = Integer.parseInt(value);
                    return;
                } else {
                    // A one-character value leaves an empty string, and the NumberFormatException
                    // propagates out of parse and out of parseIconCfgFromXML.
                    int dimension = Integer.parseInt(value.substring(0, value.length() - 1));
                    if ("add_base_icon_and_app_icon_zoom_down".equals(qName)) {
                        return;
                    }
                    if ("add_mask_icon_and_special_app_icon_zoom".equals(qName)) {
                        return;
                    }
                    if ("add_mask_icon_and_square_app_icon_zoom".equals(qName)) {
                        return;
                    }
                    if ("add_mask_icon_and_circle_app_icon_zoom".equals(qName)) {
                        return;
                    }
                    if ("cut_as_base_icon_and_circle_app_icon_need_zoom_up".equals(qName)) {
                        return;
                    }
                }
            }

            /**
             * 解析到字符数据时调用
             */
            @Override
            public final void characters(char[] ch, int start, int length)
                    throws SAXException {
                super.characters(ch, start, length);
            }

            /**
             * 解析到元素结束时调用
             */
            @Override
            public final void endElement(String uri, String localName, String qName)
                    throws SAXException {
                super.endElement(uri, localName, qName);
            }

            /**
             * 解析到文档结束调用
             */
            @Override
            public final void endDocument() throws SAXException {
                super.endDocument();
            }


        };
        // 4. 开始解析
        try {
            // The stream is closed in finally whether parsing succeeds or throws.
            sp.parse(in, handler);
        } finally {
            in.close();
        }
    }


    /** The index (y * width + x) of the first fully transparent pixel of the bitmap, or -1 when it has none. */
    static int findTransparentPixel(Bitmap bitmap) {
        // Copies every pixel into an int array, using width*height ints of memory.
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // The top 8 bits of an ARGB int are alpha, so 0x00FFFFFF counts as transparent and
            // 0x01FFFFFF does not.
            if ((pixels[i] >>> 24) == 0) return i;
        }
        return -1;
    }
}
