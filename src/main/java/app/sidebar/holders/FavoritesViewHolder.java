/*
 * Shows the sidebar's favorite apps as a five-column grid. bindItems turns a list of component
 * names into FavoriteItem entries, drops hidden apps and pads the list with placeholder slots and
 * a final add button. The inner adapter draws each entry, resolves icons and intents lazily from
 * the application's app list, and attaches a FavoriteClickListener that reads this holder's items
 * and context. The static collapsed and editMode flags are shared by every instance.
 */
package app.sidebar.holders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.view.SidebarItemBaseView;
import com.torrovex.launcher.FastBitmapDrawable;

import java.util.ArrayList;
import java.util.Collections;

import com.torrovex.launcher.LauncherApplication;
import app.model.AppInfo2;
import prefs.PreferenceStore;
import utils.DisplayUtils;
import utils.ThemeColorUtils;

public final class FavoritesViewHolder extends RecyclerView.ViewHolder {

  /**
   * Tints for placeholder icons, indexed by adapter position; the ten entries cover positions 0 to
   * 9.
   */
  private int[] colors = {-8147468, -8129310, -739453, -752749, -5267569, -752749, -729213, -729213, -737149, 16777215};
  /**
   * Shared with the adapter and the click listener. bindItems rebuilds it while holding its lock.
   */
  final ArrayList<FavoriteItem> items = new ArrayList<FavoriteItem>();
  Context context;
  /**
   * Stays null when the application context is not a LauncherApplication; app icons then cannot be
   * resolved.
   */
  private ArrayList<AppInfo2> apps;
  private RecyclerView recyclerView;
  private ItemsAdapter adapter;
  private int iconPadding;
  public static boolean collapsed;
  public static boolean editMode;

