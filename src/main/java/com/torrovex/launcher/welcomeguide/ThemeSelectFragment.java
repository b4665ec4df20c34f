/*
 * Shows a horizontal carousel of theme previews during the welcome guide and records which one the
 * user picks. onCreateView fills themeInfoList, which happens only when Utilities.IS_RR_LAUNCHER
 * holds. The inner Adapter then sizes each card from the screen and pads both ends so the first
 * and last cards can sit centred. The fragment's selected index is the state they share: binding
 * reads it to paint the highlight, and a click updates it. A click also stores the chosen package
 * through IconThemeLoader and, for all but one package, starts ThemeApplyRunnable on TaskExecutor.
 */
package com.torrovex.launcher.welcomeguide;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.icon.theme.IconThemeLoader;
import app.launcher.support.TaskExecutor;
import app.wallpaper.ToastUtils;
import android.widget.Toast;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.databinding.ThemeSelectItemLayoutBinding;
import com.torrovex.launcher.databinding.ThemeSelectLayoutBinding;

import java.util.ArrayList;

public class ThemeSelectFragment extends Fragment {

    /**
     * The first list entry starts out highlighted.
     */
    public static final int defaultIndex = 0;
    ThemeSelectLayoutBinding binding;
    /**
     * Holds the adapter position of the highlighted card. onBindViewHolder reads it and the click
     * handler writes it.
     */
    int selected = defaultIndex;

