package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel creator for SoftwareSettingTab. It reads the title, then the icon name, so the parcel
 * must hold them in that order. newArray returns a typed SoftwareSettingTab array of the requested
 * size.
 */
final class SoftwareSettingTabCreator implements Parcelable.Creator {
    public SoftwareSettingTab readTab(Parcel source) {
        SoftwareSettingTab softwaresettingtab = new SoftwareSettingTab();
        softwaresettingtab.setTitle(source.readString());
        softwaresettingtab.setIconName(source.readString());
        return softwaresettingtab;
    }

    public SoftwareSettingTab[] newTabArray(int i) {
        return new SoftwareSettingTab[i];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readTab(source);
    }

    @Override
    public Object[] newArray(int i) {
        return newTabArray(i);
    }
}
