/*
 * Builds and shows a popup menu anchored to a screen rectangle, with a small triangle arrow
 * pointing at the anchor's center. Callers construct it, add rows with addItem (calling setItemNum
 * first to control dividers) or a grid of style previews with addColorSelect, then call show().
 * show() measures the inflated content view, keeps it on screen horizontally, places it above,
 * below or centered on the anchor, and inserts a fresh arrow view beside the item group. Item
 * clicks, the back key and taps outside the content are reported through onActionListener.
 * Dismissal is posted to run 50 ms later through a shared runnable, which show() cancels before
 * reopening.
 */
package com.torrovex.launcher.setting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.widget.custom.ParallaxWeatherView;
import com.torrovex.launcher.widget.custom.SamsungClockView;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance is its own click listener for item rows and its own key and touch listener for the
 * content view.
 */
public final class QuickAction implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener {

    /**
     * Container with id tracks inside the content view; rows and the preview picker go here, and
     * show() rewrites its children's bottom margins.
     */
    private LinearLayout mItemGroup;
    private final Context mContext;
    /**
     * Reused buffer for the content view's hit rect, so onTouch does not allocate a Rect on each
     * event.
     */
    private final Rect mScrollRect = new Rect();
    /**
     * Minimum inset of the arrow from the popup's left edge, read from dimens in the constructor;
     * the right field below is the matching inset from the right edge.
     */
    private int mArrowPaddingLeft = 0;
    private int mArrowPaddingRight = 0;
    /**
     * Together with mCount this decides row dividers: addItem shows a divider while mCount < mNum.
     * With mNum = 3, the first two rows get dividers and every later row gets none; with the
     * defaults of 1 and 1, no row does.
     */
    private int mNum = 1;
    private final LayoutInflater mInflater;
    protected ViewGroup mContentView;
    private int mCount = 1;
    /**
     * Anchor in screen pixels; show() reads its center, top, bottom and height to place the popup
     * and aim the arrow.
     */
    private Rect mAnchor;
    Object mTarget;
    /**
     * Parent view passed to showAtLocation, which uses it to find the window the popup attaches
     * to.
     */
    View mPView;
    /**
     * Display size captured once in the constructor and used for clamping in show(); it is not
     * refreshed if the display size changes later.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private PopupWindow mPopupWindow;
    /**
     * Arrow added by the last show(), kept so the next show() can remove it rather than stack a
     * second arrow.
     */
    private View mArrowView;
    /**
     * Posted by dismiss() with a 50 ms delay; show() removes any pending copy, so a dismiss queued
     * just before a re-show cannot close the new popup.
     */
    private final Runnable mDismissRunnable = new Runnable() {
        @Override
        public final void run() {
            mPopupWindow.dismiss();
        }
    };
    onActionListener mListener;// 点击事件监听

    /**
     * onActionClick receives a row's Integer tag, or 100 for back or an outside tap; onTypeClick
     * receives a preview key string; onDismiss comes from the popup's own dismiss listener.
     */
    public interface onActionListener {
        void onActionClick(int actionId);
        void onTypeClick(String type);
        void onDismiss();
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Down events pass through unhandled, so the back key acts once per press, on its later
        // event.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        }

        // The back key is always consumed, even when the popup is not showing.
        // It reports action id 100 to the listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowing()) {
                dismiss();
                if (mListener != null) {
                    mListener.onActionClick(100);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift counts. A lift outside the content view's hit rect while showing
        // closes the popup, reports 100, and consumes the event; anything else passes through.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();

            mContentView.getHitRect(mScrollRect);
            if (isShowing() && !mScrollRect.contains(touchX, touchY)) {
                dismiss();
                if (mListener != null) {
                    mListener.onActionClick(100);
                }
                return true;
            }
        }
        return false;
    }

