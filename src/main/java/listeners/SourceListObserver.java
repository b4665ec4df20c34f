package listeners;

import android.graphics.Bitmap;

/** Receives the result of one image load: the bitmap, or the reason it failed. */
public interface SourceListObserver {
    void onSuccess(Bitmap bitmap);

    void onFailure(String message);
}
