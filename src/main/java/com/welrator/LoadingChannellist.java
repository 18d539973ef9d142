/*
 * Loads one bouquet's channel list from the receiver and stores it in the database, with a
 * blocking progress dialog shown while it works. The work runs off the UI thread. onPreExecute
 * shows the dialog, doInBackground fetches, parses, stores and reports progress, and onPostExecute
 * dismisses the dialog.
 */
package com.welrator;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valtalio.DatabaseManagerBouquets;
import com.valtalio.NetClient;
import com.valtalio.R;
import com.parser_channellist.Channel;
import com.parser_channellist.XMLParser;

import java.util.List;

/**
 * The Long parameters are never read, so callers use execute() with no arguments. The String
 * result is always null.
 */
public class LoadingChannellist extends AsyncTask<Long, Integer, String> {
	
	boolean downloadLogos;
	String mode,logo_dir;
	DatabaseManagerBouquets DBManBouquets;
	Context context;
	ProgressDialog dialog;
	String[] a_bouquets;
	int position;
	public LoadingChannellist(Context c, DatabaseManagerBouquets db, String mode, int position, String[] a_bouquets, boolean downloadLogos) {
		this.context = c;
		this.DBManBouquets = db;
		this.mode = mode;
		this.a_bouquets = a_bouquets;
		this.position = position;
		this.downloadLogos = downloadLogos;
	}

	@Override
	protected void onPreExecute() {
		dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(context.getString(R.string.progress_bar_title));
		dialog.setMessage(context.getString(R.string.toast_loading_channellist));
		// The dialog cannot be cancelled, so it stays on screen until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(Long... params) {	
		
		// The list entry's leading token is the bouquet number; for example, "3 Movies" gives "3".
		String xml = NetClient.getBouquetChannelListAsXML(a_bouquets[position].split(" ")[0], mode);
		logo_dir = NetClient.getNeutrinoConfigValue("logo_hdd_dir");
		XMLParser parser = new XMLParser();
		List<Channel> channelList = parser.getChannelList(xml);
		
		// The maximum is the channel count, and publishProgress below reports 1 through that
		// count.
		dialog.setMax(channelList.size());
		
		int progress = 0;
		
		// store channellist into db
        for (Channel channel : channelList) {
            String id = channel.getId();
            String shortId = channel.getShortId(); //needed for downloading logos
            String name = channel.getName();
            String logo = channel.getLogo();
            String bouquetNr = channel.getBouquetNr();
            
            DBManBouquets.storeChannel(id, shortId, name, bouquetNr, mode, logo);
            
            // download logo based on logo path from neutrino
            if (logo.equals("") == false && downloadLogos) {
            	NetClient.downloadChannelLogo(logo);
            // or based on channel-id
            } else if(logo_dir.equals("") == false && downloadLogos) {
            	NetClient.downloadChannelLogo(logo_dir+"/"+shortId+".png");
            }
            publishProgress(++progress);
        }
        // Close db connection
        try {
			// The connection is closed only after every channel is stored, and a failure to close
			// is just logged.
			DBManBouquets.close();
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return null;
	} 

	@Override
	protected void onProgressUpdate(Integer... values) {
		dialog.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		dialog.dismiss();
	}	
}
