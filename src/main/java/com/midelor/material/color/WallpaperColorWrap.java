/*
 * A Parcelable holder for wallpaper colors: a list of Color objects, an int-to-int map and a color
 * scheme name. The parcel constructor reads, in fixed order, a header string, a count-prefixed
 * list of color ints, a count-prefixed list of key/value int pairs, one more int and then the
 * scheme name. writeToParcel writes the same fields in the same order.
 */
package com.midelor.material.color;

import android.graphics.Color;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperColorWrap implements Parcelable {

    private ArrayList colors;
    private HashMap colorMap;

    public static final Parcelable.Creator<WallpaperColorWrap> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new WallpaperColorWrap(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new WallpaperColorWrap[i];
        }
    };
    String colorSchemeName;

    protected WallpaperColorWrap(Parcel parcel) {
        this.colors = new ArrayList();
        this.colorMap = new HashMap();
        TextUtils.equals(parcel.readString(), "WallpaperColors");
        int colorsLength = parcel.readInt();
        for (int index = 0; index < colorsLength; ++index) {
            // Color.valueOf turns each packed color int into a Color object, and this call
            // requires API 26 or higher.
            this.colors.add(Color.valueOf(parcel.readInt()));
        }
        // Each map entry takes two consecutive ints, key then value, so a count of 3 consumes 6
        // ints.
        int mapLength = parcel.readInt();
        for (int i = 0; i < mapLength; i++) {
            int key = parcel.readInt();
            int value = parcel.readInt();
            this.colorMap.put(key, value);
        }
        // This int is read and discarded so that the scheme name is read from the correct
        // position.
        parcel.readInt();
        this.colorSchemeName = parcel.readString();
        this.colorMap.size();
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int flags) {
        parcel.writeString("WallpaperColors");
        parcel.writeInt(this.colors.size());
        for (Object color : this.colors) {
            parcel.writeInt(((Color) color).toArgb());
        }
        parcel.writeInt(this.colorMap.size());
        for (Object key : this.colorMap.keySet()) {
            parcel.writeInt((Integer) key);
            parcel.writeInt((Integer) this.colorMap.get(key));
        }
        // Placeholder for the int that the constructor reads and discards.
        parcel.writeInt(0);
        parcel.writeString(this.colorSchemeName);
    }
}
