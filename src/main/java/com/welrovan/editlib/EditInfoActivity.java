/*
 * Lets the user rename a launcher icon and replace its image, then broadcasts the result to
 * receivers in the app's own package. onCreate reads the icon, its untouched original and its
 * title from the launching intent, and fills a four-column grid. The first three tiles of the grid
 * are actions (restore original, icon-pack dialog, gallery pick) and the remaining tiles are shape
 * masks. Tile clicks go through TemplateSelector.select, while gallery and crop results come back
 * through onActivityResult into loadIconFromUri, and each path updates the shared bitmaps and the
 * preview. baseBitmap is the unmasked source that every mask starts from, and the preview
 * ImageView holds what the OK button finally sends.
 */
package com.welrovan.editlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.auto.wallpaper.ActivityClickListener;
import com.welrovan.oreo.R;
import com.umeng.analytics.MobclickAgent;

import m2.ApplyCheckListener;
import m2.AppInfoStore;
import m2.ResetCheckListener;
import iconshape.IconShaper;
import app.launcher.support.PermissionUtil;
import app.launcher.support.SystemUiUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Serves as the click listener for both buttons and as the IME-action and focus listener for the
 * name field; its static helpers take the activity as an argument and write its private fields
 * directly.
 */
public class EditInfoActivity extends AppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener {
    /**
     * Shared by every instance: the base path for cached icon files, filled by initStorage or
     * lazily by getIconCacheDir, and the application context used for that lazy lookup.
     */
    private static String storageDir;
    /**
     * Appended directly after storageDir with no separator; initStorage only replaces it with a
     * non-empty value, so passing null keeps the previous suffix.
     */
    private static String subDirSuffix = "";
    private static Context appContext;
    public static final int defaultCode = 0;
    private Toolbar toolbar;
    private RecyclerView templateList;
    private EditText nameEdit;
    private ImageView iconView;
    private Button cancelButton;
    private Button okButton;
    private CheckBox applyCheck;
    private CheckBox resetCheck;
    /**
     * Read by TemplateSelector.select to refresh tiles, so it has to exist before any tile can be
     * clicked; onCreate assigns it before attaching it to the list.
     */
    TemplateAdapter adapter;
    /**
     * Echoed back unchanged in the OK broadcast; -1 when the launching intent had no icon_id.
     */
    private long iconId;
    /**
     * Working bitmap: set from the intent, a loaded file or a pack icon, then overwritten by
     * select with the rounded or base bitmap, and possibly by IconShaper's result, before masking.
     */
    private Bitmap iconBitmap;
    /**
     * Untouched original from the intent; restored by resetToOriginal and sent by OK when a reset
     * is pending and no stored app info is found.
     */
    private Bitmap originBitmap;
    ComponentName componentName;
    /**
     * Target file the crop activity is asked to write; loadIconFromUri(null) decodes this path.
     */
    private String iconFilePath;
    private boolean launcherState;
    private boolean isShortcut;
    /**
     * The unmasked source the mask templates start from; masked results only go to the preview, so
     * picking a second template does not clip an already clipped image.
     */
    private Bitmap baseBitmap;
    /**
     * Set by applyRoundedStyle; select starts from it instead of baseBitmap while
     * isRoundedSelected is true.
     */
    Bitmap roundedBitmap;
    private InputMethodManager inputMethodManager;
    private IconShaper iconProcessor;
    private boolean applyInDrawer = false;
    /**
     * Set only by resetToOriginal and cleared at the start of every tile click in select; OK reads
     * it to choose between the preview and originBitmap.
     */
    private boolean isReset = false;
    private boolean isRoundedSelected = false;
    /**
     * Chooses the shorter template set and turns off the per-row tinting of tiles and labels.
     */
    private boolean isRegularColor = false;
    private final TemplateSelector templateSelector = new TemplateSelector();

    private ActionMode.Callback selectionCallback = new SelectionCallback();

