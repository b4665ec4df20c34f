/*
 * Shows a folder's contents as a fixed grid of icons, sized from the home-screen cell that holds
 * the folder icon. setupLayout must run after inflation, since it uses the RecyclerView found in
 * onFinishInflate. It picks a 3- or 4-column grid from the folder's expand style, and onMeasure
 * then derives the view size and the per-cell size that the adapter reads when binding. The
 * adapter keeps the folder's content list plus a sorted copy, rebuilt by notifyDataSetChanged, and
 * reports a fixed 9 or 4 cells. Taps on normal items go to the launcher with the tapped view,
 * while long presses, blank cells and the last cell pass the folder icon instead.
 */
package com.torrovex.launcher.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;
import com.torrovex.launcher.ActivityContext;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.FolderInfo;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.LauncherAppState;
import com.torrovex.launcher.ShortcutInfo;

import java.util.ArrayList;
import java.util.Collections;

public class FolderExpandLayout extends ConstraintLayout {
  FolderIcon folderIcon;
  private FolderInfo folderInfo;
  private RecyclerView recyclerView;
  ActivityContext launcher;

  public int expandStyle = 0; //0:9格，1:4格
  private int itemWidth;
  private int itemHeight;

  final class FolderExpandItemHolder extends RecyclerView.ViewHolder {

    BubbleTextView bubbleTextView;

    FolderExpandItemHolder(@NonNull BubbleTextView view) {
      super(view);
      bubbleTextView = view;
    }
  }

