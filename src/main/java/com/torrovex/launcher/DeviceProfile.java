/*
 * Computes the pixel sizes the launcher uses for one orientation: workspace cells, icons, hotseat
 * bar, folder cells, all-apps cells and workspace padding. It works from resources, the grid in
 * inv, the window size passed in and user preferences. The constructor reads fixed resource
 * dimensions and runs updateIconSize, shrinking icons when the rows overflow the height left after
 * getWorkspacePadding, then sizes folder cells the same way. Window insets in mInsets, set through
 * updateInsets, are read by the padding, layout and folder-bounds methods. layout applies the
 * results to the launcher's views and then notifies registered listeners.
 */
package com.torrovex.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import app.prefs.CommonUtils;
import com.welrovan.oreo.R;
import com.torrovex.launcher.badge.BadgeRenderer;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.theme.LauncherThemeUtil;

import java.util.ArrayList;

/**
 * Stores the device-specific configuration data.
 */
public final class DeviceProfile {

    // Device properties
    public final InvariantDeviceProfile inv;
    /**
     * Read from boolean resources in the constructor; isPhone is true only when neither tablet
     * flag is set.
     */
    public final boolean isTablet;
    public final boolean isLargeTablet;
    public final boolean isPhone;
    /**
     * Combined with isLandscape in isVerticalBarLayout to move the hotseat to the side of the
     * screen.
     */
    public final boolean transposeLayoutWithOrientation;
    public final boolean isLandscape;
    /**
     * Padding the platform reports for a widget hosted under this package; layout subtracts its
     * right edge from the phone search-bar margin.
     */
    public final Rect defaultWidgetPadding;


    // Device dimension properties
    public final int widthPx;
    public final int heightPx;
    /**
     * Taken from the larger or smaller of the min/max sizes depending on orientation; most sizing
     * below works from these rather than widthPx/heightPx.
     */
    public final int availableWidthPx;
    public final int availableHeightPx;


    // Workspace
    public final int edgeMarginPx;
    /**
     * Starts equal to edgeMarginPx; used as each side's workspace margin on phones and, multiplied
     * by four, as the folder fit allowance.
     */
    private int desiredWorkspaceLeftRightMarginPx;
    private final int pageIndicatorHeightPx;
    private final int pageIndicatorLandGutterLeftNavBarPx;
    private final int pageIndicatorLandWorkspaceOffsetPx;
    private final int pageIndicatorLandGutterRightNavBarPx;
    private final int defaultPageSpacingPx;
    private final int topWorkspacePadding;

    public int cellWidthPx;
    public int cellHeightPx;
    public int iconSizePx;
    public int allAppsIconSizePx;
    public int iconTextSizePx;
    /**
     * Height of one line of workspace label text at iconTextSizePx, kept for the hotseat cell
     * height in getCellHeight.
     */
    private int iconTextSizeHeight;
    public int iconDrawablePaddingPx;
    public int iconDrawablePaddingOriginalPx;
    public int dropTargetBarSizePx;

    // Hotseat
    public int hotseatBarHeightPx;
    public int hotseatIconSizePx;
    public int hotseatCellHeightPx;
    /**
     * Only read from preferences in portrait, so it stays false in landscape and every
     * search-dependent size below is skipped there.
     */
    public boolean hotseatShowSearch;

    private int hotseatBarBottomPaddingPx;
    private int hotseatLandGutterPx;

    //folder
    public int folderBackgroundOffset;
    public int folderIconPreviewPadding;
    public int folderIconSizePx;
    public int folderCellWidthPx;
    public int folderCellHeightPx;
    public int folderChildIconSizePx;
    public int folderChildDrawablePaddingPx;

    // All apps button
    public int allAppsButtonVisualSize;

    // Folder cell scale factor
    public float folderIconScale = 1f;

    /**
     * custom setting stuff
     */
    public BadgeRenderer mBadgeRenderer;
    public int iconLabelColor;
    public int allAppsLabelColor;
    public int allAppsNumRows;
    public int allAppsNumCols;
    /**
     * These customization values are loaded at the end of the constructor and only stored here;
     * none of them changes the sizes this class computes, except iconSizePxScale in the hotseat
     * case of getCellHeight.
     */
    public float iconSizeScale = 1f;
    public float iconTextSizeScale = 1f;
    public float allAppsIconTextSizeScale;
    public float iconSizePxScale = 1f;
    public float allAppsiconSizePxScale;
    public float allAppsIconTextSizePx;
    public boolean iconShadow = true;
    public boolean allAppsIconTextShadow;
    public boolean iconTextSingleLine = true;
    public boolean allAppsTextSingleLine = true;
    public boolean iconTextVisible = true;
    public boolean allAppsTextVisible = true;

    public final int workspaceSpringLoadedBottomSpace;
    public float workspaceSpringLoadShrinkFactor;

    /**
     * Stays (1, 1) except on profiles returned by getMultiWindowProfile, where it holds the ratio
     * of that profile's cell size to the full-screen one.
     */
    public final PointF appWidgetScale;

    /**
     * Window insets set by updateInsets; getWorkspacePadding, layout,
     * shouldIgnoreLongPressToOverview and getAbsoluteOpenFolderBounds all read it, so it must be
     * current before they run.
     */
    private Rect mInsets;

