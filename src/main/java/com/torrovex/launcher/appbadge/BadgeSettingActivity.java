/*
 * Lets the user pick where the app-icon badge sits, its color and its size, and saves each choice
 * to LauncherPrefs as it is made. onCreate reads the stored position, color and size, then replays
 * the position by clicking the matching radio button, so one onClick path draws every preview. The
 * four corner ImageViews share one color and one size drawable, and only the corner for the
 * current position is visible. Position and size are indexes: position 0 to 3 is top-left,
 * top-right, bottom-left, bottom-right, and size 0 to 2 picks an entry of mBadgeSizeRes.
 */
package com.torrovex.launcher.appbadge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import colorpicker.ColorPreviewDrawable;

import com.extra.preferencelib.preferences.colorpicker.ColorPickerPreference;
import com.welrovan.oreo.R;
import com.torrovex.launcher.Utilities;
import com.torrovex.launcher.setting.LauncherPrefs;

public class BadgeSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stored corner index, read once in onCreate; onClick does not update it, so the size dialog
     * reads the position from prefs again.
     */
    private int mPosition;
    /**
     * Current badge color as an ARGB int; it tints all four corner previews.
     */
    int mColor;
    /**
     * Index into mBadgeSizeRes and into the badge_size_array strings; it must stay within 0..2.
     */
    int mSize;
    ImageView mBadgeColor;
    TextView mBadgeSize;
    private RadioButton mTopLeft;
    private RadioButton mTopRight;
    private RadioButton mBottomLeft;
    private RadioButton mBottomRight;
    private ImageView mTopLeftImage;
    private ImageView mTopRightImage;
    private ImageView mBottomLeftImage;
    private ImageView mBottomRightImage;
    /**
     * Drawables by size index, smallest first; the order must match the entries of
     * R.array.badge_size_array, because one index selects both.
     */
    private int[] mBadgeSizeRes = {R.drawable.badge_small,
            R.drawable.badge_medium, R.drawable.badge_large};

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_setting);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Before Lollipop the status bar is colored through Utilities.setStatusColor, since
        // Window.setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            Utilities.setStatusColor(this, ContextCompat.getColor(this,
                    R.color.choose_badge_app_color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On API 21 and up the translucent flag is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, because setStatusBarColor has no effect
            // without them.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.choose_badge_app_color));
        }
        // Position defaults to 1 (top-right) when nothing is stored.
        mPosition = LauncherPrefs.getIntCustomDefault(this, 1, "pref_badge_position");
        mColor = BadgeSettingData.getBadgeColor(this);
        // Size defaults to 1 and is clamped, so a stored 5 becomes 2 and a stored -1 becomes 0.
        mSize = Math.max(0, Math.min(2, LauncherPrefs.getIntCustomDefault(this, 1, "pref_badge_size")));
        mTopLeft = (RadioButton) findViewById(R.id.badge_position_top_left);
        mTopRight = (RadioButton) findViewById(R.id.badge_position_top_right);
        mBottomLeft = (RadioButton) findViewById(R.id.badge_position_bottom_left);
        mBottomRight = (RadioButton) findViewById(R.id.badge_position_bottom_right);
        mTopLeftImage = (ImageView) findViewById(R.id.badge_tl);
        mTopRightImage = (ImageView) findViewById(R.id.badge_tr);
        mBottomLeftImage = (ImageView) findViewById(R.id.badge_bl);
        mBottomRightImage = (ImageView) findViewById(R.id.badge_br);
        View ll_badge_color = findViewById(R.id.ll_badge_color);
        View ll_badge_size = findViewById(R.id.ll_badge_size);
        mTopLeft.setOnClickListener(this);
        mTopRight.setOnClickListener(this);
        mBottomLeft.setOnClickListener(this);
        mBottomRight.setOnClickListener(this);
        ll_badge_color.setOnClickListener(this);
        ll_badge_size.setOnClickListener(this);
        mBadgeColor = (ImageView) findViewById(R.id.iv_badge_color);
        mBadgeSize = (TextView) findViewById(R.id.tv_badge_size);
        // mSize is set before this point because each click branch indexes mBadgeSizeRes with it.
        // Clicking the stored corner checks that radio button, shows only that preview and saves
        // the same position again. A stored value outside 0..3 matches no case, so no radio button
        // is checked and no corner preview is shown.
        switch (mPosition) {
            case 0:
                mTopLeft.performClick();
                break;
            case 1:
                mTopRight.performClick();
                break;
            case 2:
                mBottomLeft.performClick();
                break;
            case 3:
                mBottomRight.performClick();
                break;
            default:
                break;
        }
        mBadgeColor.setImageDrawable(new ColorPreviewDrawable(getResources(), mColor));
        // All four corners are tinted now, so a corner revealed later by a click already has the
        // color.
        setImageColorFilter();
        String[] sizes = getResources().getStringArray(R.array.badge_size_array);
        // mSize was kept within 0..2 when read, as it indexes the sizes.
        mBadgeSize.setText(sizes[mSize]);
    }

    @Override
    public void onClick(View v) {
        // Each position branch checks one radio button and unchecks the other three by hand, shows
        // only its corner image with the current size drawable, and saves the index through
        // BadgeSettingData.
        int position;
        switch (v.getId()) {
            case R.id.badge_position_top_left:
                position = 0;
                mTopLeft.setChecked(true);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(false);
                mTopLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(ImageView.VISIBLE);
                mTopRightImage.setVisibility(ImageView.GONE);
                mBottomLeftImage.setVisibility(ImageView.GONE);
                mBottomRightImage.setVisibility(ImageView.GONE);
                BadgeSettingData.setBadgePosition(position,this);
                break;
            case R.id.badge_position_top_right:
                position = 1;
                mTopLeft.setChecked(false);
                mTopRight.setChecked(true);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(false);
                mTopRightImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(ImageView.GONE);
                mTopRightImage.setVisibility(ImageView.VISIBLE);
                mBottomLeftImage.setVisibility(ImageView.GONE);
                mBottomRightImage.setVisibility(ImageView.GONE);
                BadgeSettingData.setBadgePosition(position,this);
                break;
            case R.id.badge_position_bottom_left:
                position = 2;
                mTopLeft.setChecked(false);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(true);
                mBottomRight.setChecked(false);
                mBottomLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(ImageView.GONE);
                mTopRightImage.setVisibility(ImageView.GONE);
                mBottomLeftImage.setVisibility(ImageView.VISIBLE);
                mBottomRightImage.setVisibility(ImageView.GONE);
                BadgeSettingData.setBadgePosition(position,this);
                break;
            case R.id.badge_position_bottom_right:
                position = 3;
                mTopLeft.setChecked(false);
                mTopRight.setChecked(false);
                mBottomLeft.setChecked(false);
                mBottomRight.setChecked(true);
                mBottomRightImage.setImageResource(mBadgeSizeRes[mSize]);
                mTopLeftImage.setVisibility(ImageView.GONE);
                mTopRightImage.setVisibility(ImageView.GONE);
                mBottomLeftImage.setVisibility(ImageView.GONE);
                mBottomRightImage.setVisibility(ImageView.VISIBLE);
                BadgeSettingData.setBadgePosition(position,this);
                break;
            case R.id.ll_badge_color:
                // The color dialog opens on the currently stored color, with the alpha slider and
                // hex entry turned off.
                ColorPickerPreference colorPickerPreference = new ColorPickerPreference(this);
                colorPickerPreference.setKey("pref_badge_color");
                colorPickerPreference.setAlphaSliderEnabled(false);
                colorPickerPreference.setHexValueEnabled(false);
                colorPickerPreference.setColor(BadgeSettingData.getBadgeColor(this));
                colorPickerPreference.showDialog();
                colorPickerPreference.setOnPreferenceChangeListener(
                        new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object object) {
                        mColor = (int) object;
                        mBadgeColor.setImageDrawable(new ColorPreviewDrawable(getResources(), mColor));
                        setImageColorFilter();
                        LauncherPrefs.putInt(getApplicationContext(), mColor,
                                "pref_badge_color");

                        return true;
                    }
                });
                break;
            case R.id.ll_badge_size:
                AlertDialog.Builder badgeDialog = new AlertDialog.Builder(this);
                // The dialog opens with the stored size index preselected, default 1.
                int defaultSize = LauncherPrefs.getIntCustomDefault(getApplicationContext(),
                        1, "pref_badge_size");
                badgeDialog.setSingleChoiceItems(R.array.badge_size_array, defaultSize,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int selectedIndex) {
                        String[] sizes = getResources().getStringArray(R.array.badge_size_array);
                        mBadgeSize.setText(sizes[selectedIndex]);
                        mSize = selectedIndex;
                        mPosition = LauncherPrefs.getIntCustomDefault(
                                getApplicationContext(), 1, "pref_badge_position");
                        switch (mPosition) {
                            case 0:
                                mTopLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                                LauncherPrefs.putInt(getApplicationContext(), selectedIndex,
                                        "pref_badge_size");
                                dialogInterface.dismiss();
                                break;
                            case 1:
                                mTopRightImage.setImageResource(mBadgeSizeRes[mSize]);
                                LauncherPrefs.putInt(getApplicationContext(), selectedIndex,
                                        "pref_badge_size");
                                dialogInterface.dismiss();
                                break;
                            case 2:
                                mBottomLeftImage.setImageResource(mBadgeSizeRes[mSize]);
                                LauncherPrefs.putInt(getApplicationContext(), selectedIndex,
                                        "pref_badge_size");
                                dialogInterface.dismiss();
                                break;
                            case 3:
                                mBottomRightImage.setImageResource(mBadgeSizeRes[mSize]);
                                LauncherPrefs.putInt(getApplicationContext(), selectedIndex,
                                        "pref_badge_size");
                                dialogInterface.dismiss();
                                break;
                            // With an unknown position no preview changes, but the size is still
                            // saved.
                            default:
                                LauncherPrefs.putInt(getApplicationContext(), selectedIndex,
                                        "pref_badge_size");
                                dialogInterface.dismiss();
                                break;
                        }
                    }
                });
                // Backing out of the dialog changes nothing, because only a tapped row saves a
                // size.
                badgeDialog.setCancelable(true);
                badgeDialog.create().show();
                break;
            default:
                break;
        }
    }

    /**
     * Tints the hidden corners as well, so switching position shows the current color without
     * tinting again.
     */
    void setImageColorFilter() {
        mTopLeftImage.setColorFilter(mColor);
        mTopRightImage.setColorFilter(mColor);
        mBottomLeftImage.setColorFilter(mColor);
        mBottomRightImage.setColorFilter(mColor);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button, and the item is still passed to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
