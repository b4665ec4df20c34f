/*
 * Builds the home screen grid for the current display. It reads every profile entry of the
 * device-profile xml and keeps the one whose minimum size in dp lies nearest the display's short
 * and long sides. It copies that profile's values, lets a saved grid preference override rows and
 * columns, and then derives the icon bitmap size and a landscape and a portrait DeviceProfile;
 * getDeviceProfile hands out the one for the current orientation.
 */
package com.torrovex.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Xml;

import com.welrovan.oreo.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

import app.prefs.CommonUtils;
import app.util.AppUtils;

/**
 * The grid of the home screen (rows, columns, dock slots, icon sizes), chosen from the profiles in
 * res/xml/launcher_device_profiles.xml as the one whose minimum size in dp lies closest to the display.
 */
public class InvariantDeviceProfile {
    public String name;
    /** The xml resource of the default workspace: the folders the home screen starts with. */
    public int defaultLayoutId;
    public float minWidthDps;
    public float minHeightDps;
    public int numRows;
    public int numColumns;
    public int numFolderRows;
    public int numFolderColumns;
    public int numHotseatIcons;
    public float iconSize;
    public float iconTextSize;
    public float hotseatIconSize;
    /** The size in px of the bitmaps icons are drawn into: the largest icon size in use. */
    public int iconBitmapSize;
    public DeviceProfile landscapeProfile;
    public DeviceProfile portraitProfile;

    /**
     * Left empty; getPredefinedProfiles fills the fields of each instance it makes.
     */
    InvariantDeviceProfile() {
    }

    public InvariantDeviceProfile(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Configuration config = context.getResources().getConfiguration();
        // The short side is matched against minWidthDps and the long one against minHeightDps, so
        // either orientation picks the same profile; a 640 by 360 dp display is looked up as 360
        // by 640.
        float smallestDp = Math.min(config.screenWidthDp, config.screenHeightDp);
        float largestDp = Math.max(config.screenWidthDp, config.screenHeightDp);
        InvariantDeviceProfile closest = findClosestProfile(getPredefinedProfiles(context), smallestDp, largestDp);
        name = closest.name;
        defaultLayoutId = closest.defaultLayoutId;
        minWidthDps = closest.minWidthDps;
        minHeightDps = closest.minHeightDps;
        numRows = closest.numRows;
        numColumns = closest.numColumns;
        numFolderRows = closest.numFolderRows;
        numFolderColumns = closest.numFolderColumns;
        numHotseatIcons = closest.numHotseatIcons;
        iconSize = closest.iconSize;
        iconTextSize = closest.iconTextSize;
        hotseatIconSize = closest.hotseatIconSize;
        // the grid chosen on the desktop settings page: "desktop_grid_<rows>_<columns>"
        String[] grid = String.valueOf(CommonUtils.getStringCustomDefault(context, "ui_desktop_grid_layout", "")).split("_");
        // Only a value with exactly four underscore-separated parts overrides the grid;
        // "desktop_grid_5_4" gives 5 rows and 4 columns, while the empty default splits into one
        // part and keeps the profile's grid.
        if (grid.length == 4) {
            numRows = Integer.parseInt(grid[2]);
            numColumns = Integer.parseInt(grid[3]);
        }
        // Uses the larger of the two icon sizes; 48 and 56 dp give 56 dp in px.
        iconBitmapSize = Utilities.pxFromDp(Math.max(iconSize, hotseatIconSize), dm);

        int smallSide = Utilities.pxFromDp(smallestDp, dm);
        int largeSide = Utilities.pxFromDp(largestDp, dm);
        Point smallestSize = new Point(smallSide, smallSide);
        Point largestSize = new Point(largeSide, largeSide);
        // The landscape profile gets the long side before the short one, the portrait profile the
        // reverse.
        landscapeProfile = new DeviceProfile(context, this, smallestSize, largestSize, largeSide, smallSide, true);
        portraitProfile = new DeviceProfile(context, this, smallestSize, largestSize, smallSide, largeSide, false);
    }

    static ArrayList<InvariantDeviceProfile> getPredefinedProfiles(Context context) {
        ArrayList<InvariantDeviceProfile> profiles = new ArrayList<>();
        // Try-with-resources closes the parser however the loop ends.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.launcher_device_profiles)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "profile".equals(parser.getName())) {
                    TypedArray a = context.obtainStyledAttributes(Xml.asAttributeSet(parser), AppUtils.InvariantDeviceProfile);
                    InvariantDeviceProfile profile = new InvariantDeviceProfile();
                    profile.name = a.getString(7);
                    profile.defaultLayoutId = a.getResourceId(0, 0);
                    profile.minWidthDps = a.getFloat(6, 0);
                    profile.minHeightDps = a.getFloat(5, 0);
                    profile.numRows = a.getInt(12, 0);
                    profile.numColumns = a.getInt(8, 0);
                    // These are read after numRows and numColumns because folder rows, folder
                    // columns and dock slots fall back to those values; hotseatIconSize likewise
                    // falls back to iconSize.
                    profile.numFolderRows = a.getInt(10, profile.numRows);
                    profile.numFolderColumns = a.getInt(9, profile.numColumns);
                    profile.numHotseatIcons = a.getInt(11, profile.numColumns);
                    profile.iconSize = a.getFloat(3, 0);
                    profile.iconTextSize = a.getFloat(2, 0);
                    profile.hotseatIconSize = a.getFloat(1, profile.iconSize);
                    // Each obtained TypedArray is recycled before the next profile.
                    a.recycle();
                    profiles.add(profile);
                }
            }
        } catch (Exception e) {
            // Any parse or resource error becomes an unchecked exception instead of a partial
            // list.
            throw new RuntimeException(e);
        }
        return profiles;
    }

    /** The profile at the smallest distance (in dp) from the display's width and height. */
    static InvariantDeviceProfile findClosestProfile(ArrayList<InvariantDeviceProfile> profiles, float width, float height) {
        InvariantDeviceProfile closest = null;
        float closestDistance = Float.MAX_VALUE;
        for (InvariantDeviceProfile profile : profiles) {
            // Distance in dp: a 360 by 640 display against a 320 by 480 profile gives hypot(40,
            // 160), about 164.9.
            float distance = (float) Math.hypot(width - profile.minWidthDps, height - profile.minHeightDps);
            // Strict comparison keeps the earlier profile on a tie.
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = profile;
            }
        }
        // Null when the list is empty.
        return closest;
    }

    public DeviceProfile getDeviceProfile(Context context) {
        // Any orientation other than landscape gets the portrait profile.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? landscapeProfile : portraitProfile;
    }
}