    public final void show() {
        boolean onTop;
        int xPos;
        int yPos;
        // Cancels a delayed dismiss from an earlier dismiss() so it cannot close the popup about
        // to be shown.
        mContentView.removeCallbacks(mDismissRunnable);
        // An open popup is closed first so it can be shown again with the new size, arrow and
        // position.
        if (isShowing()) {
            mPopupWindow.dismiss();
        }

        if (mContentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }

        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        // Focusable lets the content view receive the back key in onKey; outside-touchable lets
        // taps beyond the content reach the popup.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The measured size is what the position, the arrow margin and the clamping below are
        // computed from.
        mContentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mContentView.setFocusableInTouchMode(true);
        mContentView.setFocusable(true);
        mContentView.requestFocus();

        int rootHeight = mContentView.getMeasuredHeight();
        int rootWidth = mContentView.getMeasuredWidth();
        int anchorCenterX = mAnchor.centerX();

        // Centers the popup on the anchor, then clamps it to the screen. With screen width 1080
        // and rootWidth 400: center 500 gives xPos 300; center 1000 gives 200 + 1000 > 1080, so
        // xPos = 680; center 100 gives -100, clamped to 0.
        int xPos2 = rootWidth / 2;
        int i = anchorCenterX - xPos2;

        if (rootWidth > mScreenWidth) {
            xPos = 0;
        } else {
            xPos = i;
        }

        if (xPos2 + anchorCenterX > mScreenWidth) {
            xPos = mScreenWidth - rootWidth;
        }
        if (xPos < 0) {
            xPos = 0;
        }

        // onTop: the popup is placed above the anchor, with the arrow below the items
        if (((float) mAnchor.height() / mScreenHeight) > 0.8f) {
            onTop = false;
            yPos = mAnchor.centerY() - (rootHeight / 2);
        } else {
            // Goes above only if the whole measured height fits above the anchor: top 900 and
            // rootHeight 600 give yPos 300. Otherwise it goes below, starting at the anchor's
            // bottom.
            if (mAnchor.top > rootHeight) {
                onTop = true;
                yPos = mAnchor.top - rootHeight;
            } else {
                onTop = false;
                yPos = mAnchor.bottom; // below anchor
            }
        }

        // The anchor center's x within the popup, which the arrow should point at.
        int arrowWidthPx = anchorCenterX - xPos;
        Context context = mContext;
        View arrowImageView = new View(context);
        int arrowWidth = context.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_width);
        int arrowHeight = context.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_height);
        context.getResources().getDimensionPixelSize(R.dimen.deep_shortcuts_arrow_vertical_offset);

        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(arrowWidth, arrowHeight);

        // Zeroes every row's bottom margin, except that when the popup is above, the last row
        // keeps its margin because it sits next to the arrow.
        for (int i2 = 0; i2 < mItemGroup.getChildCount(); i2++) {
            if (!onTop || i2 != mItemGroup.getChildCount() - 1) {
                ((LinearLayout.LayoutParams) mItemGroup.getChildAt(i2).getLayoutParams()).bottomMargin = 0;
            }
        }
        float arrowSize = (float) arrowWidth;
        int arrowRadius = TriangleShape.DEFAULT_VALUE;
        Path path = new Path();
        // Both paths use a square arrowSize by arrowSize box built from the arrow width. When the
        // popup is above, the apex is at the bottom middle and points down at the anchor; when
        // below, it is at the top middle and points up.
        if (onTop) {
            path.moveTo(0.0f, 0.0f);
            path.lineTo(arrowSize / 2.0f, arrowSize);
            path.lineTo(arrowSize, 0.0f);
        } else {
            path.moveTo(0.0f, arrowSize);
            path.lineTo(arrowSize, arrowSize);
            path.lineTo(arrowSize / 2.0f, 0.0f);
        }
        path.close();
        ShapeDrawable arrowDrawable = new ShapeDrawable(new TriangleShape(path, arrowSize, arrowSize));
        // -1 is opaque white as an ARGB int.
        arrowDrawable.getPaint().setColor(-1);
        arrowImageView.setBackgroundDrawable(arrowDrawable);
        // Centers the arrow on the anchor, then clamps it between the left and right insets. With
        // hypothetical values rootWidth 400, arrow 40, anchor center at 390 in the popup and a
        // right inset of 24: the margin is 370, but 370 + 40 > 376, so it becomes 336.
        int arrowPadding = arrowWidthPx - arrowWidth / 2;
        int paddingLeft = Math.max(mArrowPaddingLeft, arrowPadding);
        int paddingRight = rootWidth - mArrowPaddingRight;
        if (paddingLeft + arrowWidth > paddingRight) {
            paddingLeft = paddingRight - arrowWidth;
        }
        arrowLayoutParams.leftMargin = paddingLeft;
        arrowLayoutParams.width = arrowWidth;
        arrowLayoutParams.height = arrowHeight;
        // The arrow goes at index 1 when the popup is above the anchor, which puts it below the
        // item group (index 0). Otherwise it goes at index 0, on top. Any arrow view from an
        // earlier show() is removed first.
        if (mArrowView != null) {
            mContentView.removeView(mArrowView);
        }
        mArrowView = arrowImageView;
        mContentView.addView(arrowImageView, onTop ? 1 : 0, arrowLayoutParams);

        // The animation style matches the side of the anchor the popup opens on.
        mPopupWindow.setAnimationStyle(onTop ? R.style.QuickActionAboveAnimation : R.style.QuickActionBelowAnimation);

        // Gravity 0 is no gravity, so xPos and yPos are used as offsets within mPView's window.
        mPopupWindow.showAtLocation(mPView, 0, xPos, yPos);
    }

    public QuickAction(Context context, Object target, Rect rect, View view, onActionListener listener) {
        this.mListener = listener;
        this.mAnchor = rect;
        this.mContext = context;
        this.mTarget = target;
        this.mPView = view;

        // The display's pixel size, used for horizontal clamping and the 80% height test in
        // show().
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        this.mScreenWidth = manager.getDefaultDisplay().getWidth();
        this.mScreenHeight = manager.getDefaultDisplay().getHeight();

        this.mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent; show() sets its layout params before measuring.
        this.mContentView = (ViewGroup) mInflater.inflate(R.layout.quickaction, null);
        mContentView.setOnKeyListener(this);
        mContentView.setOnTouchListener(this);

        // The popup wraps the content view; its size and flags are set in show().
        mPopupWindow = new PopupWindow(mContentView);

        mItemGroup = mContentView.findViewById(R.id.tracks);
        Resources res = context.getResources();
        mArrowPaddingLeft = res.getDimensionPixelOffset(R.dimen.qa_arrow_padding_left);
        mArrowPaddingRight = res.getDimensionPixelOffset(R.dimen.qa_arrow_padding_right);

        // Runs on every close, including the delayed runnable, so after back or an outside tap
        // onDismiss follows onActionClick(100).
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    /**
     * Inflates the picker into the item group. typeDrawable and typeList are parallel lists: the
     * drawable at index i is reported as the key at index i. A SamsungClockView gets 12 previews
     * in a 4-column grid and a ParallaxWeatherView gets 6 in 2 columns; both hide the color rows.
     * Any other view leaves both lists empty, so the grid is sized for 2 columns but has no items.
     */
    public final void addColorSelect(View v) {
        mInflater.inflate(R.layout.custom_widget_popup_container, mItemGroup, true);
        List<Drawable> typeDrawable = new ArrayList<>();
        List<String> typeList = new ArrayList<>();
        boolean isEditOfClockView = false;
        if (v instanceof SamsungClockView) {
            isEditOfClockView = true;
            View colorContainer = mItemGroup.findViewById(R.id.widget_config_color_container);
            if (colorContainer != null) {
                colorContainer.setVisibility(View.GONE);
            }
            View colorSection = mItemGroup.findViewById(R.id.color_section);
            if (colorSection != null) {
                colorSection.setVisibility(View.GONE);
            }
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_1_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_2_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_3_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_4_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_5_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_6_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_7_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_8_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.clock_theme_ic_9_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.paper_sculpture_whale_clock_preivew));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.paper_forest_clock_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.flower_parallax_clock_preview));

            typeList.add("clock_theme_key_1");
            typeList.add("clock_theme_key_2");
            typeList.add("clock_theme_key_3");
            typeList.add("clock_theme_key_4");
            typeList.add("clock_theme_key_5");
            typeList.add("clock_theme_key_6");
            typeList.add("clock_theme_key_7");
            typeList.add("clock_theme_key_8");
            typeList.add("clock_theme_key_9");
            typeList.add("clock_theme_key_10");
            typeList.add("clock_theme_key_11");
            typeList.add("clock_theme_key_12");
        } else if (v instanceof ParallaxWeatherView) {
            View colorContainer = mItemGroup.findViewById(R.id.widget_config_color_container);
            if (colorContainer != null) {
                colorContainer.setVisibility(View.GONE);
            }
            View colorSection = mItemGroup.findViewById(R.id.color_section);
            if (colorSection != null) {
                colorSection.setVisibility(View.GONE);
            }
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_animal_weather_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_beach_weather_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_emoji_weather_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_food_weather_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_gift_weather_preview));
            typeDrawable.add(mContext.getResources().getDrawable(R.drawable.parallax_walking_weather_preview));

            typeList.add("parallax_weather_key_1");
            typeList.add("parallax_weather_key_2");
            typeList.add("parallax_weather_key_3");
            typeList.add("parallax_weather_key_4");
            typeList.add("parallax_weather_key_5");
            typeList.add("parallax_weather_key_6");
        }

        RecyclerView mEditRv = mItemGroup.findViewById(R.id.type_rv);
        // 12 dp in pixels, used as the grid's left padding, as the gaps counted in its width, and
        // as each item's top offset.
        int margin = Utilities.pxFromDp(12f, mContext.getResources().getDisplayMetrics());
        if (isEditOfClockView) {
            ViewGroup.LayoutParams layoutParams = mEditRv.getLayoutParams();
            // Four 60 dp cells plus five gaps, by three 72 dp rows. At density 2 that is 4 * 120 +
            // 5 * 24 = 600 px wide and 3 * 144 = 432 px tall, which fits the 12 clock previews as
            // 3 rows.
            layoutParams.width = Utilities.pxFromDp(60, mContext.getResources().getDisplayMetrics()) * 4 + margin * 5;
            layoutParams.height = Utilities.pxFromDp(72, mContext.getResources().getDisplayMetrics()) * 3;
            mEditRv.setLayoutManager(new GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false));
            mEditRv.setPadding(margin , 0, 0, 0);
            ViewGroup editTypeContainer = mItemGroup.findViewById(R.id.type_container);
            if (editTypeContainer != null) {
                ViewGroup.LayoutParams editTypeContainerLayoutParams = editTypeContainer.getLayoutParams();
                editTypeContainerLayoutParams.width = Utilities.pxFromDp(60, mContext.getResources().getDisplayMetrics()) * 4 + margin * 5;
                editTypeContainerLayoutParams.height = Utilities.pxFromDp(72, mContext.getResources().getDisplayMetrics()) * 3;
            }
        } else {
            mEditRv.setLayoutManager(new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false));
            ViewGroup.LayoutParams layoutParams = mEditRv.getLayoutParams();
            // Two 120 dp cells plus three gaps, by three 72 dp rows, which fits the 6 weather
            // previews as 3 rows.
            layoutParams.width = Utilities.pxFromDp(120, mContext.getResources().getDisplayMetrics()) * 2 + margin * 3;
            layoutParams.height = Utilities.pxFromDp(72, mContext.getResources().getDisplayMetrics()) * 3;
            ViewGroup editTypeContainer = mItemGroup.findViewById(R.id.type_container);
            mEditRv.setPadding(margin , 0, 0, 0);
            if (editTypeContainer != null) {
                ViewGroup.LayoutParams editTypeContainerLayoutParams = editTypeContainer.getLayoutParams();
                editTypeContainerLayoutParams.width = Utilities.pxFromDp(120, mContext.getResources().getDisplayMetrics()) * 2 + margin * 3;
                editTypeContainerLayoutParams.height = Utilities.pxFromDp(72, mContext.getResources().getDisplayMetrics()) * 3;
            }
        }
        Utilities.pxFromDp(60f, mContext.getResources().getDisplayMetrics());
        // Effectively final copy so the anonymous adapter can capture it.
        boolean finalEditRvSize = isEditOfClockView;
        mEditRv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new TypeHolder((ImageView) LayoutInflater.from(mContext).inflate(
                        R.layout.custom_widget_popup_select_type_image_item, parent, false));
            }

            @Override
            public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TypeHolder typeHolder = (TypeHolder) holder;
                typeHolder.iv.setImageDrawable(typeDrawable.get(position));
                // Outside the clock case, each preview is made twice as wide as it is tall.
                if (!finalEditRvSize) {
                    ViewGroup.LayoutParams layoutParams1 = typeHolder.iv.getLayoutParams();
                    layoutParams1.width = layoutParams1.height * 2;
                }
                typeHolder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        if (mListener != null) {
                            // The key is looked up from the holder's position at click time, not
                            // the position it was bound at.
                            mListener.onTypeClick(typeList.get(typeHolder.getBindingAdapterPosition()));
                        }
                    }
                });
            }

            @Override
            public final int getItemCount() {
                return typeDrawable.size();
            }
        });

        // Adds margin above every item, which spaces the grid's rows apart.
        mEditRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                parent.getChildAdapterPosition(view);
                outRect.top = margin;
            }
        });
    }

    /**
     * The item layout's root is the ImageView itself, so the holder only keeps that view.
     */
    public static final class TypeHolder extends RecyclerView.ViewHolder {
        public ImageView iv;

        public TypeHolder(ImageView iv) {
            super(iv);
            this.iv = iv;
        }
    }

    /**
     * Appends one row. resourceId becomes the view tag that onClick reports, drawable is the icon,
     * and id is the string resource for the label.
     */
    public final void addItem(int resourceId, int drawable, int id) {
        try {
            // Inflated with the group as parent so it gets matching layout params, but not
            // attached until addView at the end.
            ViewGroup container = (ViewGroup) mInflater.inflate(R.layout.quickactionitem, mItemGroup, false);
            TextView vt = container.findViewById(R.id.deep_shortcut);
            vt.setTag(resourceId);
            vt.setFocusable(true);

            // Mutated before tinting so the grey tint stays on this copy and does not change other
            // users of the same drawable resource.
            Drawable d = DrawableCompat.wrap(mContext.getResources().getDrawable(drawable).mutate());
            DrawableCompat.setTint(d, 0xff888888);
            vt.setText(id);
            vt.setOnClickListener(this);
            container.findViewById(R.id.deep_shortcut_icon).setBackgroundDrawable(d);
            View view = container.findViewById(R.id.divider);
            if (mCount < mNum) {
                view.setVisibility(View.VISIBLE);
                mCount++;
            } else {
                view.setVisibility(View.GONE);
            }
            mItemGroup.addView(container);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * The close runs 50 ms later through mDismissRunnable, so isShowing() stays true until then.
     */
    public final void dismiss() {
        if (!isShowing()) return;
        mContentView.postDelayed(mDismissRunnable, 50);
    }

    public final boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    /**
     * Dismisses first, then reports the row's Integer tag; a view without an Integer tag only
     * dismisses.
     */
    @Override
    public final void onClick(View v) {
        this.dismiss();
        Object tag = v.getTag();
        int resId;
        if (tag != null && tag instanceof Integer) {
            resId = (Integer) tag;
            if (mListener != null) {
                mListener.onActionClick(resId);
            }
        }
    }

    /**
     * Resets the divider counter; call it before adding rows so the first n - 1 rows get dividers.
     */
    public final void setItemNum(int n) {
        mCount = 1;
        mNum = n;
    }
}
