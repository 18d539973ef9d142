package com.rssreader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One news item of the feed. Parcelable, because StartScreen hands the list to RSSFeeds as an
 * extra.
 */
public class Article implements Parcelable {
	private String title;
	private String description;

	public Article() { }

	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in Article(Parcel).
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(description);
	}

	public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
		public Article createFromParcel(Parcel in) {
			return new Article(in);
		}

		public Article[] newArray(int size) {
			return new Article[size];
		}
	};

	private Article(Parcel in) {
		title = in.readString();
		description = in.readString();
	}

	public String getTitle()					{ return title; }
	public String getDescription()				{ return description; }

	public void setTitle(String string)			{ this.title = string; }
	public void setDescription(String string)	{ this.description = string; }
}
