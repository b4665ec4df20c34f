/*
 * Shows a list of apps with checkboxes that choose which packages show badges, and saves the
 * chosen package names as one semicolon-joined string under "pref_show_badge_app". The constructor
 * loads that string into an in-memory list, and every checkbox change updates the list and
 * rewrites the whole string. When moreApps is false, a trailing extra row opens a fuller app list
 * if the notification listener service is enabled, and otherwise shows a dialog that carries an
 * AccessGuideDialogListener. Row clicks are gated by the activity passed to setActivity.
 * updateChargeState picks the row layout for holders created from then on and requests a full
 * rebind.
 */
package com.torrovex.launcher.appbadge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;

import app.rating.ActivityChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dialog.AccessGuideDialogListener;

public final class BadgeAppListAdapter extends RecyclerView.Adapter {
    /**
     * Cast to Activity in showNotificationAccessGuide, so it must be an Activity whenever that
     * method runs.
     */
    Context mContext;
    List<AppInfo> mApps;
    /**
     * True gives one row per app. False adds the trailing "more apps" row at position
     * mApps.size().
     */
    private boolean isMoreApps;
    /**
     * Selected package names shared by every row's listener. The stored preference string is
     * always rebuilt from this list.
     */
    private ArrayList<String> mSelectedPkgs = new ArrayList();
    /**
     * Held weakly so the adapter does not keep the activity alive. Null until setActivity is
     * called.
     */
    WeakReference<Activity> mActivityWeakRef;
    private NotificationAccessGuideAnimManager mGuideAnimManager;
    private GuideAnimToast mGuideAnimToast;
    /**
     * Starts false, so holders use badge_item_pro until updateChargeState(true).
     */
    private boolean isCharge;

