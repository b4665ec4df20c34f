/*
 * Runs the wallpaper step of a guide: a horizontal, snapping carousel shows built-in wallpaper
 * drawables, followed by up to five remote wallpapers parsed from a JSON config.
 * addMoreWallpaperItems fetches and parses that config into the shared static item list, then
 * calls onAddMore on every registered listener. When the user snaps to the fifth card, the
 * fragment either copies the shared items right away or registers to be told later. onAddMore
 * copies the items and refreshes the adapter on the UI thread. Tapping a card records its flat
 * position and applySelected previews it and sets the device wallpaper in the background, while a
 * loading view is rechecked every second until the shared copy flag turns true.
 */
package com.torrovex.launcher.welcomeguide;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.welrovan.oreo.R;
import com.liveeffectlib.wallpaper.WallpaperItem;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.databinding.WallpaperSelectItemLayoutBinding;
import com.torrovex.launcher.databinding.WallpaperSelectLayoutBinding;
import com.parallax.compat.LiveWallpaperDisplayView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import android.widget.Toast;
import app.launcher.support.ResultCallback;
import app.wallpaper.ToastUtils;
import app.launcher.support.ThemeRequest;
import app.launcher.support.TaskExecutor;
import app.launcher.support.UrlFetcher;
import app.wallpaper.DimenUtils;

public class WallpaperSelectFragment extends Fragment implements MoreWallpaperItemReqListener {

    /**
     * Single-element flag read by checkProgress; while its element is false the loading view stays
     * visible and is checked again a second later.
     */
    public static final Boolean[] wallpaperCopyState = new Boolean[]{false};
    public static final HashMap<String, WallpaperItem> wallpaperInfos = new HashMap<>();
    /**
     * Process-wide remote items filled by addMoreWallpaperItems. Writers and the scroll listener
     * lock on this list itself, so a check for items and the registration of a waiting fragment
     * happen as one step.
     */
    public static final ArrayList<WallpaperItem> sWallpaperItems = new ArrayList<>();
    /**
     * Fragments and the parallax wallpaper widgets waiting for remote wallpapers register here; all
     * are told through onAddMore when the list arrives. Fragments are removed when their view is
     * destroyed.
     */
    public static final HashSet<MoreWallpaperItemReqListener> sListener = new HashSet<>();
    /**
     * Built-in cards, which take adapter positions 0 to size-1; it is refilled on each
     * onCreateView.
     */
    private final ArrayList<WallpaperSelectFragment.WallpaperInfo> wallpaperInfoList = new ArrayList<>();
    /**
     * Remote cards, which take the positions after the built-in ones, so a flat position p maps to
     * index p minus the built-in count.
     */
    final ArrayList<WallpaperItem> wallpaperCfgInfoList = new ArrayList<>();
    WallpaperSelectLayoutBinding binding;
    LiveWallpaperDisplayView displayView;
    /**
     * Flat adapter position of the chosen card across both lists; -1 means nothing has been chosen
     * yet.
     */
    int selected = -1;
    private Adapter adapter;

    /**
     * Reports the remote items as inserted after the built-in items and rebinds the last built-in
     * item so its edge gap is recomputed. With five built-in and five remote items this inserts
     * positions 5 to 9.
     */
    public static void refreshAdapter(WallpaperSelectFragment theFrag) {
        // Does nothing until onCreateView has built the adapter.
        if (theFrag.adapter != null) {
            final int start = theFrag.wallpaperInfoList.size();
            theFrag.adapter.notifyItemRangeInserted(start, theFrag.wallpaperCfgInfoList.size());
            // With no built-in items, as on non-parallax builds, start is 0 and there is no
            // earlier card to rebind.
            if (start > 0) {
                theFrag.adapter.notifyItemChanged(start - 1);
            }
        }
    }

