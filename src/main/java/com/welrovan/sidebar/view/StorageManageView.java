/*
 * Shows the free space on the device's data partition as formatted text and as a ring image whose
 * angle is the used share. The constructor inflates the layout, picks theme colors and sets
 * margins. Both update methods call measureStorage, which returns free bytes and also stores total
 * and used bytes in fields that the angle math reads right after. The last shown free-space text
 * is kept so updateViewIfChanged can skip a redraw when nothing visible would change.
 */
package com.welrovan.sidebar.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.oreo.R;
import com.welrovan.sidebar.BaseContainer;
import util.SystemMemoryUtils;

import utils.DisplayUtils;

public class StorageManageView extends BaseContainer {

    private StorageCustomImageView storageImage;
    private LinearLayout availedStorageTextLayout;
    private TextView availedStorageText;
    public ImageView storageTips;
    private FrameLayout storageImageLayout;
    private Context context;
    /**
     * Filled only by measureStorage, so they are meaningful only after an update has run.
     */
    private long totalBytes;
    private long usedBytes;
    /**
     * Formatted free-space text last put on screen; null until the first update.
     */
    private String lastAvailableText;

    public StorageManageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.storage_image_layout, this);

        storageImage = findViewById(R.id.storage_image);
        availedStorageText = findViewById(R.id.availed_storage);
        storageTips = findViewById(R.id.storage_tips);
        storageImageLayout = findViewById(R.id.storage_image_layout);
        LinearLayout parentLayout = findViewById(R.id.storage_body);
        availedStorageTextLayout = findViewById(R.id.availed_storage_text_layout);

        int onLight = DisplayUtils.getThemeColor(context);
        // A theme color of -1 counts as unset, and both the text and the tip icon fall back to
        // white.
        if (onLight != -1) {
            availedStorageText.setTextColor(onLight);
            storageTips.setColorFilter(onLight);
        } else {
            availedStorageText.setTextColor(Color.WHITE);
            storageTips.setColorFilter(Color.WHITE);
        }
        availedStorageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

        storageImage.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.storage_reveal_image));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The inflated layout params are changed in place: 14 dp before the text block and no
        // margin before the ring.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) availedStorageTextLayout.getLayoutParams();
        params.leftMargin = DisplayUtils.dpToPx(14.0F, dm);
        ViewGroup.MarginLayoutParams chartParams = (ViewGroup.MarginLayoutParams) storageImage.getLayoutParams();
        chartParams.leftMargin = DisplayUtils.dpToPx(0.0F, dm);
    }

    /**
     * Reads block counts for the file system at path, returns available bytes and stores total and
     * used bytes as a side effect. For example, 1000 blocks of 4096 bytes with 250 available gives
     * a total of 4,096,000, used bytes of 3,072,000 and a result of 1,024,000.
     */
    private long measureStorage(String path) {
        StatFs stat = new StatFs(path);
        final long availIs = stat.getAvailableBlocks();
        final long countIs = stat.getBlockCountLong();
        final long blockSizeIs = stat.getBlockSize();
        totalBytes = countIs * blockSizeIs;
        usedBytes = (countIs - availIs) * blockSizeIs;
        return availIs * blockSizeIs;
    }

    public final void updateView() {
        final String absolutePath = Environment.getDataDirectory().getAbsolutePath();
        final long measureStorage = measureStorage(absolutePath);
        String availedStorage = SystemMemoryUtils.formatSize(measureStorage);
        lastAvailableText = availedStorage;
        availedStorageText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_storage_card2), availedStorage)));
        // Used share of the data partition as an angle in degrees
        final int n2 = (int) ((float) this.usedBytes / (float) this.totalBytes * 360.0f);
        // For example, 32 GB used of 64 GB gives 0.5 × 360 = 180; a total of zero makes the float
        // division NaN, which the int cast turns into 0.
        storageImage.setBatteryLevel(n2);
    }

    public final void updateViewIfChanged() {
        final String absolutePath = Environment.getDataDirectory().getAbsolutePath();
        final long measureStorage = measureStorage(absolutePath);
        String availedStorage = SystemMemoryUtils.formatSize(measureStorage);
        // The byte fields are already refreshed by this point, but a change too small to alter the
        // formatted size leaves both the text and the ring untouched.
        if (TextUtils.equals(availedStorage, lastAvailableText)) {
            return;
        }
        availedStorageText.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.remain_storage_card2), availedStorage)));
        lastAvailableText = availedStorage;
        final int n2 = (int) ((float) this.usedBytes / (float) this.totalBytes * 360.0f);
        storageImage.setBatteryLevel(n2);
    }
}
