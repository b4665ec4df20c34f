/*
 * Handles taps on one favorites grid cell. An app cell launches that app, while an empty slot or
 * the add button opens an app chooser prefilled with the current favorites.
 */
package app.sidebar.holders;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.welrovan.select.activities.ChoseAppsActivity;
import com.midelor.compat.ComponentKey;

import java.util.ArrayList;

import prefs.PreferenceStore;
import com.torrovex.launcher.compat.UserHandleCompat;

final class FavoriteClickListener implements View.OnClickListener {

  final FavoritesViewHolder.ItemsAdapter adapter;
  final FavoritesViewHolder.FavoriteItem item;

  @Override public final void onClick(View view) {
    FavoritesViewHolder.FavoriteItem item = this.item;
    boolean isAddButton = item.isAddButton;
    FavoritesViewHolder.ItemsAdapter adapter = this.adapter;
    // An app cell launches only if binding has already cached an intent on it. Start failures are
    // swallowed, so a stale entry does nothing.
    if (!(isAddButton || item.isEmptySlot)) {
      if (item.intent != null) {
        try {
          adapter.getHolder().context.startActivity(item.intent);
          return;
        } catch (Exception ignore) {
          return;
        }
      }
      return;
    }
    // Placeholder items have no component, so only real favorites are sent as preselected, all
    // under the current user.
    ArrayList<ComponentKey> selectedComponents = new ArrayList();
    for (int i = 0; i < adapter.getHolder().items.size(); i++) {
      ComponentName component = adapter.getHolder().items.get(i)
          .component;
      if (component != null) {
        selectedComponents.add(
            new ComponentKey(component, UserHandleCompat.myUserHandle()));
      }
    }
    String hiddenApps = PreferenceStore.getInstance(
        adapter.getHolder().context).getString2(
        PreferenceStore.getDefaultPrefsName(
            adapter.getHolder().context), "pref_hide_apps", "");
    // The holder's context must be an Activity, because the chooser is started with
    // startActivityForResult.
    Activity activity = (Activity) adapter.getHolder().context;
    Intent intent = new Intent(activity, ChoseAppsActivity.class);
    intent.putParcelableArrayListExtra("extra_selected_apps",
        selectedComponents);
    intent.putExtra("extra_filter_pkgs", hiddenApps);
    // The chooser gets request code 3003, the same code passed to startActivityForResult. It
    // allows at most 9 picks and receives the hidden-apps preference string to filter by.
    intent.putExtra("extra_request_code", 3003);
    intent.putExtra("extra_activity_title", "Select favorites");
    intent.putExtra("extra_max_select", 9);
    activity.startActivityForResult(intent, 3003);
  }

  FavoriteClickListener(FavoritesViewHolder.ItemsAdapter adapter, FavoritesViewHolder.FavoriteItem item) {
    this.adapter = adapter;
    this.item = item;
  }
}
