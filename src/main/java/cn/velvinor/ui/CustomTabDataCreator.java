package cn.velvinor.ui;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomTabDataCreator
    implements Parcelable.Creator
{

    /**
     * Reads the title, then the icon name. This order must match the order in which CustomTabData
     * writes its fields to the parcel.
     */
    public CustomTabData readTabData(Parcel parcel)
    {
        CustomTabData customtabdata = new CustomTabData();
        customtabdata.setTitle(parcel.readString());
        customtabdata.setIconName(parcel.readString());
        return customtabdata;
    }

    public CustomTabData[] newTabDataArray(int i)
    {
        return new CustomTabData[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readTabData(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newTabDataArray(i);
    }
}
