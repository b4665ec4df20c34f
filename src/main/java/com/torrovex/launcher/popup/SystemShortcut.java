/*
 * Builds the entries of a popup menu for a launcher item. Each subclass passes an icon resource
 * and a label resource to the base constructor and supplies a click listener for a given Launcher
 * and ItemInfo. The base class turns those ids into a tinted Drawable and a label string. Each
 * subclass decides, when its listener is requested, whether the entry applies to the item, and
 * returns null when it does not. Most listeners act on the workspace or start another activity,
 * then call AbstractFloatingView.closeAllOpenViews so the popup goes away after the action.
 */
package com.torrovex.launcher.popup;

import app.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.welrovan.oreo.R;
import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.DeleteDropTarget;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.IconCache;
import com.torrovex.launcher.InfoDropTarget;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.ItemInfoWithIcon;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.UninstallDropTarget;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.Workspace;
import com.torrovex.launcher.folder.FolderIcon;
import com.torrovex.launcher.graphics.LauncherIcons;
import com.torrovex.launcher.util.PackageUserKey;
import com.torrovex.launcher.widget.WidgetsBottomSheet;

/**
 * Represents an item in the system shortcuts for an app or app shortcut.
 */
public abstract class SystemShortcut {
    /**
     * Set once at construction, so every getIcon call loads the same drawable resource.
     */
    private final int mIconResId;
    private final int mLabelResId;

    public SystemShortcut(int iconResId, int labelResId) {
        mIconResId = iconResId;
        mLabelResId = labelResId;
    }

    /**
     * iconColor is an attribute id, not a color value: AppUtils.getAttrColor resolves it against
     * the context's theme. mutate() gives this Drawable its own state, so tinting it does not
     * change other drawables loaded from the same resource.
     */
    public final Drawable getIcon(int iconColor, Context context) {
        Drawable icon;
        // On Lollipop and later the themed getDrawable and setTint are used. Older versions fall
        // back to the unthemed getDrawable and an SRC_IN color filter, which keeps the icon's
        // alpha and replaces its colour.
        if (Utilities.ATLEAST_LOLLIPOP) {
            icon = context.getResources().getDrawable(mIconResId, context.getTheme()).mutate();
            icon.setTint(AppUtils.getAttrColor(iconColor, context));
        } else {
            icon = context.getResources().getDrawable(mIconResId).mutate();
            icon.setColorFilter(AppUtils.getAttrColor(iconColor, context), PorterDuff.Mode.SRC_IN);
        }
        return icon;
    }

    public final String getLabel(Context context) {
        return context.getString(mLabelResId);
    }

    /**
     * Called before any click, with the item the popup belongs to. Returning null instead of a
     * listener is how an entry says it does not apply to that item.
     */
    public abstract View.OnClickListener getOnClickListener(final Launcher launcher,
            final ItemInfo itemInfo);

    public static final class Widgets extends SystemShortcut {

