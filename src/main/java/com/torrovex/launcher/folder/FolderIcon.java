/*
 * Builds the folder icon in `fromXml`, where the label, the preview layout rule chosen by the
 * folder style preference and its own bound Folder are set up. An expand layout is added as well
 * when the folder is expanded. `dispatchDraw` draws the preview: a circle, then scaled copies of
 * the icons of the Folder's items, placed by the rule. `expandFolder` and `collapseFolder` change
 * the FolderInfo, save it through the model and rebind the workspace.
 */
package com.torrovex.launcher.folder;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.DeviceProfile;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;

import com.welrovan.oreo.R;

import java.util.List;

/**
 * A folder on the home screen: its apps drawn small on a round backdrop in the grid the folder-preview
 * setting gives, with its name under them; or, expanded, a 3x3 or 4x1 tile of its apps (FolderExpandLayout).
 */
public class FolderIcon extends FrameLayout {
    /** Places the preview items of a folder icon. */
    public interface PreviewLayoutRule {
        PreviewItemDrawingParams computePreviewItemDrawingParams(int index, int numItems, PreviewItemDrawingParams params);

        void init(Context context, int availableSpace, int iconSize, boolean maintainRatio);

        boolean clipToBackground();

        List<View> getItemsToDisplay(Folder folder);

        int maxNumItems();
    }

    /** Where one preview item is drawn: its offset in the icon area, its scale, and the overlay over it. */
    public static class PreviewItemDrawingParams {
        public float transX;
        public float transY;
        public float scale;
        public float overlayAlpha;
        public Animator anim;

        public PreviewItemDrawingParams(float transX, float transY, float scale, float overlayAlpha) {
            this.transX = transX;
            this.transY = transY;
            this.scale = scale;
            this.overlayAlpha = overlayAlpha;
        }

        public void update(float transX, float transY, float scale) {
            this.transX = transX;
            this.transY = transY;
            this.scale = scale;
        }
    }

    public FolderInfo mInfo;
    Folder mFolder;
    BubbleTextView mFolderName;
    PreviewLayoutRule mPreviewLayoutRule;
    FolderExpandLayout mExpandLayout;
    /**
     * A single params object is passed to the rule for every preview item, so each draw needs no
     * new allocation.
     */
    private final PreviewItemDrawingParams mParams = new PreviewItemDrawingParams(0, 0, 0, 0);
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public static FolderIcon fromXml(int resId, Launcher launcher, ViewGroup group, FolderInfo info) {
        FolderIcon icon = (FolderIcon) launcher.getLayoutInflater().inflate(resId, group, false);
        icon.mInfo = info;
        icon.setTag(info);
        icon.setContentDescription(info.title);
        icon.mFolderName = icon.findViewById(R.id.folder_icon_name);
        icon.mFolderName.applyFromFolderInfo(info);
        icon.mFolderName.setTag(info);
        // The label takes no taps or long-presses, so they reach the icon's own Launcher
        // listeners.
        icon.mFolderName.setClickable(false);
        icon.mFolderName.setLongClickable(false);
        // Only the value "folder_galaxy_note_style" selects the square rule; any other value,
        // including an unset one, gives the round rule.
        icon.mPreviewLayoutRule = TextUtils.equals("folder_galaxy_note_style",
                android.preference.PreferenceManager.getDefaultSharedPreferences(launcher).getString("ui_folder_style", ""))
                ? new SquareFolderIconLayoutRule() : new RoundFolderIconLayoutRule();
        // Each icon gets its own Folder, bound at once, so its grid exists before `dispatchDraw`
        // reads its items.
        icon.mFolder = Folder.fromXml(launcher);
        icon.mFolder.bind(info, icon);
        icon.setOnClickListener(launcher);
        icon.setOnLongClickListener(launcher);
        // When expanded, the tile layout is a child of the icon and the name is hidden;
        // `dispatchDraw` then draws no preview.
        if (info.expandFolder) {
            icon.mExpandLayout = (FolderExpandLayout) launcher.getLayoutInflater().inflate(R.layout.folder_expand_layout, icon, false);
            icon.addView(icon.mExpandLayout);
            icon.mExpandLayout.setupLayout(icon);
            icon.mFolderName.setVisibility(GONE);
        }
        return icon;
    }

    public Folder getFolder() {
        return mFolder;
    }

    public PreviewLayoutRule getLayoutRule() {
        return mPreviewLayoutRule;
    }

    /**
     * Called from `Folder.doneEditingFolderName` after the new title is kept, so the label and the
     * accessibility text stay the same as the title.
     */
    void onTitleChanged(CharSequence title) {
        mFolderName.setText(title);
        setContentDescription(title);
    }

    /** Shows the folder as a 3x3 (style 0) or 4x1 (style 1) tile of its apps. */
    public void expandFolder(int style) {
        mInfo.expandFolder = true;
        mInfo.expandStyle = style;
        // The change is saved and the workspace rebound, so the icon reflects the new state.
        Launcher.getLauncher(getContext()).getModel().updateFolder(mInfo);
        Launcher.getLauncher(getContext()).rebindWorkspace();
    }

    public void collapseFolder() {
        mInfo.expandFolder = false;
        Launcher.getLauncher(getContext()).getModel().updateFolder(mInfo);
        Launcher.getLauncher(getContext()).rebindWorkspace();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // An expanded icon shows its tile layout instead, and with no folder there are no items to
        // draw.
        if (mExpandLayout != null || mFolder == null) {
            return;
        }
        DeviceProfile grid = LauncherAppState.getIDP(getContext()).getDeviceProfile(getContext());
        int iconSize = grid.iconSizePx;
        float left = (getWidth() - iconSize) / 2f;
        // The circle's top edge is the label's top padding, and it is centred across the view's
        // width.
        float top = mFolderName.getPaddingTop();
        mBgPaint.setColor(getResources().getColor(R.color.folder_preview_background));
        canvas.drawCircle(left + iconSize / 2f, top + iconSize / 2f, iconSize / 2f, mBgPaint);
        // `init` runs on each draw, with the icon size given as both the available space and the
        // item size.
        mPreviewLayoutRule.init(getContext(), iconSize, iconSize, false);
        List<View> items = mPreviewLayoutRule.getItemsToDisplay(mFolder);
        for (int i = 0; i < items.size(); i++) {
            Drawable d = ((BubbleTextView) items.get(i)).getIcon();
            // An item with no icon is skipped, but its index still counts, so the other items keep
            // their places.
            if (d == null) {
                continue;
            }
            PreviewItemDrawingParams p = mPreviewLayoutRule.computePreviewItemDrawingParams(i, items.size(), mParams);
            canvas.save();
            canvas.translate(left + p.transX, top + p.transY);
            canvas.scale(p.scale, p.scale);
            // The drawable's bounds are saved and restored because the folder's BubbleTextView
            // also shows it. It is drawn at full icon size and then scaled; for example, 120 px at
            // scale 0.3 shows as 36 px.
            android.graphics.Rect old = new android.graphics.Rect(d.getBounds());
            d.setBounds(0, 0, iconSize, iconSize);
            d.draw(canvas);
            d.setBounds(old);
            canvas.restore();
        }
    }
}