    /**
     * Builds the carousel on each view creation; the adapter constructor reads
     * binding.selectTheme, so it must run after the inflate.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.wallpaper_select_layout, container, false);
        final ArrayList<WallpaperSelectFragment.WallpaperInfo> wrapperInfos = wallpaperInfoList;
        // Cleared first because the same fragment can create its view again, and re-adding would
        // duplicate the built-in cards.
        wrapperInfos.clear();
        // Only parallax builds get built-in cards; otherwise the carousel holds just the remote
        // items once they arrive.
        if (Utilities.IS_PARALLAX_LAUNCHER) {
            wrapperInfos.add(new WallpaperSelectFragment.WallpaperInfo("Blue mountain", R.string.android_wallpaper_preview_name_1, R.drawable.wallpaper_preview_blue_mountain));
            wrapperInfos.add(new WallpaperSelectFragment.WallpaperInfo("Sunset mountains", R.string.android_wallpaper_preview_name_2, R.drawable.wallpaper_preview_sunset_mountains));
            wrapperInfos.add(new WallpaperSelectFragment.WallpaperInfo("Spring park", R.string.android_wallpaper_preview_name_3, R.drawable.wallpaper_preview_spring_park));
            wrapperInfos.add(new WallpaperSelectFragment.WallpaperInfo("Snowtown", R.string.android_wallpaper_preview_name_4, R.drawable.wallpaper_preview_snowtown));
            wrapperInfos.add(new WallpaperSelectFragment.WallpaperInfo("Glowing dee", R.string.android_wallpaper_preview_name_5, R.drawable.wallpaper_preview_glowing_dee));
        }
        adapter = new Adapter(binding.selectRv);
        PagerSnapHelper helper = new PagerSnapHelper();
        // The snap helper centres one card at a time and later tells the scroll listener which
        // card has settled.
        helper.attachToRecyclerView(binding.selectRv);
        binding.selectRv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked only once scrolling stops, so the fetch check runs once per settle
                // rather than on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View view = helper.findSnapView(recyclerView.getLayoutManager());
                    if (view != null) {
                        // Reaching the fifth item loads the extra wallpapers, or waits for them
                        if (recyclerView.getChildAdapterPosition(view) == 4
                                && wallpaperCfgInfoList.size() == 0) {
                            // The items lock is held across both the check and the registration,
                            // so the fetch callback cannot fill the list between them and leave
                            // this fragment unnotified. The empty-list test stops repeats once the
                            // remote items have been copied.
                            synchronized (sWallpaperItems) {
                                if (UrlFetcher.isNotEmpty(sWallpaperItems)) {
                                    onAddMore();
                                } else {
                                    synchronized (WallpaperSelectFragment.sListener) {
                                        sListener.add(WallpaperSelectFragment.this);
                                    }
                                }
                            }

                        }

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        View.OnClickListener listener = (View.OnClickListener) getActivity();
        binding.themeSelectGoto.setOnClickListener(listener);
        binding.styleToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(getContext(), R.string.quick_setting_wallpaper_select, Toast.LENGTH_SHORT).show();
            }
        });
        // Starts the once-a-second poll that hides the loading view.
        checkProgress();
        return binding.getRoot();
    }

    /**
     * Returns at once when items are already loaded, so repeated calls do not append duplicates.
     * Otherwise it parses either the local string or the fetched config, appends the result to the
     * shared list and notifies listeners in the same way on both paths.
     */
    public static void addMoreWallpaperItems(Context context) {
        if (UrlFetcher.isNotEmpty(sWallpaperItems)) {
            return;
        }
        String font = "";
        if (TextUtils.isEmpty(font)) {
            ThemeRequest.request("https://config.example/wp/guide/parallax.txt", new Bundle(), new ResultCallback() {
                @Override
                public void back(String json) {
                    // An empty or null response changes nothing and notifies no one, so registered
                    // fragments keep waiting.
                    if (!TextUtils.isEmpty(json)) {
                        ArrayList<WallpaperItem> temp = new ArrayList<>();
                        parseWallpaperCfg(json, temp);
                        // The lock is taken only for the append; listeners are notified afterwards
                        // under their own lock, and the two locks are never held together here.
                        synchronized (sWallpaperItems) {
                            sWallpaperItems.addAll(temp);
                        }
                        // Listeners may be called on the callback's thread; onAddMore moves the
                        // adapter update onto the UI thread itself.
                        synchronized (sListener) {
                            for (MoreWallpaperItemReqListener listener : sListener) {
                                listener.onAddMore();
                            }
                        }
                    }
                }
            });
        } else {
            ArrayList<WallpaperItem> temp = new ArrayList<>();
            parseWallpaperCfg(font, temp);
            synchronized (sWallpaperItems) {
                sWallpaperItems.addAll(temp);
            }
            synchronized (sListener) {
                for (MoreWallpaperItemReqListener listener : sListener) {
                    listener.onAddMore();
                }
            }
        }
    }

