package app.wallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The "applying theme" / download progress dialog of the store, shown with the given layout when
 * one is given. The layout's android:id/message TextView shows the message.
 */
public class ThemeApplyDialog extends ProgressDialog {
    private final int layoutId;
    private CharSequence message;
    private boolean created;

    public ThemeApplyDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
        if (layoutId != 0) {
            setContentView(layoutId);
            TextView text = findViewById(android.R.id.message);
            if (text != null) {
                text.setText(message);
            }
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        this.message = message;
        super.setMessage(message);
        TextView text = created && layoutId != 0 ? findViewById(android.R.id.message) : null;
        if (text != null) {
            text.setText(message);
        }
    }
}
