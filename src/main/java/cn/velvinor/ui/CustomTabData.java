package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a tab bar: its title and the theme icon name. An empty title shows the icon only.
 */
public class CustomTabData implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CustomTabDataCreator();

    public String title;
    public String iconName;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the title, then the icon name; CustomTabDataCreator reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(iconName);
    }
}
