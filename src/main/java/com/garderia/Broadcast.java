/*
 * Holds one programme-guide entry as thirteen strings, filled through setters (by XMLParser while
 * it reads prog elements) and read through getters. Being Parcelable, it can be flattened into an
 * Android Parcel and rebuilt through CREATOR, which calls the private Parcel constructor; that
 * constructor must read the strings in exactly the order writeToParcel writes them.
 */
package com.garderia;

import android.os.Parcel;
import android.os.Parcelable;

public class Broadcast implements Parcelable {
	private String bouquet_nr;
	private String channel_name;
	private String channel_id;
	private String event_id;
	/**
	 * Kept as text; XMLParser parses start_sec and stop_sec with Long.valueOf and compares them
	 * with a clock value, so they must hold whole numbers wherever those lookups run.
	 */
	private String start_sec;
	private String start_t;
	private String date;
	private String stop_sec;
	private String stop_t;
	/**
	 * Minutes as text; one XMLParser lookup multiplies it by 60, so 30 becomes an 1800-second
	 * window.
	 */
	private String duration_min;
	private String description;
	private String info1;
	private String info2;
	
	/**
	 * Every field starts null, and nothing has to be set before a getter or writeToParcel is
	 * called, since Parcel.writeString accepts null.
	 */
	public Broadcast() { }

	/**
	 * No file descriptors are written, so no special content flags are reported.
	 */
	public int describeContents() {
		return 0;
	}
	
	public void writeToParcel (Parcel dest, int flags) {
		// channel_name is written before bouquet_nr here, unlike the field declarations; the
		// Parcel constructor mirrors this order, and reordering only one side would shift every
		// later value into the wrong field.
		dest.writeString	(channel_name);
		dest.writeString	(bouquet_nr);
		dest.writeString	(channel_id);
		dest.writeString	(event_id);
		dest.writeString	(start_sec);
		dest.writeString	(start_t);
		dest.writeString	(date);
		dest.writeString	(stop_sec);
		dest.writeString	(stop_t);
		dest.writeString	(duration_min);
		dest.writeString	(description);
		dest.writeString	(info1);
		dest.writeString	(info2);
	}
	
	public static final Parcelable.Creator<Broadcast> CREATOR = new Parcelable.Creator<Broadcast>() {
		// Rebuilds an entry from data produced by writeToParcel, through the private constructor.
		public Broadcast createFromParcel(Parcel in) {
	        return new Broadcast(in);
	    }
		
		// Used by Parcel to size arrays of entries; every slot starts null.
		public Broadcast[] newArray(int size) {
	        return new Broadcast[size];
	    }
	};
	private Broadcast(Parcel in) {
		channel_name 	= in.readString();
		bouquet_nr 		= in.readString();
		channel_id 		= in.readString();
		event_id 		= in.readString();
		start_sec		= in.readString();
		start_t 		= in.readString();
		date			= in.readString();
		stop_sec		= in.readString();
		stop_t 			= in.readString();
		duration_min 	= in.readString();
		description 	= in.readString();
		info1 			= in.readString();
		info2 			= in.readString();
	}
	
	public String getChannelName()		{ return channel_name; }
	public String getBouquetNr() 		{ return bouquet_nr; }
	public String getChannelId()		{ return channel_id; }	
	public String getEventId()			{ return event_id; }
	public String getStartSec()			{ return start_sec; }
	public String getStartTime() 		{ return start_t; }
	public String getDate()				{ return date; }
	public String getStopSec()			{ return stop_sec; }
	public String getStopTime() 		{ return stop_t; }
	public String getDurationMin()		{ return duration_min; }
	public String getDescription()		{ return description; }
	public String getInfo1() 			{ return info1; }
	public String getInfo2() 			{ return info2; }
	
	public void setBouquetNr(String string) 		{ this.bouquet_nr = string; }
	public void setChannelName(String string)		{ this.channel_name = string; }
	public void setChannelId(String string) 		{ this.channel_id = string; }
	public void setEventId(String string) 			{ this.event_id = string; }
	public void setStartSec(String string) 			{ this.start_sec = string; }
	public void setStartTime(String string) 		{ this.start_t = string; }
	public void setDate(String string) 				{ this.date = string; }
	public void setStopSec(String string) 			{ this.stop_sec = string; }
	public void setStopTime(String string) 			{ this.stop_t = string; }
	public void setDurationMin(String string) 		{ this.duration_min = string; }
	public void setDescription(String string)		{ this.description = string; }
	public void setInfo1(String string) 			{ this.info1 = string; }
	public void setInfo2(String string) 			{ this.info2 = string; }
}