    /**
     * Each pass either hides the loading view or schedules another pass after 1000 ms. The chain
     * ends once the flag is true or the fragment is no longer added.
     */
    private void checkProgress() {
        if (wallpaperCopyState[0]) {
            binding.loading.setVisibility(View.GONE);
        } else {
            if (isAdded()) {
                binding.loading.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress(WallpaperSelectFragment.this);
                    }
                }, 1000);
            }
        }
    }

    public static void updateProgress(WallpaperSelectFragment frag) {
        frag.checkProgress();
    }

    /**
     * Expects a JSON array of objects, each needing "name", "url" and "preview". A missing
     * required key throws, and the catch ends parsing while keeping the items already added. For
     * example, with eight entries where the second has cfg_version 4, entries 1, 3, 4, 5 and 6 are
     * taken.
     */
    public static void parseWallpaperCfg(String json, ArrayList<WallpaperItem> temp) {
        try {
            // Declared outside the loop and reset for each item, so an item with no "tab" array
            // gets no tabs; the same holds for cnTabs.
            String[] tabs = null;
            String[] cnTabs = null;
            final JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                final JSONObject item = array.getJSONObject(i);
                final String title = item.getString("name");
                final WallpaperItem w = new WallpaperItem(title);
                final String url = item.getString("url");
                final String preview = item.getString("preview");
                final int version = item.optInt("version", 0);
                final long size = item.optLong("size", 0);
                final int count = item.optInt("downloads", 0);
                final int upvote = item.optInt("upvote", 0);
                final int type = item.optInt("type", 0);
                final String category = item.optString("category", "");
                final String category_cn = item.optString("category_cn", "");
                final String hd_wallpaper = item.optString("hd_wallpaper", "");
                final long hd_wallpaper_size = item.optLong("hd_wallpaper_size", 0);
                // Only a value of exactly 1 marks an item prime; an absent key counts as 0.
                final boolean prime = item.optInt("prime", 0) == 1;
                // Defaults to 1, so items without the key are accepted; items above 3 are skipped
                // and do not count toward the limit of five.
                int cfgVer = item.optInt("cfg_version", 1);
                if (cfgVer <= 3) {
                    tabs = null;
                    cnTabs = null;
                    JSONArray array_tab = item.optJSONArray("tab");
                    if (array_tab != null && array_tab.length() > 0) {
                        tabs = new String[array_tab.length()];
                        for (int j = 0; j < array_tab.length(); j++) {
                            tabs[j] = array_tab.getString(j);
                        }
                    }
                    array_tab = item.optJSONArray("tab_cn");
                    if (array_tab != null && array_tab.length() > 0) {
                        cnTabs = new String[array_tab.length()];
                        for (int j = 0; j < array_tab.length(); j++) {
                            cnTabs[j] = array_tab.getString(j);
                        }
                    }
                    w.setUrl(url);
                    w.setPreview(preview);
                    w.setVersion(version);
                    w.setSize(size);
                    w.setDownloads(count);
                    w.setUpvote(upvote);
                    w.setTabs(tabs);
                    w.setTabsCn(cnTabs);
                    w.setType(type);
                    w.setCategory(category);
                    w.setCategoryCn(category_cn);
                    w.setHdWallpaper(hd_wallpaper);
                    w.setHdWallpaperSize(hd_wallpaper_size);
                    w.setPrime(prime);
                    temp.add(w);
                    // At most five items are taken
                    if (temp.size() > 4) {
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Maps the flat position onto the two lists. With five built-in items, position 7 gives remote
     * index 2. Returns null when nothing is chosen or the position is past both lists, and callers
     * tell the two types apart with instanceof.
     */
    public final Object getWallpaperSelected() {
        if (selected >= 0) {
            if (selected < wallpaperInfoList.size()) {
                return wallpaperInfoList.get(selected);
            } else if (selected - wallpaperInfoList.size() < wallpaperCfgInfoList.size()) {
                return wallpaperCfgInfoList.get(selected - wallpaperInfoList.size());
            }
            return null;
        }
        return null;
    }

    /**
     * Copies every shared item on the calling thread, then posts the notify to the UI thread,
     * since RecyclerView changes must happen there. If the fragment has no activity, the data is
     * copied but the carousel is not refreshed.
     */
    @Override
    public final void onAddMore() {
        synchronized (wallpaperCfgInfoList) {
            wallpaperCfgInfoList.addAll(sWallpaperItems);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter(WallpaperSelectFragment.this);
                    }
                });
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters so a later fetch does not call into this fragment after its view and adapter are
     * gone.
     */
    @Override
    public void onDestroyView() {
        synchronized (sListener) {
            sListener.remove(this);
        }
        super.onDestroyView();
    }

    /** Shows the picked wallpaper on the wizard's preview and sets it as the wallpaper, off the main thread. */
    final void applySelected() {
        final Object picked = getWallpaperSelected();
        final Context context = getActivity();
        if (picked == null || context == null) {
            return;
        }
        // Built-in cards show the drawable at once and set it as the wallpaper through
        // TaskExecutor.
        if (picked instanceof WallpaperInfo) {
            final int res = ((WallpaperInfo) picked).iconId;
            if (displayView != null) {
                displayView.setImageResource(res);
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DimenUtils.applyWallpaper(context, context.getResources(), res);
                }
            });
        } else {
            // For remote cards, the preview loads the item's image while the wallpaper uses its
            // image source, so the two can be different files.
            final String source = ((WallpaperItem) picked).getImageSource();
            if (displayView != null) {
                Glide.with(context).load(((WallpaperItem) picked).getImage()).centerCrop().into(displayView);
            }
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // submit().get() blocks until Glide has the full bitmap, which is why this
                        // runs off the main thread. Any failure is only printed and the wallpaper
                        // stays unchanged.
                        Bitmap bitmap = Glide.with(context).asBitmap().load(source).submit().get();
                        WallpaperManager.getInstance(context).setBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * May never be called; applySelected skips the preview step while the view is null.
     */
    public final void setPreviewView(LiveWallpaperDisplayView previewView) {
        displayView = previewView;
    }

    /**
     * Presents both lists as one flat sequence and sizes each card from the screen so one card
     * sits centred with its neighbours peeking in.
     */
    final class Adapter extends RecyclerView.Adapter {
        int itemWidth = 0;
        int itemHeight = 0;
        int leftGap = 0;

        Adapter(RecyclerView rv) {
            rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            rv.setAdapter(this);
            // Without a context the card sizes and edge gap stay 0.
            if (getContext() != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                float scale = 0.6f;
                // The default card width is 0.6 of the shorter screen side. Screens with a
                // height-to-width ratio below 1.8 whose longer side is under 2000 px use 0.5 and
                // halve the title's top margin. A 1080x1920 screen gives ratio 1.78, so its scale
                // is 0.5.
                if (metrics.heightPixels / (float) metrics.widthPixels < 1.8 && Math.max(metrics.widthPixels, metrics.heightPixels) < 2000) {
                    scale = 0.5f;
                    ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) binding.selectTheme.getLayoutParams();
                    mp.topMargin /= 2;
                    binding.selectTheme.setLayoutParams(mp);
                }
                // On 1080x1920 this gives a width of 540; the height is 540 times 1.777, or about
                // 959, plus 64dp in pixels for the label row.
                itemWidth = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * scale);
                itemHeight = (int) (itemWidth * 1.777f
                        + Utilities.pxFromDp(64, getResources().getDisplayMetrics()));
                // Half the spare width, 270 on 1080x1920, so the first and last cards can be
                // centred.
                leftGap = (Math.min(metrics.widthPixels, metrics.heightPixels) - itemWidth) / 2;
            }
            final int gap = Utilities.pxFromDp(16f, getActivity().getResources().getDisplayMetrics());
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The first card gets leftGap on its left and the last card gets it on its
                    // right, with a 16dp gap everywhere else. A lone card takes only the
                    // position-0 branch.
                    final int position = parent.getChildAdapterPosition(view);
                    if (position == 0) {
                        outRect.left = leftGap;
                    } else {
                        // Recomputed on every call because remote items can arrive after layout;
                        // refreshAdapter rebinds the old last card so it loses its wide right
                        // edge.
                        int max = wallpaperInfoList.size() + wallpaperCfgInfoList.size() - 1;
                        outRect.left = gap;
                        if (position == max) {
                            outRect.right = leftGap;
                            return;
                        }
                    }
                    outRect.right = gap;

                }
            });
        }

        /**
         * Sizes each card, fills it from the built-in or remote list by position, and sets its
         * checked state from selected. The click listener is replaced on every bind.
         */
        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Holder h = (Holder) holder;
            ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
                lp.height = itemHeight;
            }
            lp = h.itemBinding.themeIv.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
                lp.height = (int) (itemWidth * 1.777f);
            }
            String title = "";
            if (wallpaperInfoList.size() > position) {
                WallpaperSelectFragment.WallpaperInfo info = wallpaperInfoList.get(position);
                h.itemBinding.themeIv.setImageResource(info.iconId);
                h.itemBinding.themeCheckTv.setText(info.titleId);
                title = info.themePkg;
            } else if (wallpaperInfoList.size() + wallpaperCfgInfoList.size() > position) {
                WallpaperItem item = wallpaperCfgInfoList.get(position - wallpaperInfoList.size());
                ((RequestBuilder) Glide.with(getActivity()).load(item.getImage()).centerCrop()).into(h.itemBinding.themeIv);
                h.itemBinding.themeCheckTv.setText(item.getName());
                title = item.getName();
            }
            h.itemBinding.themeSelectBg.setSelected(position == selected);
            h.itemBinding.themeIv.setSelected(position == selected);
            h.itemBinding.themeCheckIv.setChecked(position == selected);
            h.itemBinding.themeCheckTv.setSelected(position == selected);
            h.itemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position is read at click time because remote inserts can shift
                    // positions after binding.
                    int adapterPosition = h.getAbsoluteAdapterPosition();
                    if (adapterPosition == selected) {
                        return;
                    }
                    // If the old card is on screen it is cleared directly; otherwise it is marked
                    // changed so its next bind clears it.
                    Holder current = selected >= 0 ? (Holder) binding.selectRv.findViewHolderForAdapterPosition(selected) : null;
                    if (current != null) {
                        current.itemBinding.themeSelectBg.setSelected(false);
                        current.itemBinding.themeIv.setSelected(false);
                        current.itemBinding.themeCheckIv.setChecked(false);
                        current.itemBinding.themeCheckTv.setSelected(false);
                    } else {
                        notifyItemChanged(selected);
                    }
                    h.itemBinding.themeIv.setSelected(true);
                    h.itemBinding.themeSelectBg.setSelected(true);
                    h.itemBinding.themeCheckIv.setChecked(true);
                    h.itemBinding.themeCheckTv.setSelected(true);
                    // Set before applySelected, which reads selected to find the item.
                    selected = h.getAbsoluteAdapterPosition();
                    applySelected();
                }
            });
        }

        @Override
        public final int getItemCount() {
            return wallpaperInfoList.size() + wallpaperCfgInfoList.size();
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            WallpaperSelectItemLayoutBinding b = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.wallpaper_select_item_layout, parent, false);
            return new Holder(b);
        }
    }

    /**
     * Keeps the item binding so binds and clicks can reach the card's views without lookups.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        WallpaperSelectItemLayoutBinding itemBinding;

        Holder(@NonNull WallpaperSelectItemLayoutBinding b) {
            super(b.getRoot());
            itemBinding = b;
        }
    }

    /**
     * A built-in card: a label string kept in themePkg, a string resource shown as the title, and
     * a drawable used both for the preview and as the wallpaper.
     */
    static final class WallpaperInfo {
        String themePkg;
        int titleId;
        int iconId;

        public WallpaperInfo(String themePkg, int title, int icon) {
            this.themePkg = themePkg;
            this.titleId = title;
            this.iconId = icon;
        }
    }
}
