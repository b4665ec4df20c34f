/*
 * Holds the bitmap shown in an ImageView while its image loads. It starts as a platform icon
 * decoded from resources, can be replaced from any Drawable by converting it to a bitmap, and can
 * be cleared, in which case nothing is drawn.
 */
package imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.taboola.android.utils.Logger;

import appcontext.ContextHolder;

final class PlaceholderBitmap
{
    private Bitmap placeholderBitmap;

    PlaceholderBitmap()
    {
        Resources resources = ContextHolder.getInstance().getContext().getResources();
        if (resources != null)
        {
            placeholderBitmap = BitmapFactory.decodeResource(resources, android.R.drawable.ic_menu_report_image);
        }
    }

    public final void setFromDrawable(Drawable drawable)
    {
        Bitmap bitmap = null;
        // A null drawable turns the placeholder off, so later applyToView calls do nothing.
        if (drawable == null)
        {
            placeholderBitmap = null;
            return;
        }
        // A BitmapDrawable's own bitmap is reused as is rather than redrawn.
        if (drawable instanceof BitmapDrawable && ( ( BitmapDrawable )drawable).getBitmap() != null)
        {
            bitmap = ( (BitmapDrawable)drawable).getBitmap();
        }
        else if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0)
        {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        else
        {
            Logger.d("PlaceholderBitmap", "drawableToBitmap() | Can't convert Drawable to Bitmap, drawable dimensions are 0 or not set.");
        }
        placeholderBitmap = bitmap;
    }

    final void applyToView(ImageView imageView)
    {
        if (placeholderBitmap != null && imageView != null)
        {
            imageView.setImageBitmap(placeholderBitmap);
        }
    }
}
