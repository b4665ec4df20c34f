/*
 * Bitmap drawable that paints a filled rounded rectangle in the wallpaper background color with a
 * fixed preview icon centered on it. setBounds precomputes the rectangle and the icon position,
 * and draw recomputes them whenever they no longer match the bounds.
 */
package app.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

public final class ThemePreviewDrawable extends BitmapDrawable {
    private final float cornerRadius;
    private final Rect iconRect;
    private final int iconSize;
    private final Bitmap previewBitmap;
    private final Paint paint = new Paint(2);
    private final RectF roundRect = new RectF();

    public ThemePreviewDrawable(Context context) {
        this.iconSize = (int) context.getResources().getDimension(R.dimen.preview_icon_size);
        this.iconRect = new Rect();
        this.cornerRadius = context.getResources().getDimension(R.dimen.preview_corner);
        // The drawable resource must be a BitmapDrawable, or this cast throws ClassCastException.
        this.previewBitmap = ((BitmapDrawable) context.getResources().getDrawable(R.drawable.theme_preview_ic)).getBitmap();
        this.paint.setAntiAlias(true);
        this.paint.setColor(context.getResources().getColor(R.color.wallpaper_bg_color));
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(@NonNull Canvas canvas) {
        super.draw(canvas);
        Rect bounds = getBounds();
        RectF rect = this.roundRect;
        Rect iconBounds = this.iconRect;
        // Fallback for when bounds were set without the Rect overload. The rects are refilled
        // whenever they no longer match the current bounds.
        if (bounds.width() > 0 && (rect.left != bounds.left || rect.top != bounds.top
                || rect.right != bounds.right || rect.bottom != bounds.bottom)) {
            // Centers the icon: with a width of 200 and iconSize 48, dx is (200 - 48) / 2 = 76, so
            // the icon spans 76 to 124.
            int dx = (bounds.width() - this.iconSize) / 2;
            int dy = (bounds.height() - this.iconSize) / 2;
            iconBounds.set(dx, dy, this.iconSize + dx, this.iconSize + dy);
            rect.set(bounds);
        }
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.paint);
        // The paint is shared, so the fill color is saved, swapped for -1 while the bitmap is
        // drawn, and put back for the next draw.
        int color = this.paint.getColor();
        this.paint.setColor(-1);
        // A null source rect draws the whole bitmap, scaled into iconBounds.
        canvas.drawBitmap(this.previewBitmap, (Rect) null, iconBounds, this.paint);
        this.paint.setColor(color);
    }

    @Override // android.graphics.drawable.Drawable
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        this.roundRect.set(bounds);
        int dx = (bounds.width() - this.iconSize) / 2;
        int dy = (bounds.height() - this.iconSize) / 2;
        this.iconRect.set(dx, dy, this.iconSize + dx, this.iconSize + dy);
    }
}