        public Widgets() {
            super(R.drawable.ic_widget, R.string.widget_button_text);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo itemInfo) {
            // A listener is returned only when the launcher has a widget entry for the item's
            // target package. The key is built from the package name alone.
            if (launcher.getWidgetsForPackageUser(
                    new PackageUserKey(itemInfo.getTargetComponent().getPackageName()))  == null) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every floating view, the popup included, is closed before the sheet is
                    // inflated.
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                    // The drag layer is given as parent only for layout parameters; attachToRoot
                    // is false. populateAndShow then fills the sheet from itemInfo and shows it.
                    WidgetsBottomSheet widgetsBottomSheet =
                            (WidgetsBottomSheet) launcher.getLayoutInflater().inflate(
                                    R.layout.widgets_bottom_sheet,
                                    launcher.getDragLayer(),
                                    false);
                    widgetsBottomSheet.populateAndShow(itemInfo);
                }
            };
        }
    }

    public static final class AppInfo extends SystemShortcut {

        public AppInfo() {
            super(R.drawable.ic_info_no_shadow, R.string.app_info_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo itemInfo) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bounds and launch options of the clicked entry view are passed with
                    // itemInfo to startDetailsActivityForInfo, and the third argument is null.
                    Rect rect = Launcher.getViewBounds(view);
                    Bundle opts = launcher.getActivityLaunchOptions(view);
                    InfoDropTarget.startDetailsActivityForInfo(itemInfo, launcher, null, rect, opts);
                }
            };
        }
    }

    public static final class UninstallApp extends SystemShortcut {

        public UninstallApp() {
            super(R.drawable.qm_uninstall, R.string.uninstall_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo info) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The callback gets the result of the removal. Floating views close only when
                    // it succeeded, so a removal that fails or is cancelled leaves the popup open.
                    UninstallDropTarget.DropTargetResultCallback callback =
                            new UninstallDropTarget.DropTargetResultCallback() {
                        @Override
                        public void onDragObjectRemoved(boolean success) {
                            if (success) {
                                AbstractFloatingView.closeAllOpenViews(launcher, true);
                            }
                        }
                    };
                    UninstallDropTarget.startUninstallActivity(info, launcher, callback);
                }
            };
        }
    }

    public static final class EditIcon extends SystemShortcut {

        public EditIcon() {
            super(R.drawable.qm_edit, R.string.edit_icon_drop_target_label);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo info) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts true when the static Launcher.mState equals 2. It is also set for a
                    // ShortcutInfo whose intent has no component. It reaches the editor as
                    // launcher_state.
                    boolean launcherState = false;
                    if (Launcher.mState == 2) {
                        launcherState = true;
                    }
                    IconCache mIconCache = LauncherAppState.getInstance(launcher).getIconCache();
                    Intent.ShortcutIconResource iconResource = null;
                    Bitmap iconBitmap = null;
                    // For a ShortcutInfo, the original icon is built from its iconResource. If
                    // that gives no bitmap, or the item is not a ShortcutInfo, the themed icon
                    // from the icon cache is used below.
                    if (info instanceof ShortcutInfo) {
                        iconResource = ((ShortcutInfo) info).iconResource;
                        iconBitmap = LauncherIcons.createIconBitmap(iconResource, launcher);
                        if (!launcherState && info.getIntent().getComponent() == null) {// supported shortcut
                            launcherState = true;
                        }
                    }
                    // The bitmap the item shows now. Only ItemInfoWithIcon items carry one, so for
                    // other items it stays null.
                    Bitmap currentIcon = null;
                    if (info instanceof ItemInfoWithIcon) {
                        currentIcon = ((ItemInfoWithIcon) info).iconBitmap;
                    }
                    if (iconBitmap == null) {
                        iconBitmap = mIconCache.getThemeIconFromIconCache(info.getTargetComponent());
                    }
                    // The editor needs both the current and the original bitmap. If either is
                    // missing, a short toast is shown, nothing is started and the popup stays
                    // open.
                    if (currentIcon == null || iconBitmap == null) {
                        Toast.makeText(launcher, R.string.edit_icon_go_wrong, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The extras carry the item id and title, both bitmaps, and the icon resource,
                    // which is null for non-shortcuts. They also carry the target component and
                    // the state flag. is_shortcut and is_regular_color are always false from this
                    // entry.
                    // by name: the editor (com.welrovan.editlib) is built apart from the home screen
                    Intent editInfoIntent = new Intent().setClassName(launcher, "com.welrovan.editlib.EditInfoActivity");
                    editInfoIntent.putExtra("icon_id", info.id);
                    // Appending an empty string turns the title into a String, so a null title
                    // arrives as the text "null".
                    editInfoIntent.putExtra("icon_title", info.title + "");
                    editInfoIntent.putExtra("icon_bitmap", currentIcon);
                    editInfoIntent.putExtra("origin_bitmap", iconBitmap);
                    editInfoIntent.putExtra("icon_resource", iconResource);
                    editInfoIntent.putExtra("component_name", info.getTargetComponent());
                    editInfoIntent.putExtra("launcher_state", launcherState);
                    editInfoIntent.putExtra("is_shortcut", false);
                    editInfoIntent.putExtra("is_regular_color", false);
                    // NEW_TASK puts the editor in a new task. Floating views are closed only after
                    // the start call has returned.
                    editInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcher.startActivity(editInfoIntent);
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
            };
        }
    }

    public static final class RemoveApp extends SystemShortcut {

        public RemoveApp() {
            super(R.drawable.options_popup_remove, R.string.option_star_remove);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher,
                final ItemInfo info) {
            // Items from the app list (the launcher's AppInfo type, not the nested AppInfo entry
            // above) get no remove entry. Neither do items without a target component.
            if (info instanceof com.torrovex.launcher.AppInfo || info.getTargetComponent() == null) {
                return null;
            }
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is removed only when the workspace exists and has a view tagged
                    // with this info. Floating views are closed in every case.
                    Workspace workspace = launcher.mWorkspace;
                    if (workspace != null) {
                        //delete
                        final View v = workspace.getViewForTag(info);
                        if (v != null) {
                            DeleteDropTarget.removeWorkspaceOrFolderItem(launcher, info, v);
                        }
                    }
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
            };
        }
    }

    public final static class Expand4x1 extends SystemShortcut {
        public Expand4x1() {
            super(R.drawable.options_popup_expand_4x1, R.string.option_expand_4x1);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
            // Offered only for folders whose expandFolder flag is not set. This entry and
            // Expand3x3 differ only in the argument passed to FolderIcon.expandFolder (1 here) and
            // in their resources.
            if (!(info instanceof FolderInfo) || ((FolderInfo) info).expandFolder) return null;
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Workspace workspace = launcher.mWorkspace;
                    if (workspace != null) {
                        // Views that are not FolderIcons are skipped, so nothing changes when the
                        // tagged view is of another type.
                        final View v = workspace.getViewForTag(info);
                        if (v instanceof FolderIcon) {
                            ((FolderIcon)v).expandFolder(1);
                        }
                    }
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
            };
        }
    }

    public final static class Expand3x3 extends SystemShortcut {
        public Expand3x3() {
            super(R.drawable.options_popup_expand_3x3, R.string.option_expand_3x3);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
            // Same rule as Expand4x1, but it passes 0 to expandFolder.
            if (!(info instanceof FolderInfo) || ((FolderInfo) info).expandFolder) return null;
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Workspace workspace = launcher.mWorkspace;
                    if (workspace != null) {
                        final View v = workspace.getViewForTag(info);
                        if (v instanceof FolderIcon) {
                            ((FolderIcon)v).expandFolder(0);
                        }
                    }
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
            };
        }
    }

    public final static class Collapse extends SystemShortcut {
        public Collapse() {
            super(R.drawable.options_popup_collapse, R.string.option_collapse);
        }

        @Override
        public View.OnClickListener getOnClickListener(final Launcher launcher, final ItemInfo info) {
            // The reverse of the expand entries: offered only for folders whose expandFolder flag
            // is set, so a folder never shows expand and collapse at the same time.
            if (!(info instanceof FolderInfo) || !((FolderInfo) info).expandFolder) return null;
            return new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Workspace workspace = launcher.mWorkspace;
                    if (workspace != null) {
                        // Only a FolderIcon view is collapsed. Floating views close whether or not
                        // a view was found.
                        final View v = workspace.getViewForTag(info);
                        if (v instanceof FolderIcon) {
                            ((FolderIcon)v).collapseFolder();
                        }
                    }
                    AbstractFloatingView.closeAllOpenViews(launcher, true);
                }
            };
        }
    }
}
