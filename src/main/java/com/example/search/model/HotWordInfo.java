/*
 * Holds one hot search word entry as nine string fields and makes it a Parcelable so it can be
 * passed between Android components. writeToParcel writes the fields in a fixed order, and CREATOR
 * reads them back through the setters in that same order. The two sequences must stay aligned: a
 * field added to one but not the other shifts every later value into the wrong field.
 */
package com.example.search.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HotWordInfo implements Parcelable {

    /**
     * Builds a fresh instance and fills it one field at a time. Each readString takes the next
     * string that writeToParcel wrote, and a null field written there comes back as null.
     */
    public static final Parcelable.Creator<HotWordInfo> CREATOR = new
            Parcelable.Creator() {
                @Override
                public HotWordInfo createFromParcel(Parcel in) {
                    HotWordInfo hotWordInfo = new HotWordInfo();
                    hotWordInfo.setKeyword(in.readString());
                    hotWordInfo.setLabel(in.readString());
                    hotWordInfo.setHint(in.readString());
                    hotWordInfo.setLink(in.readString());
                    hotWordInfo.setType(in.readString());
                    hotWordInfo.setColor(in.readString());
                    hotWordInfo.setIcon(in.readString());
                    hotWordInfo.setBadge(in.readString());
                    hotWordInfo.setSource(in.readString());
                    return hotWordInfo;
                }

                @Override
                public HotWordInfo[] newArray(int size) {
                    return null;
                }
            };

    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Only keyword and label have getters; in this class the other seven fields are set through
     * setters and read only by writeToParcel.
     */
    private String label;

    private String hint;
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setColor(String color) {
        this.color = color;
    }

    private String link;
    private String type;
    private String icon;
    private String color;
    private String source;
    private String badge;

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setSource(String source) {
        this.source = source;
    }


    public void setLink(String link) {
        this.link = link;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is keyword, label, hint, link, type, color, icon, badge, source;
        // createFromParcel reads in exactly this sequence.
        dest.writeString(keyword);
        dest.writeString(label);
        dest.writeString(hint);
        dest.writeString(link);
        dest.writeString(type);
        dest.writeString(color);
        dest.writeString(icon);
        dest.writeString(badge);
        dest.writeString(source);
    }
}
