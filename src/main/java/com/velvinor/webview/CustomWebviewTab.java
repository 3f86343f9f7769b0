package com.velvinor.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One tab of a custom web screen: its title, page url, icon name, ids and an extra string. It is
 * written to a Parcel in the order CustomWebviewTabCreator reads it back.
 */
public class CustomWebviewTab implements Parcelable {
	public static final Parcelable.Creator CREATOR = new CustomWebviewTabCreator();

	private String title;
	private String url;
	private String icon;
	private String tabId;
	private String groupId;
	private String extra;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(url);
		dest.writeString(icon);
		dest.writeString(tabId);
		dest.writeString(groupId);
		dest.writeString(extra);
	}
}
