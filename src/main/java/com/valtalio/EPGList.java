/*
 * Lists the broadcasts passed in the "broadcasts" intent extra, showing each one's title, start
 * time and duration in a row. Tapping a row starts GetBroadcastInfoTask, which shows a progress
 * dialog and fetches the broadcast's details through NetClient off the main thread. It then opens
 * EPGInfo with the result and the broadcast. The loadingDialog field is shared between the
 * activity and that task.
 */
package com.valtalio;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garderia.Broadcast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EPGList extends ListActivity{
	
	private ArrayList<Broadcast> al_broadcasts;
	private ProgressDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		al_broadcasts = getIntent().getParcelableArrayListExtra("broadcasts");
		
		setListAdapter(new MyCustomAdapter(this, R.layout.row_epglist));
		getListView().setBackgroundColor(0xFF2D3E52);
	}
	
	/**
	 * Binds each Broadcast to a row_epglist row; the Date, format and TextView fields are scratch
	 * values overwritten on every getView call.
	 */
	public class MyCustomAdapter extends ArrayAdapter<Broadcast> {
		Date dateStart;
		SimpleDateFormat sdf;
		TextView line1;
		TextView line2_a;
		TextView line2_b;
		
	    public MyCustomAdapter(Context context, int textViewResourceId) {
	         super(context, textViewResourceId, al_broadcasts);
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {

	    	View row = convertView;
	    	Broadcast broadcast = al_broadcasts.get(position);
	    
	        // A row is inflated only when the list supplies no recycled view to reuse.
	        if(row == null) {
	        	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	row = inflater.inflate(R.layout.row_epglist, parent, false);
	        }
	 
	        // convert the start time in seconds to a date
	        dateStart = new Date(Long.parseLong(broadcast.getStartSec())*1000);
	        // Now, convert the date in human readable format
	        sdf = new SimpleDateFormat("E HH:mm,        dd. MMM.");
	 
	        line1 = (TextView) row.findViewById(R.id.line1);
	        line2_a = (TextView) row.findViewById(R.id.line2_a);
	        line2_b = (TextView) row.findViewById(R.id.line2_b);
	 
	        line1.setText(broadcast.getDescription());
	        // The start seconds were multiplied by 1000 into milliseconds for Date, so 90 becomes
	        // 90000, and the text uses the device's default locale and time zone.
	        line2_a.setText(sdf.format(dateStart));
	        line2_b.setText("["+broadcast.getDurationMin()+" min]");

	        return row;
	    }
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id){
		 super.onListItemClick(l, v, position, id);
		 
		 Broadcast broadcast = al_broadcasts.get(position);
		 
		 // Each tap starts a new task, and the tapped row's view supplies the context for the
		 // progress dialog.
		 new GetBroadcastInfoTask(v, broadcast).execute();
	}
	
	private class GetBroadcastInfoTask extends AsyncTask<Void, Void, String[]>{
		View v;
		Broadcast broadcast;
		String eventid;
		
		public GetBroadcastInfoTask(View v, Broadcast broadcast){
			this.v = v;
			this.broadcast = broadcast;
			this.eventid = broadcast.getEventId();
		}
		
		@Override
		protected void onPreExecute(){
			// Runs on the main thread before doInBackground; the dialog is kept in the activity
			// field so that onPostExecute can dismiss it.
			loadingDialog = ProgressDialog.show(v.getContext(), "",
	        		EPGList.this.getString(R.string.toast_loading_epg));
		}
		
		@Override
		protected String[] doInBackground(Void... args){
			// Runs on a worker thread, using the event id copied in the constructor.
			String[] broadcastInfo = NetClient.getBroadcastInfo(eventid);
			return broadcastInfo;
		}
		
		@Override
		protected void onPostExecute(String[] result){
			loadingDialog.dismiss();
			final Intent epgInfo = new Intent(EPGList.this, EPGInfo.class);
	    	// The keys "info" and "broadcast" are the ones EPGInfo reads back.
	    	epgInfo.putExtra("info",result);
	    	epgInfo.putExtra("broadcast", broadcast);
			startActivity(epgInfo);
		}
	}
}