    private final ArrayList<ThemeInfo> themeInfoList = new ArrayList<>();
    private boolean init;


    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.theme_select_layout, container, false);
        // The list is cleared before refilling because onCreateView can run again on the same
        // fragment instance when its view is recreated. Without the clear, the entries would be
        // duplicated.
        init = true;
        themeInfoList.clear();
        if (Utilities.IS_RR_LAUNCHER) {
            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_samsung, R.drawable.ic_wallpaper_fen, "com.oro.launcher.wallpaper_adapter_samsung", "theme_preview_android_wp_samsung"));
            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_ios, R.drawable.ic_wallpaper_lv, "com.oro.launcher.wallpaper_adapter_ios", "theme_preview_android_wp_ios"));
            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_circle, R.drawable.ic_wallpaper_lan, "com.oro.launcher.wallpaper_adapter_circle", "theme_preview_android_wp_circle"));
            themeInfoList.add(new ThemeInfo(R.string.android_wallpaper_adapter_native, R.drawable.ic_wallpaper_zong, "com.oro.launcher.wallpaper_adapter_native", "theme_preview_android_wp_native"));
            themeInfoList.add(new ThemeInfo(R.string.android_theme_normal, R.drawable.theme_preview_android_o_round, "com.oro.launcher.o.s8", "theme_preview_android_s8"));
        }
        // The constructor attaches the adapter and its decoration to the RecyclerView itself, so
        // the instance does not need to be kept.
        new Adapter(binding.selectRv);
        // The host activity must implement View.OnClickListener, or this cast throws
        // ClassCastException.
        View.OnClickListener listener = (View.OnClickListener) getActivity();
        binding.themeSelectGoto.setOnClickListener(listener);
        binding.styleToast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.makeText(getContext(), R.string.quick_set_theme_toast, Toast.LENGTH_SHORT).show();
            }
        });
        return binding.getRoot();
    }

    /**
     * The constructor takes the title, wallpaper, package and icon in that order, which differs
     * from the field order. iconId is a drawable name that is resolved only at bind time.
     */
    static final class ThemeInfo {
        String themePkg;
        String iconId;
        int titleId;
        int wallpaperId;
        public ThemeInfo(int titleId, int wallpaperId, String pkg, String iconId) {
            this.themePkg = pkg;
            this.titleId = titleId;
            this.iconId = iconId;
            this.wallpaperId = wallpaperId;
        }
    }

    final class Adapter extends RecyclerView.Adapter {
        int itemWidth = 0;
        int itemHeight = 0;
        int leftGap = 0;

        /**
         * Any screen-based sizing must be done before items are bound, because every bind copies
         * itemWidth and itemHeight into the views.
         */
        Adapter(RecyclerView rv) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            rv.setLayoutManager(layoutManager);
            rv.setAdapter(this);

            // Without a context, the sizes stay 0.
            if (getContext() != null) {
                float whRatio = (float) getResources().getDisplayMetrics().heightPixels / getResources().getDisplayMetrics().widthPixels;
                float ratio;
                // Screens that are not tall and whose long side is under 2000px get narrower
                // cards. For example, at 1080x1920 whRatio is about 1.78, so ratio is 0.5 and
                // itemWidth is 540. At 1080x2400 whRatio is about 2.22, so ratio is 0.6 and
                // itemWidth is 648.
                if (whRatio < 1.8 && Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) < 2000) {
                    ratio = 0.5f;
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.selectTheme.getLayoutParams();
                    // On those shorter screens the theme header's top margin is halved to leave
                    // vertical room.
                    layoutParams.topMargin = layoutParams.topMargin / 2;
                    binding.selectTheme.setLayoutParams(layoutParams);
                } else {
                    ratio = 0.6f;
                }
                // The short side of the screen is used, so the card size does not depend on
                // orientation.
                itemWidth = (int) (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) * ratio);
                // Preview image height plus room for the title row
                itemHeight = (int) (itemWidth * 1.777f + Utilities.pxFromDp(64, getResources().getDisplayMetrics()));
                // leftGap centres a card on the short side. At 1080 wide with 540-wide cards, it
                // is (1080-540)/2 = 270.
                leftGap = (Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels) - itemWidth) / 2;
            }
            final int gap = Utilities.pxFromDp(16, getActivity().getResources().getDisplayMetrics());
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildAdapterPosition(view);
                    // The first card gets leftGap on its left and the last gets leftGap on its
                    // right, so either end can be centred. Middle cards get the 16dp gap on both
                    // sides. With a single item, position 0 matches first, so its right offset is
                    // gap, not leftGap.
                    if (position == 0) {
                        outRect.left = leftGap;
                    } else if (position == outerFragment().themeInfoList.size() - 1) {
                        outRect.left = gap;
                        outRect.right = leftGap;
                        // Returning here keeps the shared line below from overwriting right with
                        // gap.
                        return;
                    } else {
                        outRect.left = gap;
                    }
                    outRect.right = gap;
                }
            });
        }

        final ThemeSelectFragment outerFragment() {
            return ThemeSelectFragment.this;
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            ThemeSelectItemLayoutBinding binding = DataBindingUtil.inflate(inflater, R.layout.theme_select_item_layout, parent, false);

            return new Holder(binding);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Holder viewHolder = (Holder) holder;
            // Sizes are forced on every bind because they come from the screen measurement and not
            // from the layout file.
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
            }
            layoutParams = viewHolder.itemBinding.themeIv.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = (int) (itemWidth * 1.777f);
            }

            ThemeInfo themeInfo = outerFragment().themeInfoList.get(position);
            // getIdentifier looks the name up as a drawable in the given package and returns 0
            // when none exists. In that case the image is not set.
            int iconId = getResources().getIdentifier(themeInfo.iconId, "drawable", "com.welrovan.oreo");
            if (iconId > 0) {
                viewHolder.itemBinding.themeIv.setImageResource(iconId);
            }

            viewHolder.itemBinding.themeCheckTv.setText(themeInfo.titleId);
            // Four views mirror the selection, and the click handler below must toggle the same
            // four.
            viewHolder.itemBinding.themeSelectBg.setSelected(position == outerFragment().selected);
            viewHolder.itemBinding.themeIv.setSelected(position == outerFragment().selected);
            viewHolder.itemBinding.themeCheckIv.setChecked(position == outerFragment().selected);
            viewHolder.itemBinding.themeCheckTv.setSelected(position == outerFragment().selected);
            viewHolder.itemBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The adapter position is read when the click happens, because the bound
                    // position parameter can be stale by then.
                    int absoluteAdapterPosition = viewHolder.getAbsoluteAdapterPosition();
                    // Clicking the card that is already selected does nothing.
                    if (absoluteAdapterPosition == outerFragment().selected) {
                        return;
                    }
                    ThemeSelectFragment fragment = outerFragment();
                    // If the old card is still laid out, its four states are cleared directly.
                    // Otherwise it is off screen, and notifyItemChanged asks for a rebind of that
                    // position, which reads selected again when it runs.
                    Holder oldSelectedHolder = (Holder) fragment.binding.selectRv.findViewHolderForAdapterPosition(outerFragment().selected);
                    if (oldSelectedHolder != null) {
                        oldSelectedHolder.itemBinding.themeSelectBg.setSelected(false);
                        oldSelectedHolder.itemBinding.themeIv.setSelected(false);
                        oldSelectedHolder.itemBinding.themeCheckIv.setChecked(false);
                        oldSelectedHolder.itemBinding.themeCheckTv.setSelected(false);
                    } else {
                        notifyItemChanged(outerFragment().selected);
                    }
                    viewHolder.itemBinding.themeIv.setSelected(true);
                    viewHolder.itemBinding.themeSelectBg.setSelected(true);
                    viewHolder.itemBinding.themeCheckIv.setChecked(true);
                    viewHolder.itemBinding.themeCheckTv.setSelected(true);

                    // selected is updated only after the old holder was looked up, since that
                    // lookup needs the previous position.
                    fragment.selected = viewHolder.getAbsoluteAdapterPosition();
                    FragmentActivity context = getActivity();
                    // The chosen package is stored first. Every entry except the one with this
                    // package then hands further work to ThemeApplyRunnable on TaskExecutor.
                    IconThemeLoader.setThemePackageName(context, themeInfo.themePkg);
                    if (!themeInfo.themePkg.equals("com.oro.launcher.o.s8"))
                        TaskExecutor.execute(new ThemeApplyRunnable(fragment, themeInfo));
                }
            });
        }

        @Override
        public final int getItemCount() {
            // The count always follows themeInfoList, so it is zero when onCreateView added no
            // entries.
            return outerFragment().themeInfoList.size();
        }
    }

    /**
     * Each holder keeps its item binding so that binds and clicks can reach the preview,
     * background, check box and title without looking up views.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        ThemeSelectItemLayoutBinding itemBinding;

        Holder(ThemeSelectItemLayoutBinding itemBinding) {
            super(itemBinding.getRoot());
            this.itemBinding = itemBinding;
        }
    }
}