    /**
     * Indexed by tile row (template index divided by four) in bindTemplate; the eleven entries
     * cover rows 0 to 10, which fits the 42-entry list of the non-regular mode exactly, since
     * index 41 gives row 10.
     */
    int[] tintColors = new int[]{-8223502, -10968978, -5719222, -25342, -2664618, -2659506, -8953887, -12954431, -10968978, -8223502, -10968978};
    /**
     * Turning the style on grabs the bitmap the preview currently shows and draws it at 80% size,
     * centred, on a new bitmap of the same size and config pre-filled by eraseColor. That new
     * bitmap becomes roundedBitmap and the preview; turning the style off shows baseBitmap again.
     * The flag is stored first so select picks the matching source.
     */
    public static void applyRoundedStyle(EditInfoActivity activity, boolean isRoundedSelected) {
        activity.isRoundedSelected = isRoundedSelected;
        ImageView imageView = activity.iconView;
        if (isRoundedSelected) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                activity.iconBitmap = ((BitmapDrawable) activity.iconView.getDrawable()).getBitmap();
            } else if (drawable instanceof StateListDrawable) {
                activity.iconBitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
            }
            Bitmap createBitmap = Bitmap.createBitmap(activity.iconBitmap.getWidth(), activity.iconBitmap.getHeight(), activity.iconBitmap.getConfig());
            createBitmap.eraseColor(-1);
            Paint paint = new Paint();
            paint.setColor(-12434878);
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(createBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.drawARGB(0, 0, 0, 0);
            canvas.save();
            // Example: a 100-pixel icon scales to 80, so the offset is (100 - 80) / 2 = 10 on both
            // axes; translating before scaling keeps that offset in unscaled pixels.
            float width = ((float) activity.iconBitmap.getWidth()) * 0.8f;
            float width2 = (width < ((float) createBitmap.getWidth()) ? (int) ((((float) createBitmap.getWidth()) - width) / 2.0f) : 1);
            canvas.translate(width2, width2);
            canvas.scale(0.8f, 0.8f);
            canvas.drawBitmap(activity.iconBitmap, 0.0f, 0.0f, paint);
            canvas.restore();
            imageView.setImageBitmap(createBitmap);
            activity.roundedBitmap = createBitmap;
            // Detaches the canvas from the bitmap, which stays referenced by the preview and by
            // roundedBitmap.
            canvas.setBitmap(null);
            return;
        }
        imageView.setImageBitmap(activity.baseBitmap);
    }

    /**
     * Restores the original image and, when a component is known, the app's installed label with
     * the cursor at its end. isReset is set first, so after select clears it and calls here it
     * ends up true. A null originBitmap changes nothing, and a package that cannot be found only
     * skips the label, after the image is already restored.
     */
    public static void resetToOriginal(EditInfoActivity activity) {
        activity.isReset = true;
        if (activity.resetCheck.isChecked()) {
            activity.resetCheck.setChecked(false);
        }
        try {
            if (activity.originBitmap != null) {
                activity.iconView.setImageBitmap(activity.originBitmap);
                activity.baseBitmap = activity.originBitmap;
                if (activity.componentName != null) {
                    PackageManager packageManager = activity.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(activity.componentName.getPackageName(), 0);
                    activity.nameEdit.setText(packageInfo.applicationInfo.loadLabel(packageManager));
                    activity.nameEdit.setSelection(packageInfo.applicationInfo.loadLabel(packageManager).length());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the chosen image and makes it the new base. With a URI it tries the media store
     * first and falls back to sampling the file at the URI's path; without one it decodes
     * iconFilePath, where the crop activity was asked to write. On any failure it shows
     * invalid_file and leaves every bitmap as it was. On success it clears the rounded flag and
     * the reset checkbox.
     */
    private void loadIconFromUri(Uri uri) {
        Bitmap decodeFile;
        if (uri != null) {
            // Target edge length used to choose the sample size in the fallback decode.
            int dimension = (int) getResources().getDimension(R.dimen.app_icon_size);
            try {
                decodeFile = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (Exception e) {
                e.printStackTrace();
                decodeFile = null;
            }
            if (decodeFile == null) {
                try {
                    String path = uri.getPath();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only fills outWidth and outHeight without allocating pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, options);
                    double width = options.outWidth;
                    double iconSize = dimension;
                    // Each side's ratio to the icon size is rounded, and the larger ratio wins.
                    // Example: if app_icon_size is 48 pixels, a 1000x600 file gives 1000/48 + 0.5
                    // = 21.3, truncated to 21, and 600/48 + 0.5 = 13; 21 is used, which the
                    // decoder rounds down to the power of two 16.
                    int sampleSize = (int) ((width / iconSize) + 0.5d);
                    double height = options.outHeight;
                    int heightSampleSize = (int) ((height / iconSize) + 0.5d);
                    if (heightSampleSize > sampleSize) {
                        sampleSize = heightSampleSize;
                    }
                    // Images at or below about the icon size give 0 or 1 and decode at full size.
                    if (sampleSize <= 1) {
                        sampleSize = 1;
                    }
                    options.inJustDecodeBounds = false;
                    try {
                        options.inSampleSize = sampleSize;
                        // An OutOfMemoryError here is caught along with exceptions and ends in the
                        // invalid-file toast.
                        decodeFile = BitmapFactory.decodeFile(path, options);
                    } catch (OutOfMemoryError | Exception e3) {
                        decodeFile = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    decodeFile = null;
                }
            }
            if (decodeFile != null) {
                decodeFile = SystemUiUtils.renderDrawableToBitmap(this, new BitmapDrawable(decodeFile));
            }
        } else {
            Bitmap bitmap = null;
            // Errors, including OutOfMemoryError, are swallowed and leave bitmap null, which leads
            // to the toast below.
            try {
                bitmap = BitmapFactory.decodeFile(iconFilePath);
            } catch (OutOfMemoryError unused) {
            } catch (Exception e3) {
            }
            decodeFile = bitmap;
        }
        if (decodeFile == null) {
            Toast.makeText(this, R.string.invalid_file, Toast.LENGTH_SHORT).show();
            return;
        }
        // Both the working and the base bitmap take the new image, so later masks start from it.
        iconBitmap = decodeFile;
        baseBitmap = decodeFile;
        iconView.setImageBitmap(decodeFile);
        // A new image supersedes any rounded version, so select must not keep reusing
        // roundedBitmap.
        isRoundedSelected = false;
        if (resetCheck.isChecked()) {
            resetCheck.setChecked(false);
        }
    }

    /**
     * Builds storageDir + subDirSuffix + "/.changeicon". When no base path is stored yet and a
     * context is known, it fills storageDir from the app's external files dir, or from the shared
     * external storage root if that dir is unavailable, and keeps it for later calls.
     */
    public static String getIconCacheDir() {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(storageDir) && appContext != null) {
            File externalFilesDir = appContext.getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = Environment.getExternalStorageDirectory();
                if (externalFilesDir != null) {
                    storageDir = externalFilesDir.getPath();
                }
            } else {
                storageDir = externalFilesDir.getPath();
            }
        }
        // The suffix is joined with no separator, e.g. storageDir "/x" and suffix "_a" give
        // "/x_a/.changeicon".
        sb.append(storageDir + subDirSuffix).append("/.changeicon");
        return sb.toString();
    }

    /**
     * Handles three results. 15 is the gallery pick started by pickImageFromGallery, which is
     * forwarded to a crop activity; 16 is that crop, loaded through loadIconFromUri; 17 carries a
     * package_icon byte array that becomes the new base image. Every result, handled or not, is
     * passed to super at the end.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled results fall straight through to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                if (intent != null) {
                    Uri data = intent.getData();
                    // The timestamp gives each crop target a fresh file name,
                    // launcher_<timestamp>.png, under the cache dir.
                    String format = new SimpleDateFormat("yyyy-MM-ddhh-mm-ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
                    String iconCacheDir = getIconCacheDir();
                    iconFilePath = new StringBuilder(iconCacheDir).append("/launcher_").append(format).append(".png").toString();
                    File file = new File(iconCacheDir);
                    // The directory is created before the crop starts so the crop activity has a
                    // place to write the file.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Asks a crop activity for a square PNG at the launcher icon size. Devices
                    // without one throw, and the picked image is then loaded uncropped.
                    Intent cropIntent = new Intent("com.android.camera.action.CROP");
                    cropIntent.setDataAndType(data, "image/*");
                    cropIntent.putExtra("crop", "true");
                    cropIntent.putExtra("aspectX", 1);
                    cropIntent.putExtra("aspectY", 1);
                    int dimension = (int) getResources().getDimension(R.dimen.app_icon_size);
                    cropIntent.putExtra("outputX", dimension);
                    cropIntent.putExtra("outputY", dimension);
                    cropIntent.putExtra("scale", true);
                    cropIntent.putExtra("outputFormat", "PNG");
                    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(iconFilePath)));
                    try {
                        startActivityForResult(cropIntent, 16);
                    } catch (Exception e2) {
                        loadIconFromUri(data);
                    }
                }
            } else if (requestCode == 16) {
                if (intent != null) {
                    try {
                        // A null data URI sends loadIconFromUri to iconFilePath, the file named as
                        // EXTRA_OUTPUT in the crop request.
                        loadIconFromUri(intent.getData());
                    } catch (Exception e2) {
                    }
                }
            } else if (requestCode == 17 && intent != null) {
                // A missing extra makes byteArrayExtra.length throw inside the try, so the icon
                // stays unchanged.
                byte[] byteArrayExtra = intent.getByteArrayExtra("package_icon");
                try {
                    Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArrayExtra, 0, byteArrayExtra.length);
                    iconBitmap = decodeByteArray;
                    baseBitmap = decodeByteArray;
                    iconView.setImageBitmap(decodeByteArray);
                    // Same bookkeeping as loadIconFromUri: new base image, rounded flag off, reset
                    // checkbox cleared.
                    isRoundedSelected = false;
                    if (resetCheck.isChecked()) {
                        resetCheck.setChecked(false);
                    }
                } catch (Exception e3) {
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads the icon extras, configures the apply-in-drawer checkbox and builds the template grid.
     * origin_bitmap must be present, because its density is read directly to construct the
     * IconShaper.
     */
    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // The crop output is written under the icon cache dir, which needs the app's files dir.
        initStorage(this, null);
        SystemUiUtils.applyCutoutMode(getWindow());
        SystemUiUtils.setImmersiveWindow(getWindow());
        setContentView(R.layout.edit_info_act);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle(R.string.quickmenu_edit_dialog_title);
        nameEdit = findViewById(R.id.edit_icon_name);
        iconView = findViewById(R.id.info_icon);
        cancelButton = findViewById(R.id.edit_cancel);
        okButton = findViewById(R.id.edit_ok);
        applyCheck = findViewById(R.id.checkbox);
        resetCheck = findViewById(R.id.checkbox2);
        templateList = findViewById(R.id.template_list);
        // Four columns per row, which is also the row size bindTemplate uses to pick a tint
        // colour.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setSpanSizeLookup(new TemplateSpanLookup(this));
        templateList.setLayoutManager(gridLayoutManager);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        iconId = intent.getLongExtra("icon_id", -1L);
        iconBitmap = intent.getParcelableExtra("icon_bitmap");
        originBitmap = intent.getParcelableExtra("origin_bitmap");
        String stringExtra = intent.getStringExtra("icon_title");
        componentName = intent.getParcelableExtra("component_name");
        int density = originBitmap.getDensity();
        iconProcessor = new IconShaper(this, density);
        launcherState = intent.getBooleanExtra("launcher_state", false);
        intent.getParcelableExtra("icon_resource");
        isShortcut = intent.getBooleanExtra("is_shortcut", false);
        isRegularColor = intent.getBooleanExtra("is_regular_color", false);
        // The incoming icon is both the preview and the base that masks start from.
        baseBitmap = iconBitmap;
        iconView.setImageBitmap(iconBitmap);
        nameEdit.setText(stringExtra);
        // The apply checkbox is shown only for launcher-state icons that are not shortcuts; for
        // those applyInDrawer starts true and the box starts checked. Otherwise the box is hidden,
        // applyInDrawer stays false and the reset checkbox loses its right margin.
        if (!launcherState || isShortcut) {
            applyCheck.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.rightMargin = 0;
            resetCheck.setLayoutParams(layoutParams);
        } else {
            applyInDrawer = true;
            applyCheck.setVisibility(View.VISIBLE);
            applyCheck.setChecked(true);
        }
        // Indexes 0 to 2 are the action tiles that select handles specially (reset, icon pack,
        // gallery), and every later index is a mask; regular-colour mode lists 23 entries, the
        // other mode 42.
        ArrayList<Integer> templateIds = new ArrayList<>();
        templateIds.add(R.drawable.template_0);
        templateIds.add(R.drawable.icon_pack);
        templateIds.add(R.drawable.select_pic);
        if (isRegularColor) {
            templateIds.add(R.drawable.edit_info_4);
            templateIds.add(R.drawable.edit_info_2);
            templateIds.add(R.drawable.edit_info_18);
            templateIds.add(R.drawable.template_5);
            templateIds.add(R.drawable.edit_info_17);
            templateIds.add(R.drawable.edit_info_34);
            templateIds.add(R.drawable.edit_info_20);
            templateIds.add(R.drawable.edit_info_3);
            templateIds.add(R.drawable.edit_info_7);
            templateIds.add(R.drawable.template_11);
            templateIds.add(R.drawable.template_12);
            templateIds.add(R.drawable.template_13);
            templateIds.add(R.drawable.edit_info_38);
            templateIds.add(R.drawable.edit_info_35);
            templateIds.add(R.drawable.edit_info_36);
            templateIds.add(R.drawable.template_peach);
            templateIds.add(R.drawable.template_pear);
            templateIds.add(R.drawable.edit_info_37);
            templateIds.add(R.drawable.template_shit);
            templateIds.add(R.drawable.edit_info_8);
        } else {
            templateIds.add(R.drawable.edit_info_1);
            templateIds.add(R.drawable.edit_info_2);
            templateIds.add(R.drawable.edit_info_3);
            templateIds.add(R.drawable.edit_info_4);
            templateIds.add(R.drawable.edit_info_5);
            templateIds.add(R.drawable.edit_info_6);
            templateIds.add(R.drawable.edit_info_7);
            templateIds.add(R.drawable.edit_info_8);
            templateIds.add(R.drawable.edit_info_9);
            templateIds.add(R.drawable.edit_info_10);
            templateIds.add(R.drawable.edit_info_11);
            templateIds.add(R.drawable.edit_info_12);
            templateIds.add(R.drawable.edit_info_13);
            templateIds.add(R.drawable.edit_info_14);
            templateIds.add(R.drawable.edit_info_15);
            templateIds.add(R.drawable.edit_info_16);
            templateIds.add(R.drawable.edit_info_17);
            templateIds.add(R.drawable.edit_info_18);
            templateIds.add(R.drawable.edit_info_19);
            templateIds.add(R.drawable.edit_info_20);
            templateIds.add(R.drawable.edit_info_21);
            templateIds.add(R.drawable.edit_info_22);
            templateIds.add(R.drawable.edit_info_23);
            templateIds.add(R.drawable.edit_info_24);
            templateIds.add(R.drawable.edit_info_25);
            templateIds.add(R.drawable.edit_info_26);
            templateIds.add(R.drawable.edit_info_27);
            templateIds.add(R.drawable.edit_info_28);
            templateIds.add(R.drawable.edit_info_29);
            templateIds.add(R.drawable.edit_info_30);
            templateIds.add(R.drawable.edit_info_31);
            templateIds.add(R.drawable.edit_info_32);
            templateIds.add(R.drawable.edit_info_33);
            templateIds.add(R.drawable.edit_info_34);
            templateIds.add(R.drawable.edit_info_35);
            templateIds.add(R.drawable.edit_info_36);
            templateIds.add(R.drawable.edit_info_37);
            templateIds.add(R.drawable.edit_info_38);
            templateIds.add(R.drawable.edit_info_39);
        }
        // The selector owns the list that both the adapter and select read, so it is filled before
        // the adapter is attached.
        templateSelector.templates.clear();
        templateSelector.templates.addAll(templateIds);
        adapter = new TemplateAdapter();
        templateList.setAdapter(adapter);
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 1));
        applyCheck.setOnCheckedChangeListener(new ApplyCheckListener(this));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        resetCheck.setOnCheckedChangeListener(new ResetCheckListener(this));
        nameEdit.setOnFocusChangeListener(this);
        nameEdit.setSelectAllOnFocus(true);
        nameEdit.setOnEditorActionListener(this);
        nameEdit.setCustomSelectionActionModeCallback(selectionCallback);
        nameEdit.setInputType(nameEdit.getInputType() | 524288 | 8192);
        nameEdit.setFocusableInTouchMode(true);
    }

    /**
     * Writes the flag that the OK broadcast sends as isApplyInDrawer.
     */
    public static void setApplyInDrawer(EditInfoActivity editInfoActivity, boolean apply) {
        editInfoActivity.applyInDrawer = apply;
    }

    /**
     * Stores the application context rather than the activity in the static field, and records the
     * external files dir when one is available. A null or empty suffix leaves any earlier suffix
     * in place, and a missing files dir leaves storageDir for getIconCacheDir to fill.
     */
    public static void initStorage(Context context, String suffix) {
        appContext = context.getApplicationContext();
        File externalFilesDir = context.getExternalFilesDir(null);
        if (!TextUtils.isEmpty(suffix)) {
            subDirSuffix = suffix;
        }
        if (externalFilesDir != null) {
            storageDir = externalFilesDir.getPath();
        }
    }

    /**
     * Opens a chooser for any image with request code 15, whose result onActivityResult forwards
     * to cropping; a failure to start it is silently ignored.
     */
    private void pickImageFromGallery() {
        try {
            Intent type = new Intent().setType("image/*");
            type.setAction("android.intent.action.PICK");
            startActivityForResult(Intent.createChooser(type, getString(R.string.select_image)), 15);
        } catch (Exception e) {
        }
    }

    /**
     * Cancel only finishes, and OK broadcasts the title and icon and then finishes; clicks from
     * any other view return without finishing.
     */
    @Override
    public void onClick(View view) {
        Bitmap bitmap = null;
        switch (view.getId()) {
            case R.id.edit_cancel:
                break;
            case R.id.edit_ok:
                Intent intent = new Intent();
                intent.putExtra("icon_id", iconId);
                intent.putExtra("icon_title", nameEdit.getText().toString().trim());
                // The preview is sent unless a reset is pending with no stored info: originBitmap
                // is used only when isReset is true and either componentName is null or
                // AppInfoStore has no entry for its package and class.
                if (!isReset || !(componentName == null || AppInfoStore.getInstance(this).getInfo(componentName.getPackageName(), componentName.getClassName()) == null)) {
                    Drawable drawable = iconView.getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    } else if (drawable instanceof StateListDrawable) {
                        bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
                    }
                    // Bitmaps wider or taller than 400 pixels are re-rendered through
                    // renderDrawableToBitmap before they go into the intent; smaller ones are sent
                    // as they are.
                    if (bitmap != null && (bitmap.getWidth() > 400 || bitmap.getHeight() > 400)) {
                        bitmap = SystemUiUtils.renderDrawableToBitmap(this, new BitmapDrawable(bitmap));
                    }
                } else {
                    bitmap = originBitmap;
                }
                // Stays null if the preview holds neither a BitmapDrawable nor a
                // StateListDrawable.
                intent.putExtra("icon_bitmap", bitmap);
                intent.putExtra("component_name", componentName);
                intent.putExtra("isApplyInDrawer", applyInDrawer);
                intent.putExtra("isReset", isReset);
                intent.putExtra("is_shortcut", isShortcut);
                intent.setAction("_editinfo_action");
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(getPackageName());
                intent.setFlags(268435456);
                sendBroadcast(intent);
                break;
            default:
                return;
        }
        // Reached by both buttons, closing the screen after cancel or after the broadcast.
        finish();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }

    /**
     * On the Done action it hides the keyboard and returns true, which stops the default handling
     * from also running.
     */
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Other actions go to the default handling.
        if (i != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        return true;
    }

    /**
     * When the name field gains focus the soft keyboard is toggled; losing focus does nothing.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Paired with onResume to report this screen's pause and resume to the analytics agent.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Request code 1 is the one select uses when asking for the gallery permission; the gallery
     * opens only when the first result is granted, and a denial does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int i, @NonNull String[] strArr, @NonNull int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        if (i == 1 && iArr.length > 0 && iArr[0] == 0) {
            pickImageFromGallery();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Adapter position 0 is a section header and position p above 0 shows template p - 1, so the
     * item count is one more than the template count; TemplateSelector adds headerOffset to
     * convert back when refreshing.
     */
    final class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        @Override
        public final int getItemCount() {
            return templateSelector.templates.size() + 1;
        }

        /**
         * Type 1 is the header and type 2 every template tile; onCreateViewHolder returns null for
         * any other type.
         */
        @Override
        public final int getItemViewType(int i) {
            if (i == 0) {
                return 1;
            }
            return 2;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Template tiles are bound with their template index, which is the position minus the
            // header.
            if (viewHolder instanceof TemplateViewHolder) {
                TemplateSelector.bindTemplate(templateSelector, (TemplateViewHolder) viewHolder, i - 1);
            } else if (viewHolder instanceof SectionViewHolder) {
                ((SectionViewHolder) viewHolder).titleView.setText("IconShape");
            }
        }

        /**
         * Installed on every tile in onCreateViewHolder but has no body; bindTemplate then
         * replaces it with a TemplateClickListener carrying the tile's index.
         */
        @Override
        public final void onClick(View view) {
        }

        @Override
        @NonNull
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            if (i == 1) {
                return new SectionViewHolder(LayoutInflater.from(EditInfoActivity.this).inflate(R.layout.edit_info_section, viewGroup, false));
            } else if (i != 2) {
                return null;
            } else {
                View inflate = LayoutInflater.from(EditInfoActivity.this).inflate(R.layout.edit_info_template_item, viewGroup, false);
                inflate.setOnClickListener(this);
                return new TemplateViewHolder(inflate);
            }
        }
    }

    /**
     * Owns the template list and the index of the selected mask, and applies tile clicks to the
     * activity; selectedIndex is a template index, not an adapter position.
     */
    final class TemplateSelector {
        /**
         * -1 means no mask tile is selected; only indexes from 3 upward are ever stored.
         */
        private int selectedIndex = -1;
        ArrayList<Integer> templates = new ArrayList<>();
        /**
         * Added to a template index to get its adapter position, because the header sits at
         * position 0.
         */
        private int headerOffset = 1;
        /**
         * Each click first clears isReset. Tiles 0 to 2 run their action and then drop any mask
         * selection. A mask tile records itself as selected, refreshes the old and new tiles, and
         * shows the current source icon clipped by that mask.
         */
        public static void select(TemplateSelector templateSelector, int i) {
            EditInfoActivity activity = templateSelector.getActivity();
            activity.isReset = false;
            if (i == 0) {
                EditInfoActivity.resetToOriginal(activity);
                // With no mask chosen there is nothing to unselect, so the refresh at the end is
                // skipped.
                if (templateSelector.selectedIndex < 0) {
                    return;
                }
            } else if (i == 1) {
                IconThemeDialog chooseIconDialog = new IconThemeDialog();
                chooseIconDialog.enableThemeSearch();
                chooseIconDialog.showThemePicker(activity, new PackIconListener(activity));
                if (templateSelector.selectedIndex < 0) {
                    return;
                }
            } else if (i != 2) {
                // Positions 0–2 are the action tiles (reset, icon pack, gallery). Only 3 up to the
                // last template index are shape templates. Any other value returns without changing
                // the selection.
                if (i >= 3 && i < templateSelector.templates.size()) {
                    boolean isRoundedSelected = activity.isRoundedSelected;
                    // Each mask starts from the unmasked source, rounded or plain, so switching
                    // masks never clips an already clipped image.
                    activity.iconBitmap = isRoundedSelected ? activity.roundedBitmap : activity.baseBitmap;
                    int oldIndex = templateSelector.selectedIndex;
                    templateSelector.selectedIndex = i;
                    // Old and new tiles are refreshed only on a real change; with no earlier
                    // selection, oldIndex -1 plus the offset refreshes position 0, the header.
                    if (activity.adapter != null && oldIndex != templateSelector.selectedIndex) {
                        activity.adapter.notifyItemChanged(templateSelector.headerOffset + oldIndex);
                        activity.adapter.notifyItemChanged(templateSelector.headerOffset + templateSelector.selectedIndex);
                    }
                    // The mask is decoded at its resource size and later stretched to the icon's
                    // bounds through setBounds.
                    Bitmap decodeResource = BitmapFactory.decodeResource(activity.getResources(), templateSelector.templates.get(i).intValue());
                    if (SystemUiUtils.isAndroid5OrLater) {
                        // When SystemUiUtils.isAndroid5OrLater is set, IconShaper may replace the
                        // source; a null result keeps the previous bitmap.
                        Bitmap createShapedIcon = IconShaper.createShapedIcon(activity.iconBitmap);
                        if (createShapedIcon != null) {
                            activity.iconBitmap = createShapedIcon;
                        }
                    }
                    Bitmap bitmap2 = activity.iconBitmap;
                    // [0] square-like shape, [1] scale to fill the mask, [2] round-like shape, [3] uniform corner color
                    float[] shapeInfo = new float[4];
                    // A null or recycled source leaves all four values at 0, so the scale below
                    // falls back to 1.2.
                    if (bitmap2 != null && !bitmap2.isRecycled()) {
                        int height = bitmap2.getHeight();
                        int width = bitmap2.getWidth();
                        // Keeps its initial value unless the corner check finds four matching
                        // corner colours.
                        int cornerColor = -1;
                        // diagonalInset and topInset measure the transparent margin before the
                        // shape, along the main diagonal and down the centre column.
                        double diagonalInset = 0.0;
                        double topInset = 0.0;
                        // Counts of nearly opaque pixels (alpha 200 or more) on the middle row and
                        // on the middle column.
                        int rowOpaque = 0;
                        int columnOpaque = 0;
                        boolean topEdgeFound = false;
                        boolean diagonalEdgeFound = false;
                        // One pass over the shorter side samples the middle row, the middle column
                        // and the main diagonal at the same step.
                        for (int pos = 0; pos < width && pos < height; pos++) {
                            int rowPixel = bitmap2.getPixel(pos, height / 2);
                            if (rowPixel != 0 && Color.alpha(rowPixel) >= 200) {
                                rowOpaque++;
                            }
                            int centerX = width / 2;
                            int columnPixel = bitmap2.getPixel(centerX, pos);
                            if (columnPixel != 0 && Color.alpha(columnPixel) >= 200) {
                                columnOpaque++;
                            }
                            // topInset counts transparent pixels from the top of the centre column
                            // until the first pixel with any alpha, looking only at the upper
                            // half.
                            if (pos < centerX) {
                                if (!topEdgeFound && Color.alpha(columnPixel) == 0) {
                                    topInset += 1.0;
                                } else {
                                    topEdgeFound = true;
                                }
                            }
                            int diagonalPixel = bitmap2.getPixel(pos, pos);
                            // Each transparent diagonal pixel before the first visible one
                            // overwrites diagonalInset, so it ends as the last transparent step
                            // times the square root of two. Example: a circle of radius 50 in a
                            // 100-pixel icon turns visible on the diagonal at step 15, so
                            // diagonalInset is 14 x 1.414, about 19.8.
                            if (pos < centerX) {
                                if (!diagonalEdgeFound && Color.alpha(diagonalPixel) == 0) {
                                    // distance along the 45 degree diagonal
                                    diagonalInset = pos / Math.cos(0.7853981633974483);
                                } else {
                                    // Runs once, at the first visible diagonal pixel, because
                                    // diagonalEdgeFound is set right after it.
                                    if (!diagonalEdgeFound) {
                                        // compare the four corners just inside the shape's edge
                                        int offset = pos + 4 >= width ? 0 : 4;
                                        // Example: with width and height 100, pos 10 and offset 4,
                                        // it samples (14,14), (86,14), (14,86) and (86,86); an
                                        // offset of 0 is used when pos + 4 would reach the right
                                        // edge.
                                        int near = pos + offset;
                                        try {
                                            int topLeft = bitmap2.getPixel(near, near);
                                            int farX = width - pos - offset;
                                            int topRight = bitmap2.getPixel(farX, near);
                                            int farY = height - pos - offset;
                                            int bottomLeft = bitmap2.getPixel(near, farY);
                                            int bottomRight = bitmap2.getPixel(farX, farY);
                                            int maxRed = Math.max(Math.max(Color.red(topLeft), Color.red(bottomLeft)), Math.max(Color.red(topRight), Color.red(bottomRight)));
                                            int minRed = Math.min(Math.min(Color.red(topLeft), Color.red(bottomLeft)), Math.min(Color.red(topRight), Color.red(bottomRight)));
                                            int maxBlue = Math.max(Math.max(Color.blue(topLeft), Color.blue(bottomLeft)), Math.max(Color.blue(topRight), Color.blue(bottomRight)));
                                            int minBlue = Math.min(Math.min(Color.blue(topLeft), Color.blue(bottomLeft)), Math.min(Color.blue(topRight), Color.blue(bottomRight)));
                                            int maxGreen = Math.max(Math.max(Color.green(topLeft), Color.green(bottomLeft)), Math.max(Color.green(topRight), Color.green(bottomRight)));
                                            int minGreen = Math.min(Math.min(Color.green(topLeft), Color.green(bottomLeft)), Math.min(Color.green(topRight), Color.green(bottomRight)));
                                            // The corners count as one colour when red, green and
                                            // blue each vary by at most 5 across the four samples;
                                            // an out-of-range sample is caught and just leaves
                                            // cornerColor unchanged.
                                            if (Math.abs(maxRed - minRed) <= 5 && Math.abs(maxBlue - minBlue) <= 5 && Math.abs(maxGreen - minGreen) <= 5) {
                                                cornerColor = topLeft;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    diagonalEdgeFound = true;
                                }
                            }
                        }
                        // Integer division happens before the widening, so an odd width loses its
                        // half pixel.
                        double halfWidth = width / 2;
                        // Compares the centre-to-edge distance straight up with the one along the
                        // diagonal, and a difference under 4 pixels marks the shape as round. For
                        // the radius-50 circle the upward distance is 50 - 0 = 50, and the
                        // diagonal one is 100 x 1.414 / 2 - 19.8, about 50.9, which truncates to
                        // 50, so the difference is 0. A full square gives 50 against 70 and is not
                        // round.
                        if (Math.abs((int) (halfWidth - topInset) - (int) (width / Math.cos(0.7853981633974483) / 2.0 - diagonalInset)) < 4) {
                            shapeInfo[2] = 1.0f;
                        } else {
                            shapeInfo[2] = -1.0f;
                        }
                        // The opaque shares of the middle row and column must agree within 0.01
                        // and both exceed 0.45 for the square-like flag; 80 opaque pixels out of
                        // 100 on both gives 0.8 and 0.8, so the flag is set.
                        float rowRatio = rowOpaque * 1.0f / width;
                        float columnRatio = columnOpaque * 1.0f / height;
                        if (Math.abs(rowRatio - columnRatio) < 0.01f && Math.min(rowRatio, columnRatio) > 0.45f) {
                            shapeInfo[0] = 1.0f;
                        } else {
                            shapeInfo[0] = -1.0f;
                        }
                        // The scale makes the opaque span overshoot the full height by 5%: a span
                        // of 80 of 100 gives 1.05 / 0.8 = 1.3125, and a round shape multiplies
                        // that by 1.3 to about 1.71. It is used only when the square-like flag is
                        // set, which needs both spans above 45%, so a zero span never reaches the
                        // scale.
                        shapeInfo[1] = 1.05f / (Math.min(columnOpaque, rowOpaque) * 1.0f / height);
                        if (shapeInfo[2] == 1.0f) {
                            shapeInfo[1] = shapeInfo[1] * 1.3f;
                        }
                        shapeInfo[3] = cornerColor;
                    }
                    // Only square-like icons get the measured scale; every other case, including
                    // an unreadable source, is enlarged by a fixed 1.2.
                    float f = shapeInfo[0] > 0.0f ? shapeInfo[1] : 1.2f;
                    Rect rect = new Rect(0, 0, activity.iconBitmap.getWidth(), activity.iconBitmap.getHeight());
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(activity.iconBitmap);
                    bitmapDrawable.setBounds(rect);
                    Bitmap createBitmap = Bitmap.createBitmap(activity.iconBitmap.getWidth(), activity.iconBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(createBitmap);
                    canvas.save();
                    // Scaling about the centre enlarges the icon evenly on all sides, pushing its
                    // transparent margin outside the bounds so the mask area is filled.
                    canvas.scale(f, f, (float) (rect.width() / 2), (float) (rect.height() / 2));
                    bitmapDrawable.draw(canvas);
                    canvas.restore();
                    BitmapDrawable bitmapDrawable2 = new BitmapDrawable(activity.getResources(), decodeResource);
                    bitmapDrawable2.setBounds(rect);
                    // DST_IN keeps the scaled icon only where the mask has alpha, multiplying the
                    // icon's alpha by the mask's, so the mask's outline cuts out the icon.
                    bitmapDrawable2.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                    bitmapDrawable2.draw(canvas);
                    Bitmap renderDrawableToBitmap = SystemUiUtils.renderDrawableToBitmap(activity, new BitmapDrawable(createBitmap));
                    // Only the preview receives the masked image, while iconBitmap keeps the
                    // unmasked source; OK later reads the preview.
                    activity.iconView.setImageBitmap(renderDrawableToBitmap);
                    return;
                }
                return;
            } else {
                // Without the permission, the request uses code 1, and onRequestPermissionsResult
                // opens the gallery once the permission is granted.
                if (PermissionUtil.hasPermission(activity)) {
                    activity.pickImageFromGallery();
                } else {
                    PermissionUtil.requestPermission(activity, 1);
                }
                if (templateSelector.selectedIndex < 0) {
                    return;
                }
            }
            // Action tiles clear any mask selection and redraw that tile without its apply marker.
            int previousIndex = templateSelector.selectedIndex;
            templateSelector.selectedIndex = -1;
            activity.adapter.notifyItemChanged(templateSelector.headerOffset + previousIndex);
        }

        /**
         * Fills one tile. It tints the template by row unless regular-colour mode is on, labels
         * the icon-pack and gallery tiles, shows the apply marker on the selected mask, and
         * installs a click listener bound to this template index.
         */
        static void bindTemplate(TemplateSelector templateSelector, TemplateViewHolder viewHolder, int position) {
            EditInfoActivity activity = templateSelector.getActivity();
            Drawable drawable = activity.getResources().getDrawable(templateSelector.templates.get(position).intValue());
            // Rows are four tiles wide, matching the grid; index 9 falls in row 2 and takes
            // tintColors[2].
            int row = position / 4;
            if (!activity.isRegularColor) {
                // SRC_IN paints the tint colour wherever the drawable has alpha, keeping its
                // outline.
                drawable.setColorFilter(new PorterDuffColorFilter(activity.tintColors[row], PorterDuff.Mode.SRC_IN));
            }
            viewHolder.iconView.setImageDrawable(drawable);
            if (position == 2) {
                viewHolder.nameView.setText(activity.getResources().getString(R.string.edit_app_icon_pic));
                viewHolder.nameView.setVisibility(View.VISIBLE);
                if (!activity.isRegularColor) {
                    viewHolder.nameView.setTextColor(activity.tintColors[row]);
                }
            } else if (position == 1) {
                viewHolder.nameView.setText(activity.getResources().getString(R.string.edit_app_icon_pack));
                if (!activity.isRegularColor) {
                    viewHolder.nameView.setTextColor(activity.tintColors[row]);
                }
                viewHolder.nameView.setVisibility(View.VISIBLE);
            } else {
                // Every other tile hides its label, which also hides a label left visible on a
                // recycled holder.
                viewHolder.nameView.setVisibility(View.GONE);
            }
            // The apply marker may be absent from the tile layout, so it is checked before use.
            if (viewHolder.applyView != null) {
                viewHolder.applyView.setVisibility(templateSelector.selectedIndex != position ? View.GONE : View.VISIBLE);
            }
            viewHolder.itemView.setTag(position);
            // A new listener is installed on every bind, so a recycled view always reports its
            // current template index.
            viewHolder.itemView.setOnClickListener(new TemplateClickListener(templateSelector, position));
        }

        private EditInfoActivity getActivity() {
            return EditInfoActivity.this;
        }
    }

    /**
     * The header layout's root view must itself be a TextView, since the constructor casts it
     * directly.
     */
    final class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        public SectionViewHolder(View view) {
            super(view);
            titleView = (TextView) view;
        }
    }

    /**
     * Static, so holders keep no reference to the activity; the three views are looked up once per
     * inflated tile.
     */
    static final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView nameView;
        private final ImageView applyView;
        public TemplateViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.template_item);
            nameView = view.findViewById(R.id.tv_template);
            applyView = view.findViewById(R.id.template_item_apply);
        }
    }
}
