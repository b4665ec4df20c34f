/*
 * Shows a small prompt offering the premium upgrade, with an upgrade button, a later button, an
 * optional close button and a "don't show again" checkbox. Either button stores
 * no_show_popup_prime as true in the "launcher_extra_pre_name" store when the box is checked, and
 * then logs which button was tapped. Upgrade opens the purchase screen through
 * PrimeActivity.launch but leaves this prompt open, while later closes the prompt.
 */
package com.torrovex.ad.billing;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import app.prefs.CommonUtils;
import prefs.PreferenceStore;

@Deprecated
public class UpgradePrimeDialogActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG;

    /**
     * Read only when a button is tapped, so the stored flag reflects the checkbox state at that
     * moment.
     */
    private CheckBox noShowCheckBox;
    private TextView upgradeButton;

    private TextView laterButton;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.upgrade_prime_layout);
        noShowCheckBox = (CheckBox) findViewById(R.id.no_show_popup_prime);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        laterButton = (TextView) findViewById(R.id.latter);
        // 8: underline text
        laterButton.getPaint().setFlags(laterButton.getPaintFlags() | 8);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpgradePrimeDialogActivity activity = UpgradePrimeDialogActivity.this;
                if (activity.noShowCheckBox.isChecked()) {
                    // Only a checked box writes the flag; an unchecked box never sets it back to
                    // false.
                    PreferenceStore.getInstance(activity).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
                }
                // Going through launch sends GS8 builds to PrimeActivityNew instead.
                PrimeActivity.launch(activity);
                CommonUtils.onEvent(activity.getApplicationContext(), "new_prime_after_ad_other_time_pop_click_p ", "upgrate");
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UpgradePrimeDialogActivity activity = UpgradePrimeDialogActivity.this;
                if (activity.noShowCheckBox.isChecked()) {
                    PreferenceStore.getInstance(activity).putBoolean("launcher_extra_pre_name", "no_show_popup_prime", true);
                }
                CommonUtils.onEvent(activity.getApplicationContext(), "new_prime_after_ad_other_time_pop_click_p ", "later");
                activity.finish();
            }
        });
        View view = findViewById(R.id.close);
        // The close view is optional in the layout, so its listener is attached only when it
        // exists.
        if (view != null) {
            view.setOnClickListener(new CloseClickListener(this));
        }
    }

    @Override
    protected final void onPause() {
        super.onPause();
        // The analytics session is paused and resumed along with the activity, in the same way as
        // the purchase screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
