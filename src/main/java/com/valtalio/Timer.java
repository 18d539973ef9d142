/*
 * Data holder for one timer on the box, with every field kept as a String. It is Parcelable so
 * lists of timers can travel in Intent extras (TimerList reads them and passes one on for
 * editing), and Comparable so timers sort by alarm time.
 */
package com.valtalio;

import android.os.Parcel;
import android.os.Parcelable;

public class Timer implements Parcelable, Comparable<Timer>{

	private String eventID;
	private String eventType;
	private String eventRepeat;
	private String repcount;
	private String announceTime;
	private String alarmTime;
	private String stopTime;
	private String channel_name;
	private String channel_id;
	private String broadcast_name;


	/**
	 * Leaves every field null until the setters fill it; compareTo and TimerList expect alarmTime
	 * to be set.
	 */
	public Timer(){
	}


	/**
	 * Orders ascending by plain String comparison of alarmTime; a null alarmTime on either side
	 * throws NullPointerException.
	 */
	@Override
	public int compareTo(Timer timer) {

		return (alarmTime.compareTo(timer.getAlarmTime()));
	}

	/**
	 * Rebuilds timers from a Parcel through the private constructor; newArray supplies typed
	 * arrays when lists are unparcelled.
	 */
	public static final Parcelable.Creator<Timer> CREATOR = new Parcelable.Creator<Timer>() {
		public Timer createFromParcel(Parcel in) {
			return new Timer(in);
		}

		public Timer[] newArray(int size) {
			return new Timer[size];
		}
	};

	/**
	 * Returns zero because the parcel holds only strings and no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes all ten fields in a fixed order that the private Parcel constructor must read back
	 * identically. Adding a field to only one of the two methods shifts every later value.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(eventID);
		dest.writeString(eventType);
		dest.writeString(eventRepeat);
		dest.writeString(repcount);
		dest.writeString(announceTime);
		dest.writeString(alarmTime);
		dest.writeString(stopTime);
		dest.writeString(channel_name);
		dest.writeString(channel_id);
		dest.writeString(broadcast_name);

	}

	private Timer(Parcel in) {
		eventID = in.readString();
		eventType = in.readString();
		eventRepeat = in.readString();
		repcount = in.readString();
		announceTime = in.readString();
		alarmTime = in.readString();
		stopTime = in.readString();
		channel_name= in.readString();
		channel_id = in.readString();
		broadcast_name = in.readString();
	}
	
	public String getEventID() {
		return eventID;
	}

	public String getEventType() {
		return eventType;
	}

	public String getEventRepeat() {
		return eventRepeat;
	}

	public String getRepcount() {
		return repcount;
	}

	public String getAnnounceTime() {
		return announceTime;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public String getStopTime() {
		return stopTime;
	}
	
	public String getChannelName() {
		return channel_name;
	}

	
	public String getChannelID() {
		return channel_id;
	}
	
	public String getBroadcastName() {
		return broadcast_name;
	}

	public void setEventID(String eventID) {
		this.eventID = eventID;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setEventRepeat(String eventRepeat) {
		this.eventRepeat = eventRepeat;
	}


	public void setRepcount(String repcount) {
		this.repcount = repcount;
	}

	public void setAnnounceTime(String announceTime) {
		this.announceTime = announceTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
	}
	
	public void setChannelName(String channel_name) {
		this.channel_name = channel_name;
	}
	
	
	public void setChannelID(String channel_id) {
		this.channel_id = channel_id;
	}
	
	public void setBroadcastName(String broadcast_name) {
		this.broadcast_name = broadcast_name;
	}



}