    public BadgeAppListAdapter(Context context, ArrayList<AppInfo> list, boolean moreApps) {
        this.mContext = context;
        this.isMoreApps = moreApps;
        this.mApps = list;

        // An empty or missing value means nothing is selected. For example, "a.b;c.d;" splits into
        // ["a.b", "c.d"], because split drops the trailing empty piece.
        String pkgs = LauncherPrefs.getStringCustomDefault(context, "pref_show_badge_app", "");
        if (!TextUtils.isEmpty(pkgs)) {
            String[] array = pkgs.split(";");
            for (int i = 0; i < array.length; i++) {
                mSelectedPkgs.add(array[i]);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Both layouts must contain the view ids that BadgeAppViewHolder looks up.
        View view = this.isCharge ? LayoutInflater.from(this.mContext).inflate(R.layout.badge_item, parent, false)
                : LayoutInflater.from(this.mContext).inflate(R.layout.badge_item_pro, parent, false);

        return new BadgeAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int pos) {

        // The cast holds because onCreateViewHolder only ever creates BadgeAppViewHolder.
        final BadgeAppViewHolder holder = (BadgeAppViewHolder) viewHolder;
        CompoundButton.OnCheckedChangeListener listener;
        if (isMoreApps) {
            final AppInfo info = mApps.get(pos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With an activity set, the click goes ahead only if that activity is a
                    // DefaultBadgeAppsActivity and showPrimeRatePrompt returns false. A cleared
                    // reference gives null, fails instanceof and returns. With no activity ever
                    // set, every click toggles the checkbox.
                    if (mActivityWeakRef != null) {
                        Activity activity = mActivityWeakRef.get();
                        if (!(activity instanceof DefaultBadgeAppsActivity) || ActivityChecker.showPrimeRatePrompt(activity)) {
                            return;
                        }
                    }
                    // Toggling through performClick fires the OnCheckedChangeListener attached at
                    // the end of binding, and that listener saves the change.
                    holder.mCheckBox.performClick();
                }
            });
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mToMoreIcon.setVisibility(View.GONE);
            Bitmap bitmap = info.iconBitmap;
            // A recycled bitmap cannot be drawn, so the icon is left unchanged in that case.
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.mAppIcon.setImageBitmap(info.iconBitmap);
            }
            holder.mAppName.setText(info.title);
            // Clears the listener left by the holder's previous binding, so the setChecked below
            // only restores state and does not rewrite the preference for another app.
            holder.mCheckBox.setOnCheckedChangeListener(null);
            ComponentName componentName = info.componentName;
            if (componentName != null) {
                CheckBox checkBox = holder.mCheckBox;
                String packageName = componentName.getPackageName();
                boolean isSelected = false;
                // The row is checked only when its package appears in the selected list. Rows
                // without a componentName keep whatever checked state the holder had.
                if (this.mSelectedPkgs != null && !this.mSelectedPkgs.isEmpty() && this.mSelectedPkgs.contains(packageName)) {
                    isSelected = true;
                }
                checkBox.setChecked(isSelected);
            }
            // Built here but attached only after setChecked, at the end of onBindViewHolder.
            listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ComponentName componentName = info.componentName;
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();
                        if (isChecked) {
                            // The contains check stops a package from being added twice while
                            // checkboxes toggle.
                            if (!mSelectedPkgs.contains(packageName)) {
                                mSelectedPkgs.add(packageName);
                            }
                        } else if (mSelectedPkgs.contains(packageName)) {
                            mSelectedPkgs.remove(packageName);
                        }
                        // The stored string is rebuilt from the whole list, one trailing ";" per
                        // entry. For example, ["a.b", "c.d"] becomes "a.b;c.d;". The constructor's
                        // split(";") drops the trailing empty piece, so the round trip gives back
                        // the same list. Unchecking the last app saves "".
                        StringBuffer stringBuffer = new StringBuffer();
                        Iterator it = mSelectedPkgs.iterator();
                        while (it.hasNext()) {
                            stringBuffer.append((String) it.next());
                            stringBuffer.append(";");
                        }

                        String result = stringBuffer.toString();
                        // If putString throws, the exception is only logged, and the in-memory
                        // list may then differ from what is stored.
                        try {
                            LauncherPrefs.putString(mContext, "pref_show_badge_app", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

        } else if (pos == mApps.size()) {
            // Extra last item that opens the full app list
            if (!Utilities.ATLEAST_JB_MR2) holder.itemView.setVisibility(View.GONE);
            // Holders are reused between app rows and this row, so every visibility is set
            // explicitly in both branches.
            holder.mAppIcon.setImageResource(R.drawable.icon_more_apps);
            holder.mAppName.setText(R.string.to_set_more_badge_app_text);
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mToMoreIcon.setVisibility(View.VISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Applies the same activity gate as app rows. After that, an enabled listener
                    // service opens the full list with mApps, and anything else falls through to
                    // the access dialog.
                    if (mActivityWeakRef != null) {
                        Activity activity = mActivityWeakRef.get();
                        if (!(activity instanceof DefaultBadgeAppsActivity) || ActivityChecker.showPrimeRatePrompt(activity)) {
                            return;
                        }
                        if (BadgeSettingData.isNotificationListenerServiceEnabled(mContext)) {
                            SetMoreAppsShowBadgeActivity.startMoreAppsActivity(mContext, mApps);
                            return;
                        }
                    } else if (BadgeSettingData.isNotificationListenerServiceEnabled(mContext)) {
                        SetMoreAppsShowBadgeActivity.startMoreAppsActivity(mContext, mApps);
                        return;
                    }
                    // Reached when notification listener access is not enabled.
                    showAccessNotificationDialog();
                }
            });

            // Returns before the listener is attached at the end, because this row's checkbox is
            // hidden.
            return;
        } else {
            // App rows in the short list bind the same way as in the moreApps branch.
            final AppInfo info = mApps.get(pos);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivityWeakRef != null) {
                        Activity activity = mActivityWeakRef.get();
                        if (!(activity instanceof DefaultBadgeAppsActivity) || ActivityChecker.showPrimeRatePrompt(activity)) {
                            return;
                        }

                    }
                    holder.mCheckBox.performClick();
                }
            });

            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mToMoreIcon.setVisibility(View.GONE);
            Bitmap bitmap = info.iconBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                holder.mAppIcon.setImageBitmap(info.iconBitmap);
            }
            holder.mAppName.setText(info.title);
            holder.mCheckBox.setOnCheckedChangeListener(null);
            ComponentName componentName = info.componentName;
            if (componentName != null) {
                CheckBox checkBox = holder.mCheckBox;
                String packageName = componentName.getPackageName();
                boolean isSelected = false;
                if (this.mSelectedPkgs != null && !this.mSelectedPkgs.isEmpty() && this.mSelectedPkgs.contains(packageName)) {
                    isSelected = true;
                }
                checkBox.setChecked(isSelected);
            }
            listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ComponentName componentName = info.componentName;
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();
                        if (isChecked) {
                            if (!mSelectedPkgs.contains(packageName)) {
                                mSelectedPkgs.add(packageName);
                            }
                        } else if (mSelectedPkgs.contains(packageName)) {
                            mSelectedPkgs.remove(packageName);
                        }
                        // Uses the same format as the other listener: one ";" after each package,
                        // and "" when nothing is selected.
                        StringBuffer stringBuffer = new StringBuffer();
                        Iterator it = mSelectedPkgs.iterator();
                        while (it.hasNext()) {
                            stringBuffer.append((String) it.next());
                            stringBuffer.append(";");
                        }

                        String result = stringBuffer.toString();
                        try {
                            LauncherPrefs.putString(mContext, "pref_show_badge_app", result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        // Attached last, so the state restored above never triggers a save.
        holder.mCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        // For example, 5 apps give 5 rows in moreApps mode and 6 rows otherwise, where position 5
        // is the "more apps" row.
        if (this.isMoreApps) {
            return this.mApps.size();
        }
        return this.mApps.size() + 1;
    }

    public void setActivity(Activity activity) {
        this.mActivityWeakRef = new WeakReference<>(activity);
    }

    private void showAccessNotificationDialog() {
        // Uses the dialog theme style, then rounds the corners only when the builder's background
        // is a MaterialShapeDrawable.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(mContext, R.style.LibTheme_MD_Dialog);
        builder.setMessage(R.string.access_notification_dialog_message)
                .setPositiveButton(R.string.access_notification_dialog_positive, new AccessGuideDialogListener(this, 1));
        Drawable background = builder.getBackground();
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background)
                    .setCornerSize(mContext.getResources().getDimension(R.dimen.theme_card_round_corner));
        }
        builder.show();
    }

    /**
     * Static and takes the adapter explicitly, so it can be called with just the adapter. The
     * toast appears first, then notification listener settings open with request code 1234 for the
     * activity's result. A failed launch, such as a missing settings screen, is logged, and the
     * guide animation still starts.
     */
    public static void showNotificationAccessGuide(BadgeAppListAdapter badgeAppListAdapter) {
        Toast.makeText(badgeAppListAdapter.mContext, R.string.access_notification_toast, Toast.LENGTH_LONG).show();
        Activity mActivity = (Activity) badgeAppListAdapter.mContext;
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            mActivity.startActivityForResult(intent, 1234);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The anim manager takes priority over the toast guide. If neither is set, no guide is
        // shown.
        NotificationAccessGuideAnimManager mGuideAnimManager = badgeAppListAdapter.mGuideAnimManager;
        if (mGuideAnimManager != null) {
            mGuideAnimManager.startAddGuideView();
        } else if (badgeAppListAdapter.mGuideAnimToast != null) {
            badgeAppListAdapter.mGuideAnimToast.startAddGuideView();
        }
    }

    /**
     * If both setters are used, showNotificationAccessGuide uses only this manager and ignores the
     * toast guide.
     */
    public void setGuideAnimManager(NotificationAccessGuideAnimManager manager) {
        this.mGuideAnimManager = manager;
    }

    public void setGuideAnimToast(GuideAnimToast guideAnimToast) {
        this.mGuideAnimToast = guideAnimToast;
    }

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree again.
     */
    public final class BadgeAppViewHolder extends RecyclerView.ViewHolder {
        ImageView mAppIcon;
        TextView mAppName;
        ImageView mToMoreIcon;
        CheckBox mCheckBox;
        View mLine;

        public BadgeAppViewHolder(View itemView) {
            super(itemView);
            mAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
            mAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            mToMoreIcon = itemView.findViewById(R.id.iv_to_more_apps);
            mCheckBox = itemView.findViewById(R.id.cb_badge_app);
            mLine = itemView.findViewById(R.id.line);
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it flips the layout choice for newly
     * created holders and asks RecyclerView to rebind every row.
     */
    public void updateChargeState(boolean enableCharge) {
        if (this.isCharge != enableCharge) {
            this.isCharge = enableCharge;
            notifyDataSetChanged();
        }
    }
}
