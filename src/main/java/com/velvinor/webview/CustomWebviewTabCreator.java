/*
 * Parcelable creator that rebuilds a CustomWebviewTab from a Parcel by reading six strings in a
 * fixed order: title, url, icon, tab id, group id and extra.
 */
package com.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

final class CustomWebviewTabCreator implements Parcelable.Creator {
   public CustomWebviewTab createTab(Parcel parcel) {
      CustomWebviewTab tab = new CustomWebviewTab();
      // The read order must match the order in which the strings were written, or values end up in
      // the wrong properties.
      tab.setTitle(parcel.readString());
      tab.setUrl(parcel.readString());
      tab.setIcon(parcel.readString());
      tab.setTabId(parcel.readString());
      tab.setGroupId(parcel.readString());
      tab.setExtra(parcel.readString());
      return tab;
   }

   public CustomWebviewTab[] newTabArray(int size) {
      return new CustomWebviewTab[size];
   }

   @Override
   public Object createFromParcel(Parcel parcel) {
      return createTab(parcel);
   }

   @Override
   public Object[] newArray(int size) {
      return newTabArray(size);
   }
}
