/*
 * Lets the user pick a new start date and time for an existing timer, taken from the fragment
 * arguments under "timer", and sends it to the receiver together with a stop date and time. It
 * works as a pair with TimerEditStop. Both publish their pickers through static fields, and the OK
 * handler of either reads both sets, so the partner fragment's view must exist before OK is
 * pressed. After the change is sent, a background task reloads all timers, names each one's
 * broadcast and opens TimerList with the sorted result. Cancel only finishes the activity.
 */
package com.elreRio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.valtalio.DatabaseManagerBouquets;
import com.valtalio.MyParser;
import com.valtalio.NetClient;
import com.valtalio.R;
import com.valtalio.Timer;
import com.valtalio.TimerList;
import com.garderia.XMLParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class TimerEditStart extends Fragment {

	/**
	 * Static so that TimerEditStop can read the start date and time. Each run of onCreateView
	 * overwrites them with the newest view's pickers.
	 */
	public static DatePicker datepicker;
	public static TimePicker timepicker;
	Timer timer;
	DatabaseManagerBouquets DBManBouquets;
	/**
	 * Set in onPreExecute and kept on the fragment so onDestroy can close it if the screen goes
	 * while loading.
	 */
	ProgressDialog loadingDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both onCreateView and the OK handler use this timer, so the fragment must be created
        // with a "timer" parcelable argument.
        timer = getArguments().getParcelable("timer");
		DBManBouquets = new DatabaseManagerBouquets(getActivity().getApplicationContext());
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // The loading dialog belongs to this screen's window, which goes with it.
        if (loadingDialog != null)
        	loadingDialog.dismiss();
    }
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        
        View view = inflater.inflate(
                R.layout.timer_edit, container, false);

        datepicker = (DatePicker)view.findViewById(R.id.datepicker);
        timepicker = (TimePicker)view.findViewById(R.id.timepicker);
        
        Calendar cal = Calendar.getInstance();
        // The alarm time is a string of epoch seconds, and multiplying by 1000 gives the
        // milliseconds Calendar expects, e.g. "60" becomes 60000.
        cal.setTimeInMillis(Long.valueOf(timer.getAlarmTime())*1000);
        // Calendar.MONTH is zero-based, as updateDate expects, so no shift is needed here.
        datepicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        
        timepicker.setIs24HourView(true);
        timepicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timepicker.setCurrentMinute(cal.get(Calendar.MINUTE));
        
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {

				// start date and time followed by stop date and time
				int[] DateAndTime = {datepicker.getDayOfMonth(),datepicker.getMonth()+1,datepicker.getYear(),timepicker.getCurrentHour(),timepicker.getCurrentMinute(),
						TimerEditStop.datepicker.getDayOfMonth(),TimerEditStop.datepicker.getMonth()+1,TimerEditStop.datepicker.getYear(),TimerEditStop.timepicker.getCurrentHour(),TimerEditStop.timepicker.getCurrentMinute()
						};
				// DatePicker months are zero-based, so the +1 in the array turns a picked March
				// from 2 into 3 before the ten values are passed in array order.
				NetClient.modifyTimer(timer.getEventType(), timer.getChannelID(),
						timer.getEventID(), DateAndTime[0], DateAndTime[1], DateAndTime[2], DateAndTime[3], DateAndTime[4], DateAndTime[5], DateAndTime[6], DateAndTime[7], DateAndTime[8], DateAndTime[9]);
	        	
				// Started only after modifyTimer has returned, so the reload begins once the
				// change request has been made.
				new GetTimerListTask(v).execute();
			}
		});
        
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
			 
			public void onClick(View v) {
				getActivity().finish();
			}
		});
        
        return view;        
    }
    
    /**
     * The view passed in supplies the context for both the progress dialog and the TimerList
     * intent.
     */
    private class GetTimerListTask extends AsyncTask<Void, Void, ArrayList<Timer>> {

    	View v;
    	public GetTimerListTask(View v) {
    		this.v=v;
		}

		@Override
		protected void onPreExecute() {
			// show progress dialog
			loadingDialog = ProgressDialog.show(v.getContext(), getString(R.string.progress_bar_title) , getString(R.string.toast_loading_timers));
		}
		
		@Override
		protected ArrayList<Timer> doInBackground(Void... args) {
			
			String[] timerList=NetClient.getTimerList();
			ArrayList<Timer> al_timerList=MyParser.parseTimerList(timerList, DBManBouquets);
			
			// fills the timer list with the names of the broadcast
			for (Timer timer : al_timerList) {
				String broadcastsAsXML_tmp;
				// A stop time of "0" marks a timer with no stop time. The broadcast list is then
				// asked for at the alarm time plus 60 seconds, so alarm "1000" asks for "1060".
				if (!timer.getStopTime().equals("0")) {
					broadcastsAsXML_tmp = NetClient.getBroadcastListAsXML(timer.getChannelID(), timer.getStopTime());
				}
				else {
					broadcastsAsXML_tmp = NetClient.getBroadcastListAsXML(timer.getChannelID(), String.valueOf((Long.valueOf(timer.getAlarmTime())+(60))));
				}
				XMLParser xmlparser = new XMLParser();
				// A fresh parser is made for each timer, and the name is stored on the same Timer
				// object that goes into the returned list.
				String broadcast_name = xmlparser.getCertainBroadcastName(broadcastsAsXML_tmp, timer);
				timer.setBroadcastName(broadcast_name);
			}
			// Uses the natural order that Timer defines, which Collections.sort requires it to
			// have.
			Collections.sort(al_timerList);
			return al_timerList;
		}

		@Override
		protected void onPostExecute(ArrayList<Timer> al_timerList) {
			// The dialog is closed before TimerList starts. TimerList receives the sorted list
			// under "timerlist". A screen that went meanwhile (left or turned) opens no list.
			loadingDialog.dismiss();
			if (!isAdded())
				return;
        	
			Intent goToTimerList = new Intent(v.getContext(), TimerList.class);
			goToTimerList.putParcelableArrayListExtra("timerlist", al_timerList);

			startActivity(goToTimerList);
			
		}
		
	}
    
}
