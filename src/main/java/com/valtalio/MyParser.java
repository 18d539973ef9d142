/*
 * Static helpers that escape spaces and newlines in text, format a start time and duration given
 * in seconds as a day and time range, split timer lines into Timer objects, and look up a bouquet
 * name by number.
 */
package com.valtalio;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyParser
{
	public static String parseMessage(String msg)
	{
		
		return 	msg.replace(" ", "%20").replace("\n", "%0A");  //convert
	}
	
	public static String parseUnixtime(Long startTime, Long duration)
	{
		// Seconds are scaled to milliseconds for Date. For example, a start of 3600 and a duration
		// of 1800 end at 5400 seconds, formatted in the default time zone.
		Long start = startTime*1000;
		Long dur = duration*1000;
		Long end = start + dur;
		Date dateStart = new Date(start);
		Date dateEnd = new Date(end);
		SimpleDateFormat sdf_time = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdf_day = new SimpleDateFormat("E");
		SimpleDateFormat sdf_date = new SimpleDateFormat("dd.MMM");
		return new StringBuilder().append(sdf_day.format(dateStart)).append(", ").append(sdf_time.format(dateStart)).append(" - ").append(sdf_time.format(dateEnd)).append(",        ").append(sdf_date.format(dateStart)).toString();
	}
	
	public static ArrayList<Timer> parseTimerList(String[] timers, DatabaseManagerBouquets DBManBouquets)
	{
		Timer timer;
		String[] timerValues;
		ArrayList<Timer> al_timers = new ArrayList<Timer>();
		try{
		for (String tr:timers)
		{
			// Limit 8 keeps any spaces in the channel name in the last field. A line with fewer
			// fields throws, which stops the loop and returns the timers parsed so far.
			timerValues = tr.split(" ", 8);
			timer = new Timer();
			timer.setEventID(timerValues[0]);
			timer.setEventType(timerValues[1]);
			timer.setEventRepeat(timerValues[2]);
			timer.setRepcount(timerValues[3]);
			timer.setAnnounceTime(timerValues[4]);
			timer.setAlarmTime(timerValues[5]);
			timer.setStopTime(timerValues[6]);
			timer.setChannelName(timerValues[7]);
			timer.setChannelID(DBManBouquets.getChannelIDLong_name(timerValues[7]));
			al_timers.add(timer);
		}
		} catch (Exception e)
		{
			Log.d("cool", "No timer");
		}
		return al_timers;		
	}
	
	public static String getBouquetName(String bouquetnr, ArrayList<String> al_bouquetList)
	{
		// List entries are numbered from one, so an input of "0" matches the entry beginning with
		// "1".
		String bouquet_nr = Integer.toString(Integer.parseInt(bouquetnr) + 1);
		String bouquetname = "No Name";
		for (int i=0; i<al_bouquetList.size();i++)
		{
			String[] bouquetInfo = al_bouquetList.get(i).split(" ", 2);
			if (bouquetInfo[0].equals(bouquet_nr))
			{
				bouquetname = bouquetInfo[1];
				break;
			}
		}
		return bouquetname;
	}
	
}
