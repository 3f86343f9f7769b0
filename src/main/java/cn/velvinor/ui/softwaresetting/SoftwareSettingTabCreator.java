package cn.velvinor.ui.softwaresetting;

import android.os.Parcel;
import android.os.Parcelable;

final class SoftwareSettingTabCreator implements Parcelable.Creator {
    public SoftwareSettingTab readTab(Parcel paramParcel) {
        SoftwareSettingTab softwaresettingtab = new SoftwareSettingTab();
        softwaresettingtab.setTitle(paramParcel.readString());
        softwaresettingtab.setIconName(paramParcel.readString());
        return softwaresettingtab;
    }

    public SoftwareSettingTab[] newTabArray(int i) {
        return new SoftwareSettingTab[i];
    }

    @Override
    public Object createFromParcel(Parcel paramParcel) {
        return readTab(paramParcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newTabArray(i);
    }
}