    /**
     * Listeners called at the end of layout when notifyListeners is true; duplicates are rejected
     * on add.
     */
    private ArrayList<LauncherLayoutChangeListener> mListeners;

    // Overview mode
    private final int overviewModeMinIconZoneHeightPx;
    private final int overviewModeMaxIconZoneHeightPx;
    private final int overviewModeBarItemWidthPx;
    private final int overviewModeBarSpacerWidthPx;
    /**
     * Integer percentage from resources divided by 100; the cast comes first so the division is in
     * float, e.g. 20 gives 0.2.
     */
    private final float overviewModeIconZoneRatio;

    /**
     * Reused result of getCellSizeForAllApps, recreated only when null or when its width is 0.
     */
    private Point mAllCellPoint;

    public DeviceProfile(Context context, InvariantDeviceProfile inv,
                  Point minSize, Point maxSize,
                  int width, int height, boolean isLandscape) {

        // Full-screen profiles keep this identity scale; getMultiWindowProfile overwrites it on
        // the profile it builds.
        appWidgetScale = new PointF(1.0f, 1.0f);

        mInsets = new Rect();
        mListeners = new ArrayList<>();

        this.inv = inv;
        this.isLandscape = isLandscape;

        Resources resources = context.getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();

        isTablet = resources.getBoolean(R.bool.is_tablet);
        isLargeTablet = resources.getBoolean(R.bool.is_large_tablet);
        isPhone = !isTablet && !isLargeTablet;

        transposeLayoutWithOrientation = resources.getBoolean(R.bool.hotseat_transpose_layout_with_orientation);

        // Names this class inside the app's own package so the platform can return the default
        // widget padding for this package.
        ComponentName cn = new ComponentName(context.getPackageName(),
                this.getClass().getName());
        defaultWidgetPadding = AppWidgetHostView.getDefaultPaddingForWidget(context, cn, null);

        edgeMarginPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_edge_margin);
        desiredWorkspaceLeftRightMarginPx = edgeMarginPx;
        pageIndicatorHeightPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_page_indicator_height);
        pageIndicatorLandGutterLeftNavBarPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_page_indicator_gutter_width_left_nav_bar);
        pageIndicatorLandWorkspaceOffsetPx = resources.getDimensionPixelSize(
                R.dimen.all_apps_caret_workspace_offset);
        pageIndicatorLandGutterRightNavBarPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_page_indicator_gutter_width_right_nav_bar);
        defaultPageSpacingPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_page_spacing);

        topWorkspacePadding = resources.getDimensionPixelSize(R.dimen.dynamic_grid_workspace_top_padding);

        overviewModeMinIconZoneHeightPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_overview_min_icon_zone_height);
        overviewModeMaxIconZoneHeightPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_overview_max_icon_zone_height);
        overviewModeBarItemWidthPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_overview_bar_item_width);
        overviewModeBarSpacerWidthPx = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_overview_bar_spacer_width);
        // Float cast before dividing by 100 avoids integer division, which would turn every
        // percentage below 100 into 0.
        overviewModeIconZoneRatio = (float) resources.getInteger(
                R.integer.config_dynamic_grid_overview_icon_zone_percentage) / 100;
        iconDrawablePaddingOriginalPx =
                resources.getDimensionPixelSize(R.dimen.dynamic_grid_icon_drawable_padding);

        dropTargetBarSizePx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_drop_target_size);

        workspaceSpringLoadedBottomSpace = resources.getDimensionPixelSize(
                R.dimen.dynamic_grid_min_spring_loaded_space);

        // When Utilities.isAllScreenDevice reports true, the portrait hotseat bar is grown by
        // 1.125 below.
        boolean bv = Utilities.isAllScreenDevice(context);

          // Hotseat bar height
         if (isLandscape) {
            hotseatBarHeightPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_height);
        } else {

           // Search-bar preference, with a boolean resource as its default; it picks the taller
           // bar height and later adds label and bottom padding.
           hotseatShowSearch = CommonUtils.getBoolean(context, R.bool.show_hotseat_search, "pref_hotseat_search");
           if (hotseatShowSearch) {
               hotseatBarHeightPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_height_with_search_bar);
               // Integer cross-multiplication tests for an exact 9:16 screen without rounding,
               // e.g. 1080 x 1920 gives 17280 on both sides.
               if ((dm.widthPixels * 16) == (dm.heightPixels * 9)) {
                   // Compound assignment with a float narrows back to int by truncation, e.g. 200
                   // becomes 225.
                   hotseatBarHeightPx *= 1.125f;
               }
            } else {
               hotseatBarHeightPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_height);
           }
           if (bv) {
               hotseatBarHeightPx *= 1.125f;
           }
           // With dock labels on, the bar gains 12dp for the label, plus 15dp more when the search
           // bar is also shown.
           boolean showDockAppLabel = SettingData.getShowDockAppLabel(context);
           if (showDockAppLabel && !isLandscape) {
               hotseatBarHeightPx += Utilities.pxFromDp(12, resources.getDisplayMetrics());
               if (hotseatShowSearch) {
                   hotseatBarHeightPx += Utilities.pxFromDp(15f, resources.getDisplayMetrics());
               }
               hotseatCellHeightPx = iconSizePx;
           }
           // With either Utilities flag set and labels hidden, the bar is 30dp shorter than the
           // resource height.
           if ((Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) && !showDockAppLabel
                   && !isLandscape) {
               hotseatBarHeightPx -= Utilities.pxFromDp(30, resources.getDisplayMetrics());
           }
        }
        // Extra bottom room under the hotseat contents, 6dp only for portrait with both labels and
        // search shown; read by getWorkspacePadding and layout.
        hotseatBarBottomPaddingPx = 0;
        if (SettingData.getShowDockAppLabel(context) && !isLandscape && hotseatShowSearch) {
            hotseatBarBottomPaddingPx += Utilities.pxFromDp(6, resources.getDisplayMetrics());
        }
        hotseatLandGutterPx = resources.getDimensionPixelSize(R.dimen.dynamic_grid_hotseat_gutter_width);

        this.widthPx = width;
        this.heightPx = height;

        // Landscape takes the wide side from maxSize and the short height from minSize; portrait
        // does the reverse, so the values fit every rotation of that orientation.
        if (isLandscape) {
            availableWidthPx = maxSize.x;
            availableHeightPx = minSize.y;
        } else {
            availableWidthPx = minSize.x;
            availableHeightPx = maxSize.y;
        }

        // Must run after availableHeightPx and hotseatBarHeightPx are set, because the spring-load
        // shrink factor inside reads both.
        updateIconSize(1f, iconDrawablePaddingOriginalPx, resources, dm);

        // Check to see if the icons fit in the new DeviceProfile. If not, we need to scale down
        // the icons.
        float usedHeight = (cellHeightPx * inv.numRows);
        int maxHeight = (availableHeightPx - getTotalWorkspacePadding().y);
        if (usedHeight > maxHeight) {
            // Proportional shrink, e.g. 5 rows of 100px need 500px but only 450px remain, so scale
            // 0.9; the retry also drops the icon drawable padding to 0.
            float scale = maxHeight / usedHeight;
            updateIconSize(scale, 0, resources, dm);
        }

        // Folder preview.
        int folderBottomPanelSize = resources.getDimensionPixelSize(R.dimen.folder_label_padding_top) +
                resources.getDimensionPixelSize(R.dimen.folder_label_padding_bottom);
        // Height of the folder name strip under the grid: top and bottom padding plus the label
        // text height for the orientation.
        folderBottomPanelSize += Utilities.calculateTextHeight(resources.getDimension(isLandscape
                ? R.dimen.folder_label_text_size_land : R.dimen.folder_label_text_size));

        updateFolderCellSize(1f, dm, resources);
        // Four margins are held back from both width and height as breathing room around an open
        // folder.
        int totalHorizontalPadding = 4 * desiredWorkspaceLeftRightMarginPx;
        float availableWidth = (availableWidthPx - getTotalWorkspacePadding().x - totalHorizontalPadding);
        float workspaceContentWidth = folderCellWidthPx * inv.numFolderColumns;

        // Width scale that would make numFolderColumns cells fit the remaining width.
        float scaleX = availableWidth / workspaceContentWidth;

        float availableHeight = (availableHeightPx
                - getTotalWorkspacePadding().y - totalHorizontalPadding);

        float height2 = folderCellHeightPx * inv.numFolderRows + folderBottomPanelSize;
        float scaleY = availableHeight / height2;

        // The tighter axis wins, and it is applied only when below 1, so folder cells shrink to
        // fit but never grow past their natural size.
        float scale = Math.min(scaleX, scaleY);
        if (scale < 1f) {
            updateFolderCellSize(scale, dm, resources);
        }

        // This is done after iconSizePx is calculated above.
        allAppsButtonVisualSize = (int) (hotseatIconSizePx
                * (1 - (context.getResources().getInteger(R.integer.config_allAppsButtonPaddingPercent) / 100f)));
        // Button size is the hotseat icon reduced by a percentage and then by a fixed dimension,
        // e.g. 150px at 20% gives 120px before the subtraction.
        allAppsButtonVisualSize -= context.getResources().getDimensionPixelSize(R.dimen.all_apps_button_scale_down);


        // Created with the final iconSizePx, so it reflects any shrink applied above.
        mBadgeRenderer = new BadgeRenderer(context, iconSizePx);

        iconSizeScale = CommonUtils.getFloatCustomDefault(context,
                "ui_desktop_icon_scale");
        iconLabelColor = CommonUtils.getIntCustomDefault(context, ContextCompat.getColor(context, R.color.workspace_icon_text_color), "ui_desktop_text_color_dark");

        // Drawer grid size comes from preferences; getCellSizeForAllApps divides by these.
        int allAppsRow = CommonUtils.getDrawerGridRow(context);
        int allAppsColumn = CommonUtils.getDrawerGridColumn(context);
        allAppsNumRows = allAppsRow;
        allAppsNumCols = allAppsColumn;

        allAppsLabelColor = CommonUtils.getIntCustomDefault(context, ContextCompat.getColor(context, R.color.allapps_icon_text_color), "ui_drawer_color");

        // Both desktop icon scale fields read the same preference key, so they start out equal.
        iconTextSizeScale = CommonUtils.getFloatCustomDefault(context,
                "ui_desktop_text_size");
        iconSizePxScale = CommonUtils.getFloatCustomDefault(context,
                "ui_desktop_icon_scale");
        allAppsIconTextSizeScale = CommonUtils.getFloatCustomDefault(context,
                "ui_drawer_text_size");

        iconShadow = CommonUtils.getBooleanCustomDefault(context,
                "ui_desktop_text_shadow", false);
        allAppsIconTextShadow = CommonUtils.getBooleanCustomDefault(context,
                "ui_drawer_text_shadow", false);

        iconTextSingleLine = CommonUtils.getBooleanCustomDefault(context,
                "ui_desktop_text_single_lines", true);
        allAppsTextSingleLine = CommonUtils.getBooleanCustomDefault(context,
                "ui_drawer_text_single_lines", true);

        iconTextVisible = CommonUtils.getBooleanCustomDefault(context,
                "ui_desktop_text_visible", true);
        allAppsTextVisible = CommonUtils.getBooleanCustomDefault(context,
                "ui_drawer_text_visible", true);

        allAppsiconSizePxScale = CommonUtils.getFloatCustomDefault(context,
                "ui_drawer_icon_scale");
    }


    /**
     * Longer screen side in landscape, shorter in portrait, whatever order widthPx and heightPx
     * came in.
     */
    private int getCurrentWidth() {
        return isLandscape ? Math.max(widthPx, heightPx) : Math.min(widthPx, heightPx);
    }

    /**
     * Recomputes folder child icon and cell sizes at the given scale; each dimension is scaled
     * before truncating to int, so small sizes can round down by a pixel.
     */
    private void updateFolderCellSize(float scale, DisplayMetrics dm, Resources resources) {
        InvariantDeviceProfile grid = this.inv;
        float childIconSize = grid.iconSize;
        // With this flag set and a particular theme package active, folder child icons use a grid
        // icon size 4dp larger.
        if (Utilities.IS_O_LAUNCHER) {
            String themePackageName = LauncherThemeUtil.getThemePackageName(LauncherApplication.mInstance,false);
            if ("com.oro.launcher.o.emui".equals(themePackageName)) {
                childIconSize += 4f;
            }
        }
        folderChildIconSizePx = (int) (Utilities.pxFromDp(
                childIconSize, dm) * scale);
        int folderChildTextSizePx = (int) (resources.getDimensionPixelSize(
                R.dimen.folder_child_text_size) * scale);
        int folderCellWidthPadding = (int) (resources.getDimensionPixelSize(
                R.dimen.folder_cell_x_padding) * scale);
        int folderCellHeightPadding = (int) (resources.getDimensionPixelSize(isLandscape
                ? R.dimen.folder_cell_y_padding_land : R.dimen.folder_cell_y_padding) * scale);

        int textHeight = Utilities.calculateTextHeight(folderChildTextSizePx);
        // A cell is the icon plus padding on each side; its height also includes one line of label
        // text.
        folderCellWidthPx = folderChildIconSizePx + 2 * folderCellWidthPadding;
        folderCellHeightPx = folderChildIconSizePx + 2 * folderCellHeightPadding + textHeight;
        this.folderIconScale = scale;
        // Spreads the leftover height, which equals twice the vertical padding, into three gaps,
        // clamped so it is never negative.
        folderChildDrawablePaddingPx = Math.max(0, (folderCellHeightPx
                - folderChildIconSizePx - textHeight) / 3);
    }


    /**
     * Sets icon, text, cell and hotseat sizes from the grid at the given scale and with the given
     * drawable padding. It also derives the spring-load shrink factor and the folder icon size, so
     * every size that depends on iconSizePx is refreshed together.
     */
    private void updateIconSize(float scale, int drawablePadding, Resources resources,
                                DisplayMetrics dm) {
        InvariantDeviceProfile grid = this.inv;
        iconSizePx = (int) (Utilities.pxFromDp(grid.iconSize, dm) * scale);
        // Text size is converted from sp, rounded to whole pixels, then scaled and truncated.
        iconTextSizePx = (int) (Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                grid.iconTextSize, dm)) * scale);
        iconDrawablePaddingPx = drawablePadding;
        hotseatIconSizePx = (int) (Utilities.pxFromDp(grid.hotseatIconSize, dm) * scale);

        allAppsIconSizePx = iconSizePx;
        allAppsIconTextSizePx = iconTextSizePx;
        cellWidthPx = iconSizePx;
        // A workspace cell is exactly icon wide and icon plus padding plus one text line tall.
        cellHeightPx = iconSizePx + drawablePadding + Utilities.calculateTextHeight(iconTextSizePx);
        hotseatCellHeightPx = iconSizePx;
        iconTextSizeHeight = Utilities.calculateTextHeight(iconTextSizePx);

        // With the hotseat on the side the configured shrink percentage is used as is; otherwise
        // it is capped so the shrunk workspace leaves room for the drop target bar and bottom
        // space.
        if (isVerticalBarLayout()) {
            workspaceSpringLoadShrinkFactor = resources.getInteger(
                    R.integer.config_workspaceSpringLoadShrinkPercentage) / 100.0f;
        } else {
            int usedHeight = (availableHeightPx - hotseatBarHeightPx - pageIndicatorHeightPx -
                    topWorkspacePadding);
            int maxShrunkSpringLoadHeight =
                    (dropTargetBarSizePx + workspaceSpringLoadedBottomSpace);
            // Fraction of the usable height left after that reserved space, e.g. 1500px used and
            // 300px reserved gives 0.8; the smaller of this and the configured percentage wins.
            float maxScaleY = (usedHeight - maxShrunkSpringLoadHeight) / (float) usedHeight;
            workspaceSpringLoadShrinkFactor = Math.min(
                    resources.getInteger(R.integer.config_workspaceSpringLoadShrinkPercentage)
                            / 100.0f, maxScaleY);
        }

        // Negative edge margin; subtracting it below adds the margin, so folder icons are one edge
        // margin larger than app icons.
        folderBackgroundOffset = -this.edgeMarginPx;

        folderIconPreviewPadding = resources.getDimensionPixelSize(R.dimen.folder_preview_padding);

        int iconSize = iconSizePx;
        // With either flag set and a particular theme package active, the folder icon base uses
        // the grid icon size plus 4dp, matching updateFolderCellSize.
        if (Utilities.IS_O_LAUNCHER || Utilities.IS_P_LAUNCHER) {
            String themePackageName = LauncherThemeUtil.getThemePackageName(LauncherApplication.mInstance,false);
            if ("com.oro.launcher.o.emui".equals(themePackageName)) {
                iconSize = (int) (Utilities.pxFromDp(
                        grid.iconSize + 4f, dm) * scale);
            }
        }
        folderIconSizePx = iconSize - folderBackgroundOffset;

   }

    /**
     * Returns the size of a cell
     */
    public Point getCellSize() {
        Point result = new Point();

        // Padding is rebuilt on every call, so the result follows the current insets.
        Point padding = getTotalWorkspacePadding();

        int width = availableWidthPx - padding.x;
        // Even division of the padded width, e.g. (1080 - 32) / 4 = 262; with zero columns the
        // width is 0.
        result.x = inv.numColumns != 0 ? width / inv.numColumns : inv.numColumns;

        int height = availableHeightPx - padding.y;
        // With zero rows the whole padded height is returned instead of dividing by zero.
        result.y = inv.numRows != 0 ? height / inv.numRows : height;

        return result;
    }

    /**
     * Returns the size of a cell in allApps
     */
    public Point getCellSizeForAllApps() {
        // Returns the shared mAllCellPoint, so a caller holding it sees the values change on the
        // next call.
        if (mAllCellPoint == null || mAllCellPoint.x == 0) {
            mAllCellPoint = new Point();
        }

        Point padding = getTotalWorkspacePadding();
        // Only padding.x feeds the result; its width division uses allAppsNumCols and gives 0 when
        // that is zero.
        if (hotseatBarHeightPx != 0) {
            padding.y -= hotseatBarHeightPx;
            padding.y += LauncherApplication.mInstance.getResources().getDimension(
                    R.dimen.all_apps_search_bar_height);
        }
        int i = availableWidthPx - padding.x;
        mAllCellPoint.x = allAppsNumCols != 0 ? i / allAppsNumCols : allAppsNumCols;

        // The height available to drawer rows is the full screen height minus the drawer search
        // bar.
        int j = (int) (heightPx - LauncherApplication.mInstance.getResources().getDimension(
                    R.dimen.all_apps_search_bar_height));
        // Portrait always uses six rows
        int rows = isLandscape ? allAppsNumRows : 6;
        // Zero rows returns the whole height rather than dividing by zero.
        mAllCellPoint.y = (rows != 0 ? j / rows : j);

        return mAllCellPoint;
    }

    /**
     * Returns a DeviceProfile that has the same fixed properties as this, but allows cell size
     * and padding to be measured dynamically.
     */
    final DeviceProfile getMultiWindowProfile(Context context, Point mwWindowSize) {
        // Initialize with the better-fit device profile
        DeviceProfile profile = new DeviceProfile(context, inv,
                mwWindowSize, mwWindowSize, mwWindowSize.x, mwWindowSize.y, isLandscape);
        // Get the standard cell size for the multi-window profile
        profile.iconTextSizePx = 0;
        // Without text, a multi-window cell is just the icon plus its drawable padding.
        profile.cellHeightPx = profile.iconSizePx + profile.iconDrawablePaddingPx
                + Utilities.calculateTextHeight(profile.iconTextSizePx);
        // Clearing the bottom padding changes the new profile's workspace padding before
        // getCellSize is measured for the widget scale.
        profile.hotseatBarBottomPaddingPx = 0;
        // Calculate the fixed app widget scale
        float scaleX =  profile.getCellSize().x / (float) getCellSize().x;
        float scaleY =  profile.getCellSize().y / (float) getCellSize().y;
        profile.appWidgetScale.set(scaleX, scaleY);

        return profile;
    }

    /**
     * True only in landscape with the transpose resource set; this single test switches padding,
     * layout and folder bounds between side and bottom hotseat.
     */
    public boolean isVerticalBarLayout() {
        return isLandscape && transposeLayoutWithOrientation;
    }

    /**
     * Returns the layout padding of the workspace.
     */
    public Rect getWorkspacePadding(Rect recycle) {
        // A passed Rect is reused and fully overwritten by set, so callers can avoid an
        // allocation; null gets a new Rect.
        if (recycle == null) {
            recycle = new Rect();
        }
        if (isVerticalBarLayout()) {
            // The hotseat sits on the side; pad the workspace to leave room for it and the
            // page indicator gutter.
            int vPadding = edgeMarginPx;
            // A left inset means the left side of the screen needs the larger gutter; the inset is
            // added on the left and taken off the hotseat side.
            int left = mInsets.left;
            if (left > 0) {
                recycle.set(pageIndicatorLandGutterLeftNavBarPx + left, 0,
                        hotseatBarHeightPx + hotseatLandGutterPx - left,
                        vPadding * 2);
            } else {
                // No left inset uses the other gutter; the right side holds the hotseat bar plus
                // its gutter.
                recycle.set(pageIndicatorLandGutterRightNavBarPx,
                        0,
                        hotseatBarHeightPx + hotseatLandGutterPx,
                        vPadding * 2);
            }
        } else {
            int hPadding;
            int hotseatBarHeightOffset = 0;

            int hps = hotseatBarHeightPx;
            // With either flag set, the bottom padding is a quarter of the page indicator height
            // smaller than the hotseat bar.
            if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                hps -= pageIndicatorHeightPx / 4;
            }
            if (isTablet) {
                int cellLayoutWidth = getCurrentWidth();
                int usedHeight = isLandscape
                        ? Math.min(widthPx, heightPx)
                        : Math.max(widthPx, heightPx);
                // Space left after reserving columns of cell width and gaps as wide as cells,
                // capped at 14% of the width, e.g. 1200 - 900 = 300 is capped to 168, giving 84
                // per side.
                int widthPadding = (int) Math.min(
                        Math.max(0, cellLayoutWidth
                                - (inv.numColumns * cellWidthPx
                                + (inv.numColumns - 1) * cellWidthPx)),
                        cellLayoutWidth * 0.14F);
                // Vertical slack after the top padding, hotseat and one gap as tall as a cell per
                // row, split evenly above and below the grid; never negative.
                int heightPadding = Math.max(0, usedHeight
                            - topWorkspacePadding
                            - hps
                            - inv.numRows * 2 * cellHeightPx
                            - hotseatBarHeightOffset
                            - hotseatBarBottomPaddingPx);
                recycle.set(widthPadding / 2,
                        topWorkspacePadding + heightPadding / 2,
                        widthPadding / 2,
                        hps + heightPadding / 2);
            } else {
                // Phones use the fixed side margin, the top padding and the hotseat height with no
                // centring.
                hPadding = desiredWorkspaceLeftRightMarginPx;
                recycle.set(hPadding,
                        topWorkspacePadding,
                        hPadding,
                        hps);
            }
        }

        return recycle;
    }

    public Point getTotalWorkspacePadding() {
        Rect padding = getWorkspacePadding(null);
        // Sums opposite sides, e.g. 16 left and 16 right give an x of 32.
        return new Point(padding.left + padding.right, padding.top + padding.bottom);
    }

    public Rect getInsets() {
        return mInsets;
    }

    /**
     * Applies this profile's sizes to the launcher views in order: drop target bar, workspace,
     * hotseat, page indicator, overview panel. The workspace padding computed first is reused by
     * the hotseat and page indicator, so updateInsets should be called beforehand.
     */
    public void layout(Launcher launcher, boolean notifyListeners) {
        final boolean isVerticalLayout = isVerticalBarLayout();

        // Layout the search bar space
        Point searchBarBounds;
        if (isVerticalLayout) {
            // With a side hotseat the drop target bar becomes a vertical strip as tall as the
            // screen less both edge margins.
            searchBarBounds = new Point(dropTargetBarSizePx, availableHeightPx - 2 * edgeMarginPx);
        } else {
            int sideMargin;
            if (isTablet) {
                // Tablets centre the bar over the columns: the spare width beyond the cells is
                // spread over twice the column count plus two, plus the edge margin.
                sideMargin = ((getCurrentWidth() - edgeMarginPx * 2) - inv.numColumns * cellWidthPx)
                        / ((inv.numColumns + 1) * 2) + edgeMarginPx;
            } else {
                // Phones line the bar up with the workspace margin, reduced by the widget
                // padding's right edge.
                sideMargin = desiredWorkspaceLeftRightMarginPx - defaultWidgetPadding.right;
            }
            searchBarBounds = new Point(availableWidthPx - 2 * sideMargin, dropTargetBarSizePx);
        }

        View searchBarContainer = launcher.getDropTargetBar();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) searchBarContainer.getLayoutParams();
        lp.width = searchBarBounds.x;
        lp.height = searchBarBounds.y;
        // The bar sits one edge margin below the top inset.
        lp.topMargin = mInsets.top + edgeMarginPx;
        searchBarContainer.setLayoutParams(lp);

        // Layout the workspace
        PagedView workspace = (PagedView) launcher.mLauncherView.findViewById(R.id.workspace);
        Rect workspacePadding = getWorkspacePadding(null);
        workspace.setPadding(workspacePadding.left, workspacePadding.top,
                workspacePadding.right, workspacePadding.bottom);

        boolean largePageSpacing = isVerticalBarLayout() || isLargeTablet;
        // Except for the side-hotseat or large-tablet case, spacing is at least one pixel more
        // than the workspace left padding.
        workspace.setPageSpacing(largePageSpacing
                ? defaultPageSpacingPx
                : Math.max(defaultPageSpacingPx, getWorkspacePadding(null).left + 1));

        // Layout the hotseat
        Hotseat hotseat = (Hotseat) launcher.mLauncherView.findViewById(R.id.hotseat);
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) hotseat.getLayoutParams();

        // Half the difference between a workspace column and a hotseat slot, e.g. 1080 / 4 = 270
        // and 1080 / 5 = 216 give 27; tablets add it to both sides so hotseat icons line up under
        // the columns.
        int hotseatLeft =
        	Math.round(((float) getCurrentWidth() / inv.numColumns
        		- (float) getCurrentWidth() / inv.numHotseatIcons) / 2.0f);

        if (isVerticalLayout) {
            lp2.gravity = Gravity.RIGHT;
            // The side bar widens by both horizontal insets so its contents stay clear of system
            // bars.
            lp2.width = hotseatBarHeightPx + mInsets.left + mInsets.right;
            lp2.height = FrameLayout.LayoutParams.MATCH_PARENT;
            hotseat.getLayout().setPadding(mInsets.left, mInsets.top,
                    mInsets.right, workspacePadding.bottom);
        } else {
            lp2.gravity = Gravity.BOTTOM;
            lp2.width = FrameLayout.LayoutParams.MATCH_PARENT;
            if (isTablet) {
                lp2.height = hotseatBarHeightPx + mInsets.bottom;
                hotseat.getLayout().setPadding(
                        workspacePadding.left + hotseatLeft,
                        0,
                        hotseatLeft + workspacePadding.right,
                        hotseatBarBottomPaddingPx + mInsets.bottom);
            } else {
                // The bar height includes the bottom inset so the icons sit above the navigation
                // bar.
                lp2.height = hotseatBarHeightPx + mInsets.bottom;
                int hotseatPadding = 0;
                if (hotseatShowSearch) {
                    hotseatPadding = launcher.getResources().getDimensionPixelSize(
                            R.dimen.dynamic_grid_hotseat_padding_bottom);
                }
                // With either flag set, the bottom inset and hotseatBarBottomPaddingPx are left
                // out of the hotseat padding.
                if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                    hotseat.getLayout().setPadding(workspacePadding.left,
                            0,
                            workspacePadding.right,
                            hotseatPadding);
                } else {
                    hotseat.getLayout().setPadding(workspacePadding.left,
                            0,
                            workspacePadding.right,
                            hotseatBarBottomPaddingPx + mInsets.bottom + hotseatPadding);
                }
            }
        }
        hotseat.setLayoutParams(lp2);

        // Layout the page indicators
        View pageIndicator = launcher.mLauncherView.findViewById(R.id.page_indicator);
        if (pageIndicator != null) {
            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
            if (isVerticalBarLayout()) {
                int paddingLand;
                // Only one of the two side cases moves the indicator; with no side inset the
                // existing leftMargin is kept.
                if (mInsets.left > 0) {
                    paddingLand = mInsets.left + pageIndicatorLandGutterLeftNavBarPx;
                    // Places the indicator inside the gutter, shifted left by its own width and
                    // the workspace offset.
                    lp3.leftMargin = paddingLand - lp3.width - pageIndicatorLandWorkspaceOffsetPx;
                } else if (mInsets.right > 0) {
                    paddingLand = pageIndicatorLandGutterRightNavBarPx;
                    lp3.leftMargin = paddingLand - lp3.width - pageIndicatorLandWorkspaceOffsetPx;
                }
                lp3.bottomMargin = workspacePadding.bottom;
            } else {
                lp3.gravity = Gravity.CENTER|Gravity.BOTTOM;
                lp3.height = pageIndicatorHeightPx;
                // In bottom layouts the indicator sits just above the hotseat and bottom inset.
                lp3.bottomMargin = hotseatBarHeightPx + mInsets.bottom;
            }
            pageIndicator.setLayoutParams(lp3);
        }

        // Layout the overview panel
        ViewGroup overviewPanel = launcher.getOverviewPanel();
        if (overviewPanel != null) {
            int numButtons = 0;
            // Only buttons that are not GONE take space in the bar.
            for (int i = 0; i < overviewPanel.getChildCount(); i++) {
                if (overviewPanel.getChildAt(i).getVisibility() != View.GONE) {
                    numButtons++;
                }
            }
            // Item widths plus one spacer between each pair, e.g. 3 items give 3 widths and 2
            // spacers; the result is capped to the available width.
            int widthSpec = numButtons * overviewModeBarItemWidthPx
                    + (numButtons - 1) * overviewModeBarSpacerWidthPx;

            FrameLayout.LayoutParams lp5 = (FrameLayout.LayoutParams) overviewPanel.getLayoutParams();
            lp5.width = Math.min(availableWidthPx, widthSpec);
            lp5.height = getOverviewModeButtonBarHeight() + mInsets.bottom;
            overviewPanel.setLayoutParams(lp5);
        }

        if (notifyListeners) {
            // Iterates backwards so a listener that removes itself during the callback does not
            // cause another to be skipped.
            for (int i = mListeners.size() - 1; i >= 0; i--) {
                mListeners.get(i).onLauncherLayoutChanged();
            }
        }
    }



    /**
     * Only this profile's own landscape or portrait profile ignores long presses. They are ignored
     * within edgeMarginPx of the left edge when there is no left inset, or of the right edge when
     * there is no right inset.
     */
    public final boolean shouldIgnoreLongPressToOverview(float touchX) {
        boolean isCustomProfile = this != inv.landscapeProfile
                && this != inv.portraitProfile;
        boolean edgeTouchInNonFullscreen = mInsets.left == 0 && touchX < edgeMarginPx;
        boolean edgeTouchInFullscreen = mInsets.right == 0
                && touchX > widthPx - edgeMarginPx;
        return !isCustomProfile
                && (edgeTouchInNonFullscreen || edgeTouchInFullscreen);
    }

    /**
     * Clamps the ratio of the available height into the min/max zone, e.g. 0.2 x 1800 = 360 is cut
     * to the max when the max is smaller.
     */
    final int getOverviewModeButtonBarHeight() {
        return Math.min(overviewModeMaxIconZoneHeightPx,
                Math.max(overviewModeMinIconZoneHeightPx,
                        (int) (overviewModeIconZoneRatio * availableHeightPx)));
    }

    /**
     * Container codes are 0 workspace, 1 hotseat, 2 folder and 3 all apps; any other value gives
     * 0.
     */
    public int getCellHeight(int containerType) {
        int height;
        switch (containerType) {
            case 0: // workspace
                height 	=	cellHeightPx;
                break;
            case 1: // hotseat
				if (Utilities.IS_GS8_LAUNCHER || Utilities.IS_GN8_LAUNCHER) {
                    // With either flag set, the hotseat cell adds one and a half label lines
                    // scaled by iconSizePxScale, e.g. 120 + 40 x 1.5 x 1.0 = 180.
                    height =  (int)((hotseatCellHeightPx + iconTextSizeHeight * 1.5 * iconSizePxScale));
				} else {
                    height 	=	 hotseatCellHeightPx;
				}
				break;
            case 2: // folder
                height 	=	folderCellHeightPx;
				break;
			case 3: // all apps
                height =	allAppsIconSizePx;
				break;
			default:
				height = 0;
        }
		return height;
    }

    public int[] getContainerPadding() {
        // Phones in a bottom-hotseat layout need no container padding.
        if (isPhone && !isVerticalBarLayout()) {
            return new int[]{0, 0};
        }
        // Half of the gutter, hotseat bar, its gutter and left inset is returned for both sides,
        // so content is shifted evenly.
        int paddingLeft = pageIndicatorLandGutterRightNavBarPx + hotseatBarHeightPx
                + hotseatLandGutterPx + mInsets.left;
        paddingLeft /= 2;
        return new int[]{paddingLeft, paddingLeft};
    }

    /**
     * Listener for getting informed on changes in the launcher layout.
     */
    public static interface LauncherLayoutChangeListener {
        void onLauncherLayoutChanged();
    }

    /**
     * Copies the values, so later changes to the caller's Rect do not affect this profile.
     */
    public final void updateInsets(Rect insets) {
        mInsets.set(insets);
    }

    public final void addLauncherLayoutChangedListener(LauncherLayoutChangeListener launcherLayoutChangeListener) {
        // A listener is added at most once, so it is called once per layout.
        if (!mListeners.contains(launcherLayoutChangeListener)) {
            mListeners.add(launcherLayoutChangeListener);
        }
    }

    public final void removeLauncherLayoutChangedListener(LauncherLayoutChangeListener launcherLayoutChangeListener) {
        if (mListeners.contains(launcherLayoutChangeListener)) {
            mListeners.remove(launcherLayoutChangeListener);
        }
    }

    /**
     * Area an open folder may occupy, in screen coordinates offset by the insets. With a side
     * hotseat it spans between the drop target bar and the hotseat. Otherwise it spans between the
     * top drop target bar and the hotseat plus page indicator, with an edge margin kept on the bar
     * sides.
     */
    public Rect getAbsoluteOpenFolderBounds() {
        if (isVerticalBarLayout()) {
            return new Rect(
                    mInsets.left + dropTargetBarSizePx + edgeMarginPx,
                    mInsets.top,
                    mInsets.left + availableWidthPx - hotseatBarHeightPx - edgeMarginPx,
                    mInsets.top + availableHeightPx);
        }
        return new Rect(
                mInsets.left,
                mInsets.top + dropTargetBarSizePx + edgeMarginPx,
                mInsets.left + availableWidthPx,
                mInsets.top + availableHeightPx - hotseatBarHeightPx - pageIndicatorHeightPx
                        - edgeMarginPx);
    }
}
