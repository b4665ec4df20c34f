package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A row of icon-and-label actions shown in a popup above the pressed view; a tap reports the
 * action's id to the listener and closes the popup.
 */
public class QuickActionPopup {
    public interface OnActionClickListener {
        void onActionClick(int id);
    }

    private final Context context;
    private final Rect anchorRect;
    private final View anchor;
    private final OnActionClickListener listener;
    private final LinearLayout row;
    private final PopupWindow window;

    public QuickActionPopup(Context context, Rect anchorRect, View anchor, OnActionClickListener listener) {
        this.context = context;
        this.anchorRect = new Rect(anchorRect);
        this.anchor = anchor;
        this.listener = listener;
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.WHITE);
        window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void addAction(final int id, int iconRes, int labelRes) {
        TextView item = new TextView(context);
        item.setText(labelRes);
        item.setTextColor(Color.DKGRAY);
        item.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        item.setPadding(pad, pad, pad, pad);
        item.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        item.setOnClickListener(v -> {
            window.dismiss();
            if (listener != null) listener.onActionClick(id);
        });
        row.addView(item);
    }

    public void show() {
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int y = Math.max(0, anchorRect.top - row.getMeasuredHeight());
        window.showAtLocation(anchor, Gravity.TOP | Gravity.START, anchorRect.left, y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }
}