  public FavoritesViewHolder(Context context, @NonNull View itemView) {
    super(itemView);
    this.context = context;

    recyclerView = (RecyclerView) itemView.findViewById(R.id.sidebar_tool_collection);
    GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
    adapter = new ItemsAdapter();
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    final Context app = context.getApplicationContext();
    if (app instanceof LauncherApplication) {
      apps = ((LauncherApplication) app).getAllApps();
    }
    iconPadding = DisplayUtils.dpToPx(2.5f, context.getResources().getDisplayMetrics());

    RelativeLayout.LayoutParams params;

    params = new RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        (int) context.getResources().getDimension(R.dimen.recycler_divide_size_blur));
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.leftMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);
    params.rightMargin = (int) context.getResources().getDimension(R.dimen.recycler_divide_margin_size_blur2);

    final View newsViewDivide = new View(context);

    // This is the same divider as in the other sidebar holders, but with side insets. The non-1
    // theme style also resets the shared editMode and collapsed flags for every instance.
    if (ThemeColorUtils.getThemeStyle(context) == 1) {
      int bgColor = DisplayUtils.getThemeColor(context);
      int color = context.getResources().getColor(R.color.news_item_divide_blur);
      newsViewDivide.setBackgroundColor(bgColor == Color.WHITE ? color : DisplayUtils.blendColor(bgColor, color));
    } else {
      editMode = false;
      collapsed = true;
      ((SidebarItemBaseView) itemView).applyItemStyle();
    }


    ((ViewGroup) itemView).addView(newsViewDivide, params);

  }

  /**
   * A null list skips the rebuild but still refreshes the adapter. A hidden app is detected by
   * searching the preference string for its package name, and it is also removed from the caller's
   * list, which is why the loop runs backwards.
   */
  public final void bindItems(ArrayList componentNames) {
    if (componentNames != null) {
      synchronized (items) {
        items.clear();
        String hiddenApps = PreferenceStore.getInstance(context).getString2(PreferenceStore.getDefaultPrefsName(context), "pref_hide_apps", "");
        for (int i = componentNames.size() - 1; i >= 0; i--) {
          FavoriteItem item = new FavoriteItem();
          item.component = (ComponentName) componentNames.get(i);

          if (hiddenApps.contains(item.component.getPackageName())) {
            componentNames.remove(componentNames.get(i));
            continue;
          }
          items.add(item);
        }

        // The backwards walk collected items in reverse order, so this restores the caller's
        // order.
        Collections.reverse(items);

        // Pad with empty slots; the last slot is the add button.
        int size;
        // Pads to ten cells when collapsed or when there are already five or more items, otherwise
        // to five. For example, three favorites not collapsed gives one empty slot plus the add
        // button; collapsed gives six empty slots plus the add button. With ten or more favorites,
        // size is zero or negative and no add button is added.
        if (collapsed || items.size() >= 5) {
          size = 10 - items.size();
        } else {
          size = 5 - items.size();
        }
        for (int i = 0;i < size;i++) {
          FavoriteItem item1 = new FavoriteItem();
          if (i == size - 1) {
            item1.isAddButton = true;
          } else {
            item1.isEmptySlot = true;
          }
          items.add(item1);
        }
      }
    }
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * One grid cell: either a real app with a component, or a placeholder flagged as an empty slot
   * or the add button. Its icon and intent are filled in during binding.
   */
  public static final class FavoriteItem {

    FastBitmapDrawable icon;
    Intent intent;
    ComponentName component;
    boolean isAddButton;
    boolean isEmptySlot;
  }

  final class ItemsAdapter extends RecyclerView.Adapter {

    /**
     * Lets the click listener reach the outer holder's items and context.
     */
    FavoritesViewHolder getHolder() {
      return FavoritesViewHolder.this;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View v = LayoutInflater.from(context).inflate(R.layout.favorites_item, parent, false);
      return new ItemViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
      ItemViewHolder holder = (ItemViewHolder) viewHolder;

      FavoriteItem item = items.get(position);
      // A recycled cell may carry a tint and padding from its previous item, so both are cleared
      // first.
      holder.icon.clearColorFilter();

      // The placeholder drawable depends on editMode. mutate keeps the later tint from changing
      // other users of the same resource drawable.
      Drawable emptyAppIcon = ResourcesCompat.getDrawable(context.getResources(),
          editMode ? R.drawable.favorite_app_empty : R.drawable.favorite_app_add, null).mutate();
      holder.icon.setPadding(0, 0, 0, 0);
      if (item.isAddButton) {
        Drawable drawable = ResourcesCompat.getDrawable(context.getResources(),
            R.drawable.favorite_app_add, null).mutate();
        holder.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        holder.icon.setImageDrawable(drawable);
      } else if (item.isEmptySlot) {
        holder.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        holder.icon.setImageDrawable(emptyAppIcon);
        if (!editMode) {
          holder.icon.setColorFilter(colors[position]);
        }
      } else {
        final FastBitmapDrawable pkgIcon = (FastBitmapDrawable) item.icon;
        boolean notified = false;

        if (pkgIcon != null) {
          holder.icon.setImageDrawable(pkgIcon);
        } else {
          // Searches all apps for this component. The first match that has an icon caches both
          // icon and intent on the item, so later binds and clicks skip the search.
          if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
              AppInfo2 appInfo = apps.get(i);
              if (item.component.equals(appInfo.componentName)) {
                FastBitmapDrawable b = (FastBitmapDrawable) appInfo.icon;
                if (b != null) {
                  item.icon = b;
                  item.intent = appInfo.intent;
                  holder.icon.setImageDrawable(b);
                  notified = true;
                  break;
                }
              }
            }
          }
          // An unresolved app is shown as a tinted placeholder and keeps a null intent, so tapping
          // it does nothing.
          if (!notified) {
            holder.icon.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
            holder.icon.setImageDrawable(emptyAppIcon);
            holder.icon.setColorFilter(colors[position]);
          }
        }
      }
      // Each bind attaches a new listener that replaces the recycled view's previous one.
      holder.icon.setOnClickListener(new FavoriteClickListener(this, item));
    }

    @Override
    public final int getItemCount() {
      return items.size();
    }
  }

  static final class ItemViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;

    public ItemViewHolder(@NonNull View itemView) {
      super(itemView);
      icon = itemView.findViewById(R.id.iv);
    }

  }

}
