package app.wallpaper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toasts for the store, the settings and the sidebar. Each returns the Toast for the caller to show.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static Toast makeText(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context, resId, duration);
    }

    /**
     * On API 24 and 25 a toast shown after its window token expired throws BadTokenException from
     * the toast's own handler. This wraps that handler so the exception is dropped.
     */
    public static void fixToast(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception ignored) {
        }
    }

    private static final class SafeHandler extends Handler {
        private final Handler inner;

        SafeHandler(Handler inner) {
            this.inner = inner;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            inner.handleMessage(msg);
        }
    }
}
