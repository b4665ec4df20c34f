package com.welrovan.auto.wallpaper.gallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The my-photos source's settings and setup activity: opens the system's photo picker and adds the
 * picked photos to GalleryDatabase.
 */
public class GallerySettingsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                add(clip.getItemAt(i).getUri());
            }
            if (clip == null && data.getData() != null) {
                add(data.getData());
            }
            setResult(RESULT_OK);
        }
        finish();
    }

    private void add(Uri uri) {
        // The source reads the photo later, after this activity has gone.
        getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        GalleryDatabase.getInstance(this).galleryDao().insert(uri.toString());
    }
}
