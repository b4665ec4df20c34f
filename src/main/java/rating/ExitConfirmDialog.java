/*
 * A confirm dialog, sized to four fifths of the screen width, whose cancel button dismisses it and
 * whose OK button forwards to a ConfirmListener. Create it, set the listener with setListener,
 * then show it; onCreate runs on first show and wires both buttons to onClick.
 */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

public final class ExitConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * Null until setListener is called; OK clicks do nothing while it is null.
	 */
	private ConfirmListener listener;

	public interface ConfirmListener {
		void onConfirm();
	}

	private TextView cancelButton;

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_apply_change_shape);
		TextView title = findViewById(R.id.tv_title);
		TextView content = findViewById(R.id.tv_content);
		cancelButton = findViewById(R.id.tv_cancel);
		TextView okButton = findViewById(R.id.tv_ok);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Integer math: a display 1080 px wide gives 1080 * 4 / 5 = 864 px.
		lp.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
		getWindow().setAttributes(lp);
	}

	public ExitConfirmDialog(@NonNull Context context) {
		super(context, R.style.quick_option_dialog);
		listener = null;
	}

	public final void setListener(ConfirmListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.tv_cancel) {
			dismiss();
		}
		else if (id == R.id.tv_ok) {
			// OK does not dismiss the dialog here; it only calls the listener when one is set.
			if (listener != null) {
				listener.onConfirm();
			}
		}
	}
}
