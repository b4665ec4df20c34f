/*
 * Shows a rating prompt with a rate button and a later button, each wired to a small listener that
 * calls back into this dialog. The two callback fields are read only when a click happens. They
 * can be set through the setters at any time after construction. Left null, the rate click does
 * nothing and the later click only dismisses.
 */
package app.promo;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welrovan.oreo.R;

public final class PrimeRateDialog extends Dialog {
    View.OnClickListener laterListener;
    View.OnClickListener rateListener;
    private TextView rateButton;

    public PrimeRateDialog(@NonNull Context context) {
        super((Context)context, (int)R.style.HoloLightAlertDialog);
        this.setContentView(R.layout.prime_rate_dialog);
        LinearLayout mainLayout = (LinearLayout)this.findViewById(R.id.rate_background);
        this.rateButton = (TextView)this.findViewById(R.id.rate);
        TextView textView = (TextView)this.findViewById(R.id.latter);
        TextView textView2 = (TextView)this.findViewById(R.id.rate_title);
        TextView textView3 = (TextView)this.findViewById(R.id.rate_msg);
        // textView3 is reassigned to the latter view, so LaterClickListener is attached to that
        // view, not to the message text.
        textView3 = (TextView)this.findViewById(R.id.latter);
        this.rateButton.setOnClickListener(new RateClickListener(this));
        textView3.setOnClickListener(new LaterClickListener(this));
    }

    public final void setLaterListener(app.rating.LaterClickListener laterClickListener) {
        // Stored without wrapping; LaterClickListener calls it before dismissing.
        this.laterListener = laterClickListener;
    }

    public final void setRateListener(app.rating.RateClickListener rateClickListener) {
        // Stored without wrapping; RateClickListener calls it on the rate button's click and does
        // not dismiss.
        this.rateListener = rateClickListener;
    }
}
