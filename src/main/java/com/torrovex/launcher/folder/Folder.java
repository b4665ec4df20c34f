/*
 * Shows a folder as a floating view over the drag layer. `bind` sets the name, the background
 * colour and the grid, so it must run before `animateOpen`, which uses `mFolderIcon`.
 * `animateOpen` measures the folder, centres it, adds it to the drag layer and animates it out of
 * its icon, using the start and inverse fields below. `handleClose` runs the reverse animation,
 * and `closeComplete` detaches the folder and resets it. `mState` goes from ANIMATING to OPEN when
 * opening, and to CLOSED in `closeComplete`; name editing ends on the IME Done action or on close.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.ItemInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAnimUtils;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.ShortcutInfo;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** An open folder: its name, which can be edited, over a grid of its apps. It grows out of its FolderIcon. */
public class Folder extends AbstractFloatingView implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * `mState` is set to ANIMATING when an open starts, to OPEN when the open animation set ends,
     * and to CLOSED in `closeComplete`.
     */
    static final int STATE_CLOSED = 0;
    static final int STATE_ANIMATING = 1;
    static final int STATE_OPEN = 2;

    public int mState = STATE_CLOSED;
    public EditText mFolderName;
    CellLayout mContent;
    FolderInfo mInfo;
    FolderIcon mFolderIcon;
    PreviewImageView mPreviewImageView;
    private FolderController mController;
    boolean mIsEditingName;
    final TimeInterpolator mInterpolator = new DecelerateInterpolator(1.5f);
    final TimeInterpolator mInterpolator2 = new AccelerateInterpolator(1.5f);
    /**
     * The start fields hold the scale and offset at which the folder covers its icon, and the pEnd
     * fields hold their inverses. For example, a 100 px icon and a 400 px folder give startScaleX
     * 0.25 and pEndScaleX 4.
     */
    float startScaleX = 1f;
    float startScaleY = 1f;
    float startTranslationX;
    float startTranslationY;
    float pEndScaleX = 1f;
    float pEndScaleY = 1f;
    float pEndTranslationX;
    float pEndTranslationY;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflated with no parent, so the XML layout params are dropped; `animateOpen` supplies
     * DragLayer.LayoutParams later.
     */
    static Folder fromXml(Launcher launcher) {
        return (Folder) launcher.getLayoutInflater().inflate(R.layout.user_folder, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mFolderName = findViewById(R.id.folder_name);
        mContent = findViewById(R.id.folder_content);
        mFolderName.setOnFocusChangeListener(this);
        mFolderName.setOnEditorActionListener(this);
        mFolderName.setCustomSelectionActionModeCallback(new FolderActionModeCallback());
    }

    void bind(FolderInfo info, FolderIcon folderIcon) {
        mInfo = info;
        mFolderIcon = folderIcon;
        mFolderName.setText(info.title);
        // the open folder's colour chosen in the folder settings
        ((GradientDrawable) getBackground().mutate()).setColor(LauncherPrefs.getIntCustomDefault(getContext(),
                getResources().getColor(R.color.folder_background), "pref_folder_background_color"));
        rebuildItems();
    }

    /** Lays the folder's apps out in its grid, in their order. */
    void rebuildItems() {
        Launcher launcher = Launcher.getLauncher(getContext());
        // Clamped to at least 1, so the row count and the `%` and `/` below never divide by zero.
        int columns = Math.max(1, LauncherAppState.getIDP(getContext()).numFolderColumns);
        ArrayList<ShortcutInfo> items = new ArrayList<>(mInfo.contents);
        // Sorting by saved row and then column keeps the user's order. The items are then packed
        // row by row, so any gaps are closed.
        Collections.sort(items, new GridComparator());
        mContent.removeAllItems();
        // The row count is the ceiling of items divided by columns. For example, 7 items in 4
        // columns give (7+3)/4 = 2 rows, and an empty folder still gets 1 row.
        mContent.setGridSize(columns, Math.max(1, (items.size() + columns - 1) / columns));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            BubbleTextView icon = (BubbleTextView) inflater.inflate(R.layout.app_icon, mContent, false);
            icon.applyFromShortcutInfo(items.get(i), false);
            icon.setTextColor(getResources().getColor(R.color.popup_text));
            icon.setShadowLayer(0, 0, 0, 0);
            // Taps and long-presses go to the Launcher, just as they do for the folder's icon.
            icon.setOnClickListener(launcher);
            icon.setOnLongClickListener(launcher);
            // Item i goes to column i % columns and row i / columns; with 4 columns, i = 5 lands
            // at (1, 1).
            mContent.addViewToCell(icon, i % columns, i / columns);
        }
    }

    public View getHeader() {
        return mFolderName;
    }

    /** The view that takes the folder's touches. */
    public View getRealTouchView() {
        return this;
    }

    public FolderInfo getInfo() {
        return mInfo;
    }

    /**
     * Returns the children in child order, which is the sorted order in which `rebuildItems` added
     * them.
     */
    public ArrayList<View> getItemsInReadingOrder() {
        ArrayList<View> items = new ArrayList<>();
        ViewGroup container = mContent.getShortcutsAndWidgets();
        for (int i = 0; i < container.getChildCount(); i++) {
            items.add(container.getChildAt(i));
        }
        return items;
    }

    /** Adds the folder over the home screen and grows it out of its icon. */
    public void animateOpen() {
        // If the folder is already attached, this call does nothing, so a second open while shown
        // is ignored.
        if (getParent() != null) {
            return;
        }
        Launcher launcher = Launcher.getLauncher(getContext());
        DragLayer dragLayer = launcher.getDragLayer();
        // A new controller is made on each open; `handleClose` and `closeComplete` use it to
        // detach the background.
        mController = new FolderController(launcher);
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        Animator bgAnim = mController.attachFolderToDragLayer(this);
        // Measuring with AT_MOST lets the folder wrap its content without growing past the drag
        // layer.
        measure(MeasureSpec.makeMeasureSpec(dragLayer.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(dragLayer.getHeight(), MeasureSpec.AT_MOST));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(width, height);
        lp.customPosition = true;
        // The folder is centred and clamped at 0, so one larger than the layer starts at its edge.
        // For example, a layer of 1080 and a folder of 800 give x = 140.
        lp.x = Math.max(0, (dragLayer.getWidth() - width) / 2);
        lp.y = Math.max(0, (dragLayer.getHeight() - height) / 2);
        mIsOpen = true;
        mState = STATE_ANIMATING;
        dragLayer.addView(this, lp);

        Rect iconRect = new Rect();
        dragLayer.getDescendantRectRelativeToSelf(mFolderIcon, iconRect);
        // Sizes are kept at least 1, so no scale is zero and no divisor is zero.
        float iconSize = Math.max(1, iconRect.width());
        startScaleX = iconSize / Math.max(1, width);
        startScaleY = Math.max(1, iconRect.height()) / (float) Math.max(1, height);
        // This is the offset from the folder's centre to the icon's centre; at this translation
        // and the start scale, the folder sits over the icon.
        startTranslationX = iconRect.centerX() - (lp.x + width / 2f);
        startTranslationY = iconRect.centerY() - (lp.y + height / 2f);
        // The inverses map the folder's size back to the icon's. For example, a start scale of
        // 0.25 gives 4, and the translation is negated.
        pEndScaleX = 1f / startScaleX;
        pEndScaleY = 1f / startScaleY;
        pEndTranslationX = -startTranslationX;
        pEndTranslationY = -startTranslationY;
        mPreviewImageView = PreviewImageView.get(getContext());
        mPreviewImageView.copy(mFolderIcon);
        // The real icon is hidden while the copy in `mPreviewImageView` stands in for it during
        // the animation.
        mFolderIcon.setVisibility(INVISIBLE);

        ValueAnimator open = ValueAnimator.ofFloat(0f, 1f);
        open.addUpdateListener(new FolderOpenUpdateListener(this));
        open.addListener(new FolderPreviewRemoveListener(this));
        open.setDuration(getResources().getInteger(R.integer.config_folderExpandDuration));
        anim.play(open);
        if (bgAnim != null) {
            anim.play(bgAnim);
        }
        // The listener is on the whole set, so OPEN is reached only after both the open animation
        // and the background animation end.
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mState = STATE_OPEN;
                Utilities.sendCustomAccessibilityEvent(Folder.this, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, getContext().getString(R.string.folder_opened));
            }
        });
        anim.start();
    }

    @Override
    protected void handleClose(boolean animate) {
        // Editing is finished first, so a typed name is kept even when the folder closes on a
        // touch outside it.
        if (mIsEditingName) {
            doneEditingFolderName();
        }
        mIsOpen = false;
        // When there is no animation, or the folder was never attached, it is torn down at once.
        if (!animate || getParent() == null) {
            closeComplete();
            return;
        }
        mPreviewImageView = PreviewImageView.get(getContext());
        // The icon stays invisible while the folder is open, so it is shown just long enough for
        // the copy to be taken from a visible icon.
        mFolderIcon.setVisibility(VISIBLE);
        mPreviewImageView.copy(mFolderIcon);
        mFolderIcon.setVisibility(INVISIBLE);
        AnimatorSet anim = LauncherAnimUtils.createAnimatorSet();
        ValueAnimator close = ValueAnimator.ofFloat(1f, 0f);
        close.addUpdateListener(new FolderCloseUpdateListener(this));
        close.addListener(new FolderCloseLayerListener(this));
        close.setDuration(getResources().getInteger(R.integer.config_folderExpandDuration));
        anim.play(close);
        // `mController` is null if the folder was never opened through `animateOpen`; then no
        // background animation plays.
        ObjectAnimator bgAnim = mController == null ? null : mController.detachFolderFromDragLayer();
        if (bgAnim != null) {
            anim.play(bgAnim);
        }
        anim.start();
    }

    /** The end of closing: the folder leaves the home screen and its icon shows again. */
    void closeComplete() {
        // Guarded because `closeComplete` can run when the folder is not attached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mPreviewImageView != null) {
            mPreviewImageView.removeFromParent();
        }
        if (mController != null) {
            mController.detachFolderFromDragLayerImmediate();
        }
        // Clears the transforms the animations left behind, so the next open starts from plain
        // values.
        setScaleX(1f);
        setScaleY(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setAlpha(1f);
        mIsOpen = false;
        mState = STATE_CLOSED;
        mFolderIcon.setVisibility(VISIBLE);
        // Redraws the icon, whose preview is drawn from this folder's items.
        mFolderIcon.invalidate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mFolderName && hasFocus) {
            startEditingFolderName();
        }
    }

    void startEditingFolderName() {
        // Posted, so the hint is cleared after the current focus change has finished.
        post(new FolderNameHintClearRunnable(this));
        mFolderName.selectAll();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneEditingFolderName();
            return true;
        }
        return false;
    }

    /** Keeps the typed name as the folder's title, on the open folder and its icon. */
    public void doneEditingFolderName() {
        String name = mFolderName.getText().toString().trim();
        // The name is trimmed, and an empty or unchanged name is not saved. For example, "  Games
        // " is saved as "Games".
        if (!TextUtils.isEmpty(name) && !TextUtils.equals(name, mInfo.title)) {
            mInfo.title = name;
            mFolderIcon.onTitleChanged(name);
            Launcher.getLauncher(getContext()).getModel().updateFolder(mInfo);
        }
        // The field is reset to the stored title, so blank input goes back to the old name.
        mFolderName.setText(mInfo.title);
        mFolderName.setHint(R.string.folder_hint_text);
        mFolderName.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mFolderName.getWindowToken(), 0);
        }
        mIsEditingName = false;
    }

    /** Orders items row by row, as they sit in the folder's grid. */
    public static class GridComparator implements Comparator<ItemInfo> {
        @Override
        public int compare(ItemInfo a, ItemInfo b) {
            // Items are compared by row, then column: (x 3, y 0) sorts before (x 0, y 1).
            return a.cellY != b.cellY ? Integer.compare(a.cellY, b.cellY) : Integer.compare(a.cellX, b.cellX);
        }
    }
}
