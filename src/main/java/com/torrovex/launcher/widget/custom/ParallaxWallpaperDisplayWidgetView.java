/*
 * Shows a horizontally paging strip of wallpaper tiles, three across, with a title and a row of
 * page dots that follow the snapped tile. onFinishInflate wires the RecyclerView with a snap
 * helper, spacing decoration and scroll listener. While attached, the view sits in
 * WallpaperSelectFragment's shared listener set; each time its window becomes visible it requests
 * more wallpapers and copies the shared list into its own, once. onMeasure derives tile size and
 * centring margins, and the adapter applies that size when binding.
 */
package com.torrovex.launcher.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.loader.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.liveeffectlib.wallpaper.WallpaperItem;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.InvariantDeviceProfile;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.welcomeguide.MoreWallpaperItemReqListener;
import com.torrovex.launcher.welcomeguide.WallpaperSelectFragment;
import com.welrovan.theme.store.KKStoreTabHostActivity;

import java.util.ArrayList;

public class ParallaxWallpaperDisplayWidgetView extends ConstraintLayout implements MoreWallpaperItemReqListener {
    private LayoutInflater compatInflater;

    private RecyclerView rv;
    /**
     * Own copy of the shared wallpaper list, read by the adapter and the item decoration and
     * filled at most once by onAddMore.
     */
    private ArrayList<WallpaperItem> wallpaperItems = new ArrayList<>();
    /**
     * Static, so one flag serves every instance: true from a touch-down in any such widget until
     * that gesture's up or cancel; other actions leave it unchanged.
     */
    public static boolean sParallaxWidgetTouch;

    /**
     * Tile size in pixels, set in onMeasure and applied in onBindViewHolder; both stay 0 until a
     * measure pass with all margins at zero has run.
     */
    private int childWidth = 0, childHeight = 0;
    private TextView titleTv;
    private LinearLayout indicator;
    /**
     * Pixel spacing from 8 dp, used for tile gaps, the tile top offset and the tile size
     * arithmetic.
     */
    private int childPadding;

    public ParallaxWallpaperDisplayWidgetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxWallpaperDisplayWidgetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            sParallaxWidgetTouch = true;
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) {
            sParallaxWidgetTouch = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleTv = findViewById(R.id.title);
        rv = findViewById(com.welrovan.oreo.R.id.parallax_display_rv);
        indicator = findViewById(com.welrovan.oreo.R.id.page_indicator);
        LauncherAppState app = LauncherAppState.getInstance(getContext());
        InvariantDeviceProfile device = app.getInvariantDeviceProfile();
        // Title text follows the launcher's icon label size times its scale; if either profile is
        // missing, the layout's own size stays.
        if (device != null) {
            DeviceProfile deviceProfile = device.getDeviceProfile(getContext());
            if (deviceProfile != null)
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, deviceProfile.iconTextSizePx * deviceProfile.iconTextSizeScale);
        }
        Adapter adapter = new Adapter();
        rv.setAdapter(adapter);
        childPadding = Utilities.pxFromDp(8, getResources().getDisplayMetrics());
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(rv);
        rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Outer edges get the full padding and inner edges half, so neighbours together
                // leave one padding and three tiles need 3 × width + 4 × padding, as onMeasure
                // assumes. A single item takes only the first branch.
                int pos = parent.getChildAdapterPosition(view);
                outRect.top = childPadding;
                if (pos == 0) {
                    outRect.left = childPadding;
                    outRect.right = childPadding / 2;
                } else if (pos == (wallpaperItems.size() - 1)) {
                    outRect.left = childPadding / 2;
                    outRect.right = childPadding;
                } else {
                    outRect.left = childPadding / 2;
                    outRect.right = childPadding / 2;
                }
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dots change only once scrolling stops: the snapped view's adapter position picks
                // the dot to get the first tint, and all others get the second. Indicator children
                // must be ShapeableImageViews in page order.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    View view = pagerSnapHelper.findSnapView(layoutManager);
                    int pos = recyclerView.getChildAdapterPosition(view);
                    for (int i = 0; i < indicator.getChildCount(); i++) {
                        ((ShapeableImageView) indicator.getChildAt(i)).setColorFilter(i == pos ? Color.rgb(0x41, 0x35, 0xdf) : Color.rgb(0xa1, 0xa1, 0xa1));
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
        // Items are inflated through a Material Components theme wrapper; the inflater is read
        // only in onCreateViewHolder, which runs during layout, after this assignment.
        compatInflater = (LayoutInflater) new ContextThemeWrapper(getContext(), com.welrovan.oreo.R.style.Theme_MaterialComponents_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Context context = getContext();
        // a tap opens the wallpaper store
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KKStoreTabHostActivity.launch("WALLPAPER", getContext(), false);
            }
        });
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // After requesting more wallpapers, onAddMore is called directly so items already in the
        // shared list appear without waiting for a callback.
        if (visibility == View.VISIBLE) {
            Context context = getContext();
            WallpaperSelectFragment.addMoreWallpaperItems(context);
            onAddMore();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // The view is in the shared listener set only while attached; adding and removing under
        // the set's own lock keeps these changes serialised with other code that locks it.
        synchronized (WallpaperSelectFragment.sListener) {
            WallpaperSelectFragment.sListener.add(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        synchronized (WallpaperSelectFragment.sListener) {
            WallpaperSelectFragment.sListener.remove(this);
        }
    }

    /** Shows the parallax wallpapers once their list is loaded: at once, or when it arrives (on the main thread). */
    @Override
    public void onAddMore() {
        synchronized (WallpaperSelectFragment.sWallpaperItems) {
            // A non-empty local list means it was already filled, and an empty shared list means
            // nothing has loaded yet, so later growth of the shared list is not picked up. The
            // copy is made under the shared lock; the adapter is notified after release.
            if (!wallpaperItems.isEmpty() || WallpaperSelectFragment.sWallpaperItems.isEmpty()) {
                return;
            }
            wallpaperItems.addAll(WallpaperSelectFragment.sWallpaperItems);
        }
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Margins set by an earlier pass end the method here, so sizing and centring happen only
        // on a pass where all four margins are zero; later passes keep super's measurement.
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        if (params.topMargin != 0 || params.bottomMargin != 0 || params.leftMargin != 0 || params.rightMargin != 0)
            return;

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Tile height is what remains after the title's parent group and the top item offset.
        int h = height - ((ViewGroup) titleTv.getParent()).getMeasuredHeight() - childPadding;
        childHeight = h;
        childWidth = (width - childPadding * 4) / 3;
        // Tiles keep height = 1.77 × width, and spare space becomes equal margins. With padding 24
        // and title group 80: at 1000×800, h = 696, width = 904 / 3 = 301, height becomes 532, h1
        // = 636, top and bottom margins 82. At 1000×600, h = 496 and 532.77 is not below it, so
        // width becomes (int)(496 / 1.77) = 280, total 936, side margins 32.
        if ((childWidth * 1.77f) < childHeight) {
            childHeight = (int) (childWidth * 1.77f);
            int h1 = childHeight + ((ViewGroup) titleTv.getParent()).getMeasuredHeight() + childPadding;
            params.topMargin = params.bottomMargin = (height - h1) / 2;
            height = h1;
        } else {
            childWidth = (int) (childHeight / 1.77f);
            int w = childWidth * 3 + childPadding * 4;
            params.leftMargin = params.rightMargin = (width - w) / 2;
            width = w;
        }
        setMeasuredDimension(width, height);
    }


    /**
     * Item count follows the local list, so the strip is empty until onAddMore has copied data and
     * notified.
     */
    final class Adapter extends RecyclerView.Adapter<Holder> {


        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = compatInflater.inflate(com.welrovan.oreo.R.layout.simple_round_imageview, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            ViewGroup.LayoutParams lpa = holder.itemView.getLayoutParams();
            // Tiles take the size onMeasure computed; a bind before that pass gives 0 × 0 tiles.
            lpa.width = childWidth;
            lpa.height = childHeight;
            // Only the last tile shows the extra overlay view.
            holder.more.setVisibility(position == wallpaperItems.size() - 1 ? View.VISIBLE : View.GONE);
            // Glide loads the item's image source as a bitmap into the tile image, tied to this
            // view's context.
            com.bumptech.glide.Glide.with(getContext()).asBitmap().load(wallpaperItems.get(position).getImageSource())
                    .into(holder.iv);
            WallpaperItem wp = wallpaperItems.get(position);

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAbsoluteAdapterPosition();

                    Context context = getContext();
                }
            });
        }

        @Override
        public int getItemCount() {
            return wallpaperItems.size();
        }
    }


    final class Holder extends RecyclerView.ViewHolder {
        private ImageView iv;
        private View more;

        public Holder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(com.welrovan.oreo.R.id.iv);
            this.more = itemView.findViewById(com.welrovan.oreo.R.id.more_view);
        }
    }
}
