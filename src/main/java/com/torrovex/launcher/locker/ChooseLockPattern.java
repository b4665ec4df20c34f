/*
 * Records a new unlock pattern in two passes, driven by LockPatternView callbacks. mFirstPattern
 * holds the first drawing, which needs at least MIN_PATTERN_CELLS cells. The second drawing must
 * give the same digit string; a mismatch starts over from the first pass. On a match the string is
 * saved under a preference key chosen by the request code, the result is set to OK and the
 * activity finishes. startChooseLockActivity passes the request code as an extra, and onCreate
 * reads it back.
 */
package com.torrovex.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.torrovex.launcher.setting.LauncherPrefs;
import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets a new unlock pattern: draw it, draw it again to confirm, then save it. Request 1103 keeps
 * the app lock's own pattern; 1100 and 1102 keep the one of the security and privacy settings,
 * and 1102 then opens those settings.
 */
public class ChooseLockPattern extends AppCompatActivity implements LockPatternView.OnPatternListener {

    static final int MIN_PATTERN_CELLS = 4;

    private LockPatternView mLockPatternView;
    private TextView mHeaderText;
    private int mRequestCode;
    private String mFirstPattern;

    /**
     * From an Activity the result comes back through onActivityResult with this request code. From
     * any other context no result is returned, and FLAG_ACTIVITY_NEW_TASK is needed to start an
     * activity there.
     */
    public static void startChooseLockActivity(int requestCode, Context context) {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        intent.putExtra("extra_requestcode_tag", requestCode);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** The pattern as the digits of its cells' indices (row * 3 + column), in drawing order. */
    public static String getNumericPwd(List<LockPatternView.Cell> pattern) {
        // Each index is a single digit from 0 to 8, so the top row drawn left to right and then
        // the centre gives "0124".
        StringBuilder sb = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                sb.append(cell.getIndex());
            }
        }
        return sb.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_lock_pattern);
        // Without the extra the request counts as 1100.
        mRequestCode = getIntent().getIntExtra("extra_requestcode_tag", 1100);
        mHeaderText = findViewById(R.id.headerText);
        mHeaderText.setText(R.string.lockpattern_recording_intro_header);
        mLockPatternView = findViewById(R.id.lockPattern);
        mLockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
        mHeaderText.setText(R.string.lockpattern_recording_inprogress);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded() {
    }

    @Override
    public void onPatternDetected(ArrayList<LockPatternView.Cell> pattern) {
        String value = getNumericPwd(pattern);
        if (mFirstPattern == null) {
            // A short first drawing is not stored. It stays on screen in Wrong mode until the next
            // touch, whose ACTION_DOWN clears the grid.
            if (pattern.size() < MIN_PATTERN_CELLS) {
                mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                mHeaderText.setText(getString(R.string.lockpattern_recording_incorrect_too_short, MIN_PATTERN_CELLS));
                return;
            }
            mFirstPattern = value;
            // Clearing lets the confirmation be drawn on an empty grid.
            mLockPatternView.clearPattern();
            mHeaderText.setText(R.string.lockpattern_need_to_confirm);
        } else if (mFirstPattern.equals(value)) {
            // Every code except 1103, including the default 1100, saves to the common key.
            String key = mRequestCode == 1103 ? "pref_app_lock_unlock_pattern" : "pref_common_change_unlock_pattern";
            LauncherPrefs.putString(this, key, value);
            setResult(Activity.RESULT_OK);
            if (mRequestCode == 1102) {
                // The settings screen is named by a class-name string, so a renamed class is not
                // caught when compiling.
                startActivity(new Intent().setClassName(this,
                        "com.torrovex.launcher.setting.pref.CommonSecurityAndPrivacyPrefActivity"));
            }
            finish();
        } else {
            // After a mismatch the next drawing counts as a new first pattern, and the length
            // check applies again.
            mFirstPattern = null;
            mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            mHeaderText.setText(R.string.lockpattern_need_to_unlock_wrong);
        }
    }
}
