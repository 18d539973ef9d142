/*
 * Shows the channels of one bouquet as a list, given its bouquet number in the "bouquetnr"
 * argument. onCreate binds the bouquet's short channel IDs to MyCustomAdapter and starts
 * GetCurrentBroadcastsTask, which fetches each channel's current broadcast and progress in list
 * order and appends them to two parallel lists on the UI thread, redrawing the list after each
 * one. getView shows a logo or channel name for each row, plus broadcast text and progress once
 * that row's data has arrived. Tapping a row stores the channel's long ID in channel_id_long and
 * runs GetChannelEPGTask, which opens EPGList with the fetched broadcasts or shows a toast. A long
 * press offers a context menu whose single item zaps to the channel.
 */
package com.bratalin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.valtalio.DatabaseManagerBouquets;
import com.valtalio.EPGList;
import com.valtalio.NetClient;
import com.valtalio.R;
import com.garderia.Broadcast;
import com.garderia.XMLParser;

import java.util.ArrayList;

public class TabChannelList extends SherlockListFragment {
	
	/**
	 * Item ID added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	protected static final int CONTEXTMENU_ZAPTO = 1;
	/**
	 * Also the adapter's data, so a row position indexes this list and both broadcast lists alike.
	 */
	private ArrayList<String> al_shortChannelIDs;
	/**
	 * Entry i belongs to al_shortChannelIDs.get(i); filled in channel order by
	 * GetCurrentBroadcastsTask.
	 */
	private ArrayList<String> al_currentBroadcasts;
	/**
	 * Fractions read by getView and multiplied by 100 for the progress bar.
	 */
	private ArrayList<Float> al_currentBroadcastProgresses;
	private DatabaseManagerBouquets DBManBouquets;
	private String bouquetnr;
	/**
	 * Written on the UI thread just before GetChannelEPGTask starts and read by its
	 * doInBackground.
	 */
	private String channel_id_long;
	/**
	 * Reassigned in every getView call, so it refers to the row built last.
	 */
	private TextView broadcastName;
	private MyCustomAdapter myAdapter;
	/**
	 * Set in onPreExecute; the null check in onDestroy covers the case where no EPG was ever
	 * requested.
	 */
	private ProgressDialog loadingDialog;
	
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);
		DBManBouquets = new DatabaseManagerBouquets(getActivity().getApplicationContext());
		bouquetnr = getArguments().getString("bouquetnr");
		al_shortChannelIDs = DBManBouquets.getShortChannelIDsOfBouquet(bouquetnr);
		al_currentBroadcasts = new ArrayList<String>();
		al_currentBroadcastProgresses = new ArrayList<Float>();
		
		/* Instantiate channel adapter with short channel IDs as data source */
        myAdapter = new MyCustomAdapter(getActivity(), R.layout.row_channellist, al_shortChannelIDs);
        // The adapter is set before the task starts, so onProgressUpdate always has an adapter to
        // notify.
        setListAdapter(myAdapter);
		
        /* Show current broadcasts */
        new GetCurrentBroadcastsTask().execute();    
	}
		
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Without this registration a long press would not call onCreateContextMenu.
		registerForContextMenu(getListView());
	}
	
	public void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		// The adapter item is a short channel ID; the EPG request needs the long one.
		channel_id_long = DBManBouquets.getChannelIDLong_id(getListAdapter().getItem(position).toString());
	    new GetChannelEPGTask().execute();	
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		// The EPG dialog belongs to this screen's window, which goes with it.
		if (loadingDialog != null)
			loadingDialog.dismiss();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(getString(R.string.contextMenu_title));
		// Group 0, order 1; the ID is what onContextItemSelected switches on.
		menu.add(0, CONTEXTMENU_ZAPTO, 1, getString(R.string.contextMenu_zapto));
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{		
	    // info.position is the adapter position of the long-pressed row.
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    // Every page of the pager is offered the item; only the page whose list was long-pressed acts.
	    if (info.targetView.getParent() != getListView())
	    	return false;
	    switch (item.getItemId()) 
	    {
	        case CONTEXTMENU_ZAPTO:
	          String channel_id_short = getListAdapter().getItem(info.position).toString();
	          /* Get long channelID */
	          channel_id_long = DBManBouquets.getChannelIDLong_id(channel_id_short);
	          /* Zap to the selected channel */
	          NetClient.zapTo(channel_id_long);
	          return true;
	    }
	    return super.onContextItemSelected(item);
	}
	
	private class GetChannelEPGTask extends AsyncTask<Void, Void, ArrayList<Broadcast>> 
	{
		public GetChannelEPGTask() {}
		
		protected void onPreExecute()
		{
			// Shown on the UI thread and dismissed in onPostExecute, or in onDestroy when the screen
			// goes first.
			loadingDialog = ProgressDialog.show(getActivity(),"", getString(R.string.toast_loading_epg));
		}

		protected ArrayList<Broadcast> doInBackground(Void... args) 
		{
			// Network fetch, done off the UI thread.
			String epg = NetClient.getEPGAsXML(channel_id_long);
			XMLParser xmlparser = new XMLParser();
			ArrayList<Broadcast> broadcasts = xmlparser.getBroadcastList(epg);
			
			return broadcasts;
		}

		protected void onPostExecute(ArrayList<Broadcast> broadcasts) {
			
			// The dialog is dismissed before the isAdded check so it never outlives the task.
			loadingDialog.dismiss();
			// A screen that went meanwhile (left or turned) gets no programme.
			if (!isAdded())
				return;
			// An empty result shows a centred toast instead of an empty programme screen.
			if (broadcasts.size() > 0)
			{
				Intent epgList = new Intent(getActivity(), EPGList.class);
				epgList.putParcelableArrayListExtra("broadcasts", broadcasts);
				startActivity(epgList);
			}
			else
			{
				Toast toast = Toast.makeText(getActivity().getApplicationContext(), getString(R.string.toast_no_epg), Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0,0);
		        toast.show();
			}
		}
	}
	
	private class GetCurrentBroadcastsTask extends AsyncTask<Void, Object, String> {

		protected String doInBackground(Void... args) 
		{	
	        // Channels are fetched one after another; each iteration hands exactly one broadcast
	        // and one progress value to the UI thread.
	        for (String id : al_shortChannelIDs)
	        {
				String broadcast;
				Float progress ;
				// A new parser is built for every channel.
				XMLParser xmlparser = new XMLParser();
				
				/* Fetch current EPG */
				String channelEPG = NetClient.getBroadcastListAsXML(id);
				broadcast = xmlparser.getCurrentBroadcast(channelEPG);
				progress = xmlparser.getCurrentBroadcastProgress(channelEPG);
				// Sends the text and the Float as two Objects; onProgressUpdate casts them back in
				// this order.
				publishProgress(broadcast, progress);
	        }
			// The result is not used; all output goes through publishProgress.
			return null;
		}

		protected void onProgressUpdate(Object... args) {
			// Runs on the UI thread, where adapter changes are allowed and getView reads the lists.
			// Both lists are appended together so their sizes stay equal; getView relies on this.
			al_currentBroadcasts.add((String) args[0]);
			al_currentBroadcastProgresses.add((Float) args[1]);
			myAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Builds each channel row from the short ID at its position and the broadcast data fetched so
	 * far.
	 */
	public class MyCustomAdapter extends ArrayAdapter<String> {
		
		/**
		 * These view fields only hold the row currently being built; each getView call overwrites
		 * them.
		 */
		Bitmap bitmap;
		ImageView icon;
		TextView channelname;
		ProgressBar progressBar;
		int roundedFloat;
		ArrayList<String> al_channelList;
		
		public MyCustomAdapter(Context context, int textViewResourceId, ArrayList<String> channelList) 
		{
			super(context, textViewResourceId, channelList);
			al_channelList = channelList;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;

			// Recycled rows are reused; every field is reset below so no stale values from another
			// channel remain.
			if(row == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_channellist, parent, false);
			}
			
			// Tags the row with its short channel ID.
			row.setTag(al_channelList.get(position));
			
			icon = (ImageView) row.findViewById(R.id.logo);
			channelname = (TextView) row.findViewById(R.id.channelname);
			broadcastName = (TextView) row.findViewById(R.id.broadcastName);
			progressBar = (ProgressBar) row.findViewById(R.id.progressBroadcast);
			// Hidden by default; made visible below only when the broadcast text for this row has
			// arrived and is not "No EPG".
			progressBar.setVisibility(View.INVISIBLE);
			
			/* Check if logo-dir contains a logo for current channel */
			if (NetClient.checkForLogo(al_channelList.get(position)))
			{
				/* Show logo for current channel */
				bitmap = BitmapFactory.decodeFile(NetClient.logo_directory.getPath() + "//" + al_channelList.get(position)
						+ ".png");
				icon.setImageBitmap(bitmap);
				channelname.setText(null);
			}
			else
			{
				/* Show channel name for current channel */
				bitmap = null;
				icon.setImageBitmap(bitmap);
				channelname.setText(DBManBouquets.getChannelName_short(al_channelList.get(position)));
			}

			// Rows beyond the fetched count show nothing yet: with 2 results, position 2 gets
			// empty text and progress 0.
			if (al_currentBroadcasts.size() > position)
			{
				broadcastName.setText(al_currentBroadcasts.get(position));
				// Fraction to percent, rounded: 0.374 becomes 37.4 and then 37.
				roundedFloat = Math.round(al_currentBroadcastProgresses.get(position) * 100);
				progressBar.setProgress(roundedFloat);
				if (!al_currentBroadcasts.get(position).equals("No EPG"))
					progressBar.setVisibility(View.VISIBLE);
			}
			else
			{
				broadcastName.setText("");
				progressBar.setProgress(0);
			}
				
			return row;
		}
	}
}