  public FolderExpandLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    // May not be a Launcher; every click handler below checks instanceof before forwarding.
    launcher = Launcher.getLauncher(context);
    LauncherAppState.getInstance(context);
    setBackground(getResources().getDrawable(R.drawable.folder_expand_cell_round_bg));
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // recyclerView stays null until inflation finishes, and setupLayout dereferences it without a
    // check, so setupLayout has to come after this.
    recyclerView = findViewById(R.id.folder_expand_rv);
  }

  /**
   * Rebuilds the sorted copy from the adapter's live list, so items added to or removed from the
   * folder's contents show up; does nothing before setupLayout has set an adapter.
   */
  public void notifyDataSetChanged() {
    if (recyclerView != null) {
      Adapter adapter = (Adapter) recyclerView.getAdapter();
      if (adapter != null) {
        adapter.sortInfos = new ArrayList<>(adapter.infos);
        Collections.sort(adapter.sortInfos, new Folder.GridComparator());
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onMeasure(
          int widthMeasureSpec, int heightMeasureSpec) {
    if (folderIcon == null) {
      return;
    }
    if (expandStyle == 0) {
      // Assumes the folder icon's grandparent is the CellLayout; any other parent chain throws
      // ClassCastException here.
      CellLayout cellLayout = (CellLayout) folderIcon.getParent().getParent();
      int mCellWidth = cellLayout.mCellWidth;
      int mCellHeight = cellLayout.mCellHeight;
      // Nine-cell style is two cells wide less the icon's side padding, and one cell plus one icon
      // size tall; e.g. cell 200x220, padding 20+20, icon 100 gives 360x320, so each item is
      // 120x106 after integer division.
      int width = mCellWidth * 2 - folderIcon.getPaddingLeft() - folderIcon.getPaddingRight();
      int height = mCellHeight + LauncherAppState.getIDP(getContext()).iconBitmapSize;
      itemWidth = (width / 3);
      itemHeight = (height / 3);
      // Children are measured at exactly the derived size so the grid fills it.
      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      setMeasuredDimension(width, height);
    } else if (expandStyle == 1) {
      CellLayout cellLayout = (CellLayout) folderIcon.getParent().getParent();
      int mCellWidth = cellLayout.mCellWidth;
      // Four-cell style is one row, three cells wide and one icon tall; e.g. cell width 200 with
      // 40 padding gives 560, so each item is 140 wide.
      int width = mCellWidth * 3 - folderIcon.getPaddingLeft() - folderIcon.getPaddingRight();
      int height = LauncherAppState.getIDP(getContext()).iconBitmapSize;
      itemWidth = (width / 4);
      itemHeight = height;
      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
      setMeasuredDimension(width, height);
    } else {
      // Other style values leave itemWidth and itemHeight at whatever an earlier measure set.
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  public void setupLayout(FolderIcon folderIcon) {
    this.folderIcon = folderIcon;
    folderInfo = folderIcon.mInfo;
    expandStyle = folderInfo.expandStyle;
    // Any style other than 0 gets four columns, matching getItemCount.
    if (expandStyle == 0) {
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
    } else {
      recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4, RecyclerView.VERTICAL, false));
    }
    // The adapter keeps a reference to the folder's own contents list, which notifyDataSetChanged
    // re-sorts from.
    Adapter adapter = new Adapter(folderInfo.contents);
    recyclerView.setAdapter(adapter);
    // Returns false, so the long press is not consumed after the launcher handles it for the
    // folder icon.
    recyclerView.setOnLongClickListener(new OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        if (launcher instanceof Launcher) {
          ((Launcher) launcher).onLongClick(folderIcon);
        }
        return false;
      }
    });
  }

  final class Adapter extends RecyclerView.Adapter {

    private ArrayList<ShortcutInfo> infos;

    /**
     * Binding reads by position from this comparator-ordered copy, not from infos.
     */
    private ArrayList<ShortcutInfo> sortInfos;

    Adapter(ArrayList<ShortcutInfo> infos) {
      this.infos = infos;
      this.sortInfos = new ArrayList<>(infos);
      Collections.sort(this.sortInfos, new Folder.GridComparator());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
      BubbleTextView textView = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.app_icon, parent,
              false);
      textView.setTextVisibility(false);
      return new FolderExpandItemHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
      FolderExpandItemHolder _holder = (FolderExpandItemHolder) holder;
      BubbleTextView view = _holder.bubbleTextView;
      ViewGroup.LayoutParams params = view.getLayoutParams();
      if (params == null) {
        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
      }
      // Uses the sizes from the latest onMeasure, so a bind before any measure gives zero-sized
      // cells.
      params.width = itemWidth;
      params.height = itemHeight;
      view.setOnLongClickListener(new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (launcher instanceof Launcher) {
            ((Launcher) launcher).onLongClick(folderIcon);
          }
          return false;
        }
      });
      // The item count is fixed, so positions past the contents are blank cells whose click opens
      // the folder.
      if (sortInfos.size() <= position) {
        view.setCompoundDrawables(null, null, null, null);
        view.setTextVisibility(false);
        view.setCompoundDrawablePadding(0);
        view.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            _holder.getBindingAdapterPosition();
            if (launcher instanceof Launcher) {
              ((Launcher) launcher).onClick(folderIcon);
            }
          }
        });
        return;
      }
      ShortcutInfo shortcutInfo = sortInfos.get(position);
      if ((expandStyle == 0 && position == 8) || (expandStyle == 1 && position == 3)) {
        // Last cell shows a stacked preview of the remaining icons
        Bitmap[] bitmaps = new Bitmap[3];
        bitmaps[0] = shortcutInfo.iconBitmap;
        // Up to two icons after the last visible one are stacked behind it; missing ones are
        // replaced below by a faded copy of the front icon.
        if (sortInfos.size() > position + 1) {
          bitmaps[1] = sortInfos.get(position + 1).iconBitmap;
        }
        if (sortInfos.size() > position + 2) {
          bitmaps[2] = sortInfos.get(position + 2).iconBitmap;
        }
        float scale = 0.75f;
        float translate = 0.0f;

        Canvas mCanvas;
        mCanvas = new Canvas();
        mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));


        Bitmap mBitmap = bitmaps[0];
        // The composite is the size of the front icon; the canvas shrinks to 0.75 about (width/2,
        // width/2), using width for both axes, so the shifted layers stay inside it.
        Bitmap b = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas result = mCanvas;
        result.setBitmap(b);
        Paint alphaPaint = null;
        final int width = b.getWidth();
        mCanvas.scale(scale, scale, width / 2,
                width / 2);

        // Back layer is the third icon, or the front icon tinted white at half alpha; with width
        // 100 it is shifted by -5 on both axes.
        if (bitmaps[2] != null) {
          translate =   width * 0.10f;;
          mCanvas.translate(-translate / 2, -translate / 2);
          mCanvas.drawBitmap(bitmaps[2], 0, 0, alphaPaint);
        } else {
          alphaPaint = new Paint();
          ColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
          alphaPaint.setColorFilter(filter);
          alphaPaint.setAlpha(128);
          translate =   width * 0.10f;;
          mCanvas.translate(-translate / 2, -translate / 2);
          mCanvas.drawBitmap(mBitmap, 0, 0, alphaPaint);
        }

        alphaPaint = null;
        // Translations accumulate: this +5 (for width 100) brings the middle layer back to the
        // origin, and the final +5 puts the front layer at +5.
        if (bitmaps[1] != null) {
          translate =   width * 0.10f;;
          mCanvas.translate(translate / 2, translate / 2);
          mBitmap = bitmaps[1];
        } else {
          alphaPaint = new Paint();
          ColorFilter filter = new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
          alphaPaint.setColorFilter(filter);
          translate =   width * 0.10f;;
          mCanvas.translate(translate / 2, translate / 2);
          alphaPaint.setAlpha(128);
        }
        mCanvas.drawBitmap(mBitmap, 0, 0, alphaPaint);

        translate =   width * 0.10f;;
        mCanvas.translate(translate/2, translate/2);
        // Front layer is always the first remaining icon, drawn unfiltered.
        mCanvas.drawBitmap(bitmaps[0], 0, 0, null);
        Drawable drawable = new BitmapDrawable(b);
        drawable.setBounds(new Rect(0, 0, b.getWidth(), b.getHeight()));
        view.applyCompoundDrawables(drawable);
        view.updateIconScale(0.8f);
        int drawableIntrinsicSize = drawable.getBounds().width();
        // Centers the composite vertically; e.g. itemHeight 106 and a 100-wide drawable give 3
        // pixels of padding above and below.
        view.setPadding(0, (itemHeight - drawableIntrinsicSize)/2, 0, (itemHeight - drawableIntrinsicSize)/2);
      } else {
        view.applyFromShortcutInfo(shortcutInfo, false);
        view.updateIconScale(0.8f);
        // The icon's bounds width, read after rescaling, is used to center it vertically in the
        // cell.
        int drawableIntrinsicSize = view.getIcon().getBounds().width();
        view.setPadding(0, (itemHeight - drawableIntrinsicSize)/2, 0, (itemHeight - drawableIntrinsicSize)/2);
      }
      view.setTextVisibility(false);
      view.setCompoundDrawablePadding(0);
      view.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Position is read at click time rather than captured at bind, so a recycled or moved
          // holder still maps to the right cell; the last cell opens the folder, others send the
          // tapped view.
          int adapterPosition = _holder.getBindingAdapterPosition();
          if (launcher instanceof Launcher) {
            if ((expandStyle == 0 && adapterPosition == 8) || (expandStyle == 1 && adapterPosition == 3)) {
              ((Launcher) launcher).onClick(folderIcon);
            } else {
              ((Launcher) launcher).onClick(v);
            }
          }
        }
      });
    }

    @Override
    public int getItemCount() {
      // The count ignores how many items the folder holds; onBindViewHolder fills the extra cells
      // as blanks.
      if (expandStyle == 0) {
        return 9;
      } else {
        return 4;
      }
    }
  }
}
