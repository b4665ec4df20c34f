/*
 * Presents the alarm stream volume as a labelled seek bar inside a FrameLayout. init inflates the
 * layout, sets the icon, title and preferred typeface, and sizes the bar to the stream maximum
 * with the current volume as progress. Dragging writes the volume through AudioManager, while a
 * content observer on the alarm volume setting moves the bar when the volume is changed elsewhere.
 */
package com.torrovex.launcher.switchwidget.util;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welrovan.oreo.R;
import app.prefs.CommonUtils;

public class AlarmsSeekBar extends FrameLayout {

    private AudioManager audiomanage;
    private SeekBar seekbar;

    public AlarmsSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Field initializers, including observer and listener, run before this call, so listener
        // is already non-null when init attaches it.
        init();
    }

    public AlarmsSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        audiomanage = (AudioManager) this
                .getContext().getSystemService(Context.AUDIO_SERVICE);

        LayoutInflater.from(getContext()).inflate(R.layout.switchwidget_ringtoneseekbar,
                this, true);

        ((ImageView) findViewById(R.id.icon_lowl))
                .setImageResource(R.drawable.switcher_volumn_alarm_min);

        TextView tv = (TextView) findViewById(androidx.loader.R.id.title);
        tv.setText(R.string.switch_seekbar_alarms);
        Typeface typeFace = CommonUtils.getTypefaceFromPref(getContext());
        if (typeFace != null) {
            // The style from preferences is applied only together with a stored typeface;
            // otherwise the layout's default font stays.
            int style = CommonUtils.getTypefaceStyleFromPref(getContext());
            tv.setTypeface(typeFace, style);
        }
        tv.setTextColor(getContext().getResources().getColor(android.R.color.white));

        seekbar = (SeekBar) findViewById(R.id.seekbar);
        int maxStreamVolume = audiomanage
                .getStreamMaxVolume(AudioManager.STREAM_ALARM);
        // Progress maps one to one onto volume steps, from 0 up to the stream maximum.
        seekbar.setMax(maxStreamVolume);
        int streamVolume = audiomanage
                .getStreamVolume(AudioManager.STREAM_ALARM);
        seekbar.setProgress(streamVolume);
        seekbar.setOnSeekBarChangeListener(listener);

    }

    // Watches the alarm-volume system setting so changes made elsewhere move the bar. The
    // observer is registered only while the view is attached to a window.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(
                Settings.System.getUriFor("volume_alarm"), true, observer);
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().getContentResolver().unregisterContentObserver(observer);
        super.onDetachedFromWindow();
    }

    /**
     * Handler() delivers changes on the looper of the thread that created the view, which lets
     * onChange update the seek bar.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {

        @Override
        public final void onChange(boolean selfChange) {
            int streamVolume = audiomanage
                    .getStreamVolume(AudioManager.STREAM_ALARM);
            seekbar.setProgress(streamVolume);

        }

    };

    public SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public final void onStopTrackingTouch(SeekBar arg0) {
        }

        @Override
        public final void onStartTrackingTouch(SeekBar arg0) {
        }

        @Override
        public final void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            // Flags 0 changes the volume without showing the system volume UI. Reading the volume
            // back and setting it as progress keeps the bar on the level the system actually
            // accepted.
            audiomanage.setStreamVolume(AudioManager.STREAM_ALARM, arg1, 0);
            int streamVolume = audiomanage
                    .getStreamVolume(AudioManager.STREAM_ALARM);
            seekbar.setProgress(streamVolume);
        }
    };

    // Child state is not restored; the seek bar always shows the current alarm volume.
    @Override
    protected final void dispatchRestoreInstanceState(
            SparseArray<Parcelable> container) {
    }
}
