package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of the settings menu: its title and the theme icon name.
 */
public class SoftwareSettingTab implements Parcelable {
    public static final Parcelable.Creator CREATOR = new SoftwareSettingTabCreator();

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
     * Writes the title, then the icon name; SoftwareSettingTabCreator reads them in this order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(iconName);
    }
}
