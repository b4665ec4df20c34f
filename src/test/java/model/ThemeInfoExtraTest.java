/*
 * Checks that a ThemeInfo put in an Intent as "theme_data" survives real marshalling. The extras
 * Bundle is written to a Parcel and read back into a new Bundle. The theme is then read through a
 * fresh Intent, and each field is compared, including the first preview URL.
 */
package model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store list sends a ThemeInfo as the "theme_data" extra; the detail screens read it back
 * from the marshalled Intent with the same fields.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeInfoExtraTest {

    @Test
    public void themeDataExtraKeepsItsFieldsAcrossScreens() {
        ThemeInfo sent = new ThemeInfo();
        sent.name = "Ocean";
        sent.packageName = "com.welrovan.theme.Ocean";
        sent.likeNum = 41;
        sent.downloaded = true;
        sent.zipUrl = "https://themes.example/Ocean.zip";
        sent.previews.add("https://themes.example/Ocean/1.png");

        // An unmarshalled Bundle in the same process would hand back the same object. Going
        // through a Parcel forces ThemeInfo to be serialized and rebuilt.
        Intent intent = new Intent().putExtra("theme_data", sent);
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts from the bytes just written.
        parcel.setDataPosition(0);
        Bundle received = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without the app's class loader, the Bundle could fail to resolve ThemeInfo when it
        // deserializes the extra.
        received.setClassLoader(ThemeInfo.class.getClassLoader());

        ThemeInfo read = (ThemeInfo) new Intent().putExtras(received).getSerializableExtra("theme_data");
        assertEquals("Ocean", read.name);
        assertEquals("com.welrovan.theme.Ocean", read.packageName);
        assertEquals(41, read.likeNum);
        assertTrue(read.downloaded);
        assertEquals("https://themes.example/Ocean.zip", read.zipUrl);
        assertEquals("https://themes.example/Ocean/1.png", read.previews.get(0));
    }
}
