package listeners;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/** Hands an image load's result to its observer on the main thread; a null observer is skipped. */
public final class CallbackDispatcher {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallbackDispatcher() {
    }

    public static void dispatch(final Bitmap bitmap, final SourceListObserver observer, final String error, final boolean success) {
        if (observer == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    observer.onSuccess(bitmap);
                } else {
                    observer.onFailure(error);
                }
            }
        });
    }
}
