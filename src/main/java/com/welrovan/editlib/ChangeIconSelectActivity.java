/*
 * Lets the user pick a replacement icon for one app from an installed icon pack, and returns the
 * picked image to the caller as PNG bytes. onCreate reads the pack package, the target component
 * and a label from the intent, gets the pack's Resources, attaches an empty IconGridAdapter and
 * starts loadIcons on a background task. loadIcons loads the pack through IconPackHelper, fills
 * iconNames and builds the row list off the UI thread. It then swaps that list into the adapter on
 * the UI thread. A tap on an icon image ends in onClick, which encodes the bitmap and finishes
 * with it as the result.
 */
package com.welrovan.editlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.editlib.view.IconSingleListItemView;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import app.launcher.support.SystemUiUtils;
import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;

public class ChangeIconSelectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Names walked by buildRows. loadIcons sets them, either straight from the helper or, when
     * that list is empty, from the sorted keys of the helper's icon map.
     */
    ArrayList<String> iconNames;
    IconGridAdapter adapter;
    ListView iconListView;
    iconpack.IconPackHelper iconPackHelper;
    private String packageName;
    ApplicationInfo appInfo;
    ImageView titleIcon;
    ImageView jumpButton;
    TextView titleText;
    private PackageManager packageManager;
    /**
     * Resources of the icon pack package. Drawable names in the pack are turned into ids against
     * these, not against this app's own resources.
     */
    private Resources resources;
    /**
     * Component of the app being edited. Its toString form is the key looked up in the pack's icon
     * map.
     */
    private ComponentName componentName;
    private View loadingView;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lib_change_icon_selected_activity);
        // Colour given to the status bar in both API branches below.
        int statusColor = this.getResources().getColor(R.color.theme_color_primary);
        // Below API 21 the window is laid out behind the status bar. The content's first child is
        // pushed down by the bar height, and a coloured view of that height fills the gap.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                Window window = this.getWindow();
                ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                int statusBarHeight = SystemUiUtils.getStatusBarHeight(this);
                View contentViewFirstChild = contentView.getChildAt(0);
                if (contentViewFirstChild != null) {
                    FrameLayout.LayoutParams firstChildLp = (FrameLayout.LayoutParams) contentViewFirstChild.getLayoutParams();
                    // The child is moved only when its margin is still smaller than the bar and it
                    // is not itself a bar-height placeholder, so running this again does not add a
                    // second offset.
                    if (firstChildLp != null && firstChildLp.topMargin < statusBarHeight && firstChildLp.height != statusBarHeight) {
                        firstChildLp.topMargin = statusBarHeight;
                        contentViewFirstChild.setLayoutParams(firstChildLp);
                    }
                }

                // reuse an existing status bar placeholder, otherwise add one on top
                View contentViewChild = contentView.getChildAt(0);
                // A first child exactly as tall as the status bar counts as the placeholder. With
                // a 24px bar, for example, a 24px child is recoloured instead of a second view
                // being inserted at index 0.
                if (contentViewChild != null && contentViewChild.getLayoutParams() != null
                        && contentViewChild.getLayoutParams().height == statusBarHeight) {
                    contentViewChild.setBackgroundColor(statusColor);
                } else {
                    View statusBarView = new View(this);
                    ViewGroup.LayoutParams statusBarLP = new ViewGroup.LayoutParams(-1, statusBarHeight);
                    statusBarView.setBackgroundColor(statusColor);
                    contentView.addView(statusBarView, 0, statusBarLP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 both system bars are coloured directly. Any exception or
            // NoSuchMethodError is swallowed, so the screen still opens with the default bar
            // colours.
            try {
                Window window = this.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= 21) {
                    window.setStatusBarColor(statusColor);
                    window.setNavigationBarColor(statusColor);
                }
            } catch (Exception | NoSuchMethodError ignored) {
            }
        }

        this.iconListView = this.findViewById(R.id.change_icon_listview);
        this.titleIcon = this.findViewById(R.id.change_icon_title_icon);
        this.titleText = this.findViewById(R.id.change_icon_title_text);
        this.jumpButton = this.findViewById(R.id.change_icon_jump);
        this.loadingView = this.findViewById(R.id.loading_container);
        // The activity title comes from app_name, but the visible title text is replaced by the
        // pack's application label once appInfo resolves.
        this.setTitle(this.getIntent().getStringExtra("app_name"));
        this.componentName = this.getIntent().getParcelableExtra("component_name");
        this.packageName = this.getIntent().getStringExtra("package_name");
        this.packageManager = this.getPackageManager();

        try {
            // If the pack package is not found, appInfo stays null and the title text keeps its
            // layout value.
            this.appInfo = this.packageManager.getApplicationInfo(this.packageName, 128);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.iconPackHelper = new iconpack.IconPackHelper();
        if (this.resources == null) {
            try {
                this.resources = this.packageManager.getResourcesForApplication(this.packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }

        if (this.appInfo != null) {
            CharSequence label = this.packageManager.getApplicationLabel(this.appInfo);
            this.titleText.setText(label);
        }

        this.adapter = new IconGridAdapter(this);
        this.iconListView.setAdapter(this.adapter);
        this.titleIcon.setOnClickListener(this);
        this.jumpButton.setOnClickListener(this);
        // Rows are built into this list on the background thread. They are copied into the
        // adapter's own list only inside the UI-thread callback of loadIcons.
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        TaskExecutor.execute(() -> loadIcons(ChangeIconSelectActivity.this, rows));
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The analytics session is paused and resumed in step with the activity lifecycle.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Each adapter item is a row of strings. A row is either a single "image" entry for the pack's
     * mapped icon of the target component, a single entry starting with "<>" for a section title,
     * or up to five drawable ids written as decimal strings.
     */
    public final class IconGridAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until loadIcons replaces the whole list.
         */
        private final ArrayList<ArrayList<String>> rows = new ArrayList<>();
        protected LayoutInflater inflater;

        public IconGridAdapter(Context context) {
            super();
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public final int getCount() {
            return rows.size();
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final Object getItem(int position) {
            return rows.get(position);
        }

        /**
         * Called on the background task after iconNames is set. With all names resolvable and no
         * mapped icon, ["<>Apps", a, b, c, d, e, f] gives ["<>Apps"], [id(a)..id(e)] and [id(f)].
         * When the component has a mapping, ["image"] comes first.
         */
        public final ArrayList<ArrayList<String>> buildRows() {
            ArrayList<ArrayList<String>> result = new ArrayList<>();
            ArrayList<String> columns = new ArrayList<>();
            ArrayList<String> iconNames = ChangeIconSelectActivity.this.iconPackHelper.getIconNames();
            HashMap<String, String> iconMap = ChangeIconSelectActivity.this.iconPackHelper.getIconMap();
            // The image row is added only when the component's string form has an entry in the
            // icon map.
            if (ChangeIconSelectActivity.this.componentName != null) {
                if (iconMap != null) {
                    String label = iconMap.get(ChangeIconSelectActivity.this.componentName.toString());
                    if (label != null) {
                        columns.add("image");
                        result.add(new ArrayList<>(columns));
                        columns.clear();
                    }
                }
            }

            int iconsPerRow = 5;
            // Drawable names already placed. A name repeated in the list, or two keys mapping to
            // one drawable, yields only one cell.
            HashSet<String> iconAdded = new HashSet<>();
            int i = 0;

            for (int total = ChangeIconSelectActivity.this.iconNames.size(); i < total; ++i) {
                String iconName = ChangeIconSelectActivity.this.iconNames.get(i);
                // entries starting with "<>" are section titles and get a row of their own
                if (iconName != null && iconName.startsWith("<>")) {
                    // A title flushes any partly filled row first, so icons never share a row with
                    // a title.
                    if (columns.size() > 0) {
                        result.add(new ArrayList<>(columns));
                        columns.clear();
                    }

                    columns.add(iconName);
                    result.add(new ArrayList<>(columns));
                    columns.clear();
                    continue;
                }

                if (columns.size() >= iconsPerRow) {
                    continue;
                }

                // When the helper supplied no name list, iconNames holds icon map keys, so each
                // key is first mapped to its drawable name. A key with no value, or no map at all,
                // is skipped.
                if (!UrlFetcher.isNotEmpty(iconNames)) {
                    if (iconMap != null) {
                        iconName = iconMap.get(iconName);
                    } else {
                        iconName = null;
                    }
                }

                if (iconName != null && !iconAdded.contains(iconName)) {
                    // An id of 0 means the pack has no such drawable. The name is then dropped
                    // without being marked as added.
                    int resId = ChangeIconSelectActivity.this.resources.getIdentifier(iconName, "drawable", ChangeIconSelectActivity.this.packageName);

                    if (resId <= 0) {
                        continue;
                    }

                    iconAdded.add(iconName);
                    // Ids are stored as strings so that icon rows share one row type with titles
                    // and the image marker.
                    columns.add(resId + "");
                    if (columns.size() == iconsPerRow) {
                        result.add(new ArrayList<>(columns));
                        columns.clear();
                        continue;
                    }
                }
            }

            // Flushes the last partial row, such as the single [id(f)] in the example above.
            if (columns.size() > 0) {
                result.add(new ArrayList<>(columns));
                columns.clear();
            }
            return result;
        }

        @Override
        public final View getView(int position, View view, ViewGroup parent) {
                // Recycled views are checked by type. The image row needs an ImageView and a title
                // row a TextView. An icon row inflates a new item view when the recycled view is
                // null, a TextView or a LinearLayout.
                ArrayList<String> currentCell = IconGridAdapter.this.rows.get(position);
                if (currentCell.size() == 1 && currentCell.get(0).equals("image")) {
                    if (!(view instanceof ImageView)) {
                        view = this.inflater.inflate(R.layout.image_view_item, (ViewGroup) null);
                    }

                    try {
                        // The mapped drawable is resolved again here rather than kept in the row.
                        // Clicks on the image go to this activity's onClick, which returns its
                        // bitmap.
                        ImageView iconImg = view.findViewById(R.id.image_view_item);
                        HashMap<String, String> iconMap = ChangeIconSelectActivity.this.iconPackHelper.getIconMap();
                        if (iconMap != null) {
                            String iconName = iconMap.get(ChangeIconSelectActivity.this.componentName.toString());
                            int resId = ChangeIconSelectActivity.this.resources.getIdentifier(iconName, "drawable", ChangeIconSelectActivity.this.packageName);
                            Drawable draw = ChangeIconSelectActivity.this.resources.getDrawable(resId);
                            iconImg.setImageDrawable(draw);
                            iconImg.setOnClickListener(ChangeIconSelectActivity.this);
                        } else {
                            iconImg.setOnClickListener(null);
                        }
                    } catch (Exception e) {
                        //iconPack中可能会有一些无效的映射
                    }
                } else if (currentCell.size() == 1 && currentCell.get(0) != null && currentCell.get(0).startsWith("<>")) {
                    // The text drops the two-character marker, so "<>Apps" is shown as "Apps".
                    if (!(view instanceof TextView)) {
                        view = this.inflater.inflate(R.layout.text_view_item, (ViewGroup) null);
                    }
                    ((TextView) view).setText(currentCell.get(0).substring(2));
                } else if (view == null || view instanceof TextView || view instanceof LinearLayout || view instanceof ImageView) {
                    // The row's id strings, the pack package and the activity are passed to the
                    // item view, which fills its own icon slots.
                    view = this.inflater.inflate(R.layout.lib_single_list_view_item, (ViewGroup) null);
                    ((IconSingleListItemView) view).loadIcons(position, currentCell, ChangeIconSelectActivity.this.packageName, ChangeIconSelectActivity.this);
                }

                return view;
        }
    }

    /**
     * Dispatches by view id. Any other view is taken to be an ImageView holding a BitmapDrawable,
     * which is the icon to return.
     */
    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.change_icon_title_icon) {
            this.finish();
        } else if (v.getId() == R.id.change_icon_jump) {
            // Opens the pack's launch intent with its action replaced by the set-wallpaper action.
            Intent wallpaperOnDaze =  getPackageManager().getLaunchIntentForPackage( this.packageName);
            if (wallpaperOnDaze != null) {
                wallpaperOnDaze.setAction("android.intent.action.SET_WALLPAPER");
                startActivity(wallpaperOnDaze);
            }
        } else {
            Bitmap iconBitmap = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
            ByteArrayOutputStream out = null;

            try {
                out = new ByteArrayOutputStream();
                // The bitmap is re-encoded as PNG at quality 100 and passed back under
                // package_icon with result code -1.
                iconBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                byte[] iconBytes = out.toByteArray();
                Intent data = new Intent();
                data.putExtra("package_icon", iconBytes);
                this.setResult(-1, data);
            } catch (Exception ex) {
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
                // finish runs from finally, so the screen closes even when encoding fails. In that
                // case no result data is set.
                this.finish();
            }
        }
    }

    /**
     * Runs on the TaskExecutor thread. Any exception while loading or preparing the pack leaves
     * isLoad false, which the UI callback turns into a toast and finish. On success the built rows
     * are handed over for display.
     */
    public static void loadIcons(final ChangeIconSelectActivity activity, final ArrayList<ArrayList<String>> rows) {
        boolean isLoad = false;
        try {
            activity.iconPackHelper.load(activity, activity.packageName);
            activity.iconPackHelper.prepare();

            final ArrayList<String> iconNames;
            activity.iconNames = activity.iconPackHelper.getIconNames();
            // Packs without a name list fall back to the icon map's keys. These are sorted with
            // SourceListObserver so the grid order does not follow the map's hash order.
            if (UrlFetcher.isNullOrEmpty(activity.iconNames)) {
                HashMap<String, String> iconMap = activity.iconPackHelper.getIconMap();
                if (iconMap != null) {
                    iconNames = new ArrayList<>(iconMap.keySet());
                    Collections.sort(iconNames, new IconNameComparator());
                    activity.iconNames = iconNames;
                }
            }

            isLoad = true;
        } catch (Exception ignored) {
        }

        final boolean finalIsLoad = isLoad;
        if (isLoad) {
            // buildRows runs here, off the UI thread, and reads the fields set just above.
            rows.addAll(activity.adapter.buildRows());
        }

        activity.runOnUiThread(() -> {
            // Skips the update if the activity is already finishing, so a finished screen is not
            // touched.
            if (!activity.isFinishing()) {
                synchronized (activity.adapter.rows) {
                    activity.adapter.rows.clear();
                    activity.adapter.rows.addAll(rows);
                }

                activity.loadingView.setVisibility(View.GONE);
                if (finalIsLoad) {
                    activity.adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(activity, R.string.sorry_can_not_find_icon_pack, Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            }
        });
    }
}
