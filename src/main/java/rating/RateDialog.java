/*
 * A rate prompt dialog whose content view and button wiring are set up in the constructor. Clicks
 * go through RateButtonListener and RateLaterButtonListener, which read rateListener and
 * laterListener at click time, so the listeners may be set after show(), as RatePromptState does.
 */
package rating;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

public final class RateDialog extends Dialog {

	/**
	 * Package-private so the forwarding listeners can read them; while null, a button does only
	 * its fixed behaviour.
	 */
	View.OnClickListener laterListener;
	View.OnClickListener rateListener;
	private TextView rateButton;

	public RateDialog(@NonNull Context context) {
		super(context, R.style.HoloLightAlert);
		setContentView(R.layout.close_ad_rate_dialog);
		LinearLayout rateBackground = findViewById(R.id.rate_background);
		TextView latterButton = findViewById(R.id.latter);
		rateButton = findViewById(R.id.rate);
		TextView rateTitle = findViewById(R.id.rate_title);
		TextView rateMsg = findViewById(R.id.rate_msg);
		latterButton = findViewById(R.id.latter);
		rateButton.setOnClickListener(new RateButtonListener(this));
		latterButton.setOnClickListener(new RateLaterButtonListener(this));
	}

	public final void setLaterListener(View.OnClickListener listener) {
		laterListener = listener;
	}

	public final void setRateListener(View.OnClickListener listener) {
		rateListener = listener;
	}
}
