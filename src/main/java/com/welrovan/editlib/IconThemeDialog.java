/*
 * Builds and shows a dialog of installed icon packs and passes taps to ThemeItemClickListener.
 * showThemePicker queries the package manager for activities that answer several launcher theme
 * actions and categories. It merges them into one list without repeating a package and shows them
 * through ThemeItemAdapter in a Material dialog. The query runs only after enableThemeSearch;
 * otherwise the list is empty. The adapter drops any icon whose bitmap has been recycled.
 */
package com.welrovan.editlib;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IconThemeDialog {
    private Context context;
    private LayoutInflater inflater;
    /**
     * At 0 every query is skipped and the dialog opens with no items. enableThemeSearch switches
     * to 1, the only mode that searches.
     */
    private int mode = 0;

    public final void enableThemeSearch() {
        this.mode = 1;
    }

    /**
     * Needs a listener that is a PackIconListener, because the click handler casts it.
     * ThemeItemAdapter uses the context and inflater stored here, so this call has to come before
     * any row is drawn.
     */
    public final void showThemePicker(EditInfoActivity Editor, IconThemeDialog.ThemeSelectListener listener) {
        this.context = Editor;
        this.inflater = (LayoutInflater) Editor.getSystemService("layout_inflater");
        PackageManager pm = this.context.getPackageManager();
        final ArrayList<IconThemeDialog.ThemeItem> themes = new ArrayList(5);
        Resources resources = this.context.getResources();
        if (this.mode != 0) {
            Intent ui_intent;
            List<ResolveInfo> list;
            int listsize;
            int i;
            IconThemeDialog.ThemeItem item;
            if (this.mode == 1) {
                // The first query's results are added as they come. Every later query skips a
                // package already in themes, so the earlier source wins when a pack answers
                // several.
                ui_intent = new Intent("com.gau.go.launcherex.theme");
                list = pm.queryIntentActivities(ui_intent, 0);
                listsize = list.size();

                for (i = 0; i < listsize; ++i) {
                    ResolveInfo info = list.get(i);
                    item = this.new ThemeItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
                    themes.add(item);
                }

                ui_intent = new Intent("org.adw.launcher.THEMES");
                list = pm.queryIntentActivities(ui_intent, 0);

                IconThemeDialog.ThemeItem item1;
                for (i = 0; i < list.size(); ++i) {
                    ResolveInfo info = list.get(i);
                    item1 = this.new ThemeItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
                    if (!containsPackage(themes, item1)) {
                        themes.add(item1);
                    }
                }

                ui_intent = new Intent("com.oplus.launcher.themes");
                list = pm.queryIntentActivities(ui_intent, 0);

                for (i = 0; i < list.size(); ++i) {
                    ResolveInfo info = list.get(i);
                    item1 = this.new ThemeItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
                    if (!containsPackage(themes, item1)) {
                        themes.add(item1);
                    }
                }

                // The last two sources match by category on the main action instead of by a custom
                // action.
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("com.fede.launcher.THEME_ICONPACK");
                list = pm.queryIntentActivities(intent, 0);

                for (i = 0; i < list.size(); ++i) {
                    ResolveInfo info = list.get(i);
                    item1 = this.new ThemeItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
                    if (!containsPackage(themes, item1)) {
                        themes.add(item1);
                    }
                }

                intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("com.anddoes.launcher.THEME");
                list = pm.queryIntentActivities(intent, 0);

                for (i = 0; i < list.size(); ++i) {
                    ResolveInfo info = list.get(i);
                    item1 = this.new ThemeItem(info.loadIcon(pm), info.loadLabel(pm).toString(), info.activityInfo.packageName);
                    if (!containsPackage(themes, item1)) {
                        themes.add(item1);
                    }
                }
            }
        }

        // The adapter and the click handler share the same themes list, so a click position maps
        // straight to the item shown there.
        ArrayAdapter adapter = new ThemeItemAdapter(this.context, themes);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(Editor, R.style.Theme_MaterialComponents_Light_Dialog_Alert);
        builder.setTitle(R.string.pref_icon_theme_title);
        // No listener is passed here. The click handler is set on the created dialog's list view
        // instead, which lets it dismiss that same dialog.
        builder.setAdapter(adapter, null);
        // Corners are rounded only when the builder's background is a MaterialShapeDrawable;
        // otherwise the default shape is kept.
        Drawable drawable = builder.getBackground();
        if (drawable instanceof MaterialShapeDrawable) {
            MaterialShapeDrawable rec =  (MaterialShapeDrawable) drawable;
            rec.setCornerSize(this.context.getResources().getDimension(R.dimen.material_dialog_corner));
        }

        AlertDialog alertDialog = builder.create();
        AdapterView listView = alertDialog.getListView();
        if (listView != null) {
            listView.setOnItemClickListener(new ThemeItemClickListener(alertDialog, listener, themes));
        }
        alertDialog.show();
    }

    /**
     * Linear scan that compares package names with TextUtils.equals, so two null names count as
     * equal, and an empty list returns false at once. With themes for packages p and q, an item
     * for q returns true and one for r returns false.
     */
    private static boolean containsPackage(ArrayList<IconThemeDialog.ThemeItem> list, IconThemeDialog.ThemeItem item) {
        Iterator itemIterator = list.iterator();

        IconThemeDialog.ThemeItem theme;
        do {
            if (!itemIterator.hasNext()) {
                return false;
            }

            theme = (IconThemeDialog.ThemeItem) itemIterator.next();
        } while (!TextUtils.equals(theme.packageName, item.packageName));

        return true;
    }

    /**
     * Declares no methods; implementations such as PackIconListener only carry data.
     */
    public interface ThemeSelectListener {
    }

    public final class ThemeItem {
        private String label;
        private String packageName;
        private Drawable icon;

        public ThemeItem(Drawable icon, String label, String packageName) {
            super();
            this.icon = icon;
            this.label = label;
            this.packageName = packageName;
        }

        public final String getLabel() {
            return this.label;
        }

        public final String getPackageName() {
            return this.packageName;
        }

        public final Drawable getIcon() {
            return this.icon;
        }

        /**
         * Called by the adapter when the icon's bitmap has been recycled, so the item is not drawn
         * with it again.
         */
        public final void clearIcon() {
            this.icon = null;
        }
    }

    private final class ThemeItemAdapter extends ArrayAdapter<IconThemeDialog.ThemeItem> {
        /**
         * Row layout whose text and icon views are found by androidx.loader ids.
         */
        private int layoutRes = R.layout.icon_text_item;

        public ThemeItemAdapter(Context context, ArrayList themesList) {
            super(context, R.layout.icon_text_item, themesList);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled row. Recycled rows are fully rebound below.
            if (convertView == null) {
                LayoutInflater itemInflater = IconThemeDialog.this.inflater;
                int layout = this.layoutRes;
                convertView = itemInflater.inflate(layout, null, false);
            }

            IconThemeDialog.ThemeItem item = (IconThemeDialog.ThemeItem) this.getItem(position);
            TextView textView = convertView.findViewById(androidx.loader.R.id.text);
            textView.setText(item.getLabel());
            ImageView iconView = convertView.findViewById(androidx.loader.R.id.icon);
            // Cleared first, so a recycled row never shows the previous item's icon when this one
            // cannot be drawn.
            iconView.setImageDrawable(null);

            try {
                Drawable icon = item.getIcon();
                // A BitmapDrawable is shown only while its bitmap is not recycled. Any other type
                // is shown as it is, and a null icon leaves the row without an image.
                if (!(icon instanceof BitmapDrawable)) {
                    iconView.setImageDrawable(icon);
                } else if (!((BitmapDrawable) icon).getBitmap().isRecycled()) {
                    iconView.setImageDrawable(item.getIcon());
                } else {
                    item.clearIcon();
                }
            } catch (Exception e) {
            }

            return convertView;
        }
    }


}
