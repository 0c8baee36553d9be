/*
 * Holds five strings for one wallpaper entry and converts them to and from a Parcel. writeToParcel
 * and the Parcel constructor use the same field order: name, url, blurred url, thumbnail url,
 * date. A change to one must be matched in the other, or every later field is read into the wrong
 * slot.
 */
package com.prilabex.ioscaller.contactios.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sheet row: the wallpaper's name, full-size url, blurred-image url, thumbnail url and date.
 * Parcelable so the list can travel to the preview activity.
 */
public class WallpaperData implements Parcelable {

	private String name;
	private String url;
	private String blurrUrl;
	private String thumbUrl;
	private String date;

	public WallpaperData(String name, String url, String blurrUrl, String thumbUrl, String date) {
		this.name = name;
		this.url = url;
		this.blurrUrl = blurrUrl;
		this.thumbUrl = thumbUrl;
		this.date = date;
	}

	protected WallpaperData(Parcel in) {
		name = in.readString();
		url = in.readString();
		blurrUrl = in.readString();
		thumbUrl = in.readString();
		date = in.readString();
	}

	public String getUrl() {
		return url;
	}

	public String getBlurrUrl() {
		return blurrUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeString(blurrUrl);
		dest.writeString(thumbUrl);
		dest.writeString(date);
	}

	/**
	 * Android finds this static field by its name when it rebuilds instances, for example when the
	 * preview activity reads the list back with getParcelableArrayListExtra.
	 */
	public static final Creator<WallpaperData> CREATOR = new Creator<WallpaperData>() {
		@Override
		public WallpaperData createFromParcel(Parcel in) {
			return new WallpaperData(in);
		}

		@Override
		public WallpaperData[] newArray(int size) {
			return new WallpaperData[size];
		}
	};
}
