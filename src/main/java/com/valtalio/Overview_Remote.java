/*
 * Acts as the main remote menu: on creation it counts the stored TV and radio bouquets into
 * NetClient's static counters and wires each button to a screen or an action. The options menu
 * either downloads bouquets from the box, replacing the chosen box's local tables, or lists the
 * stored ones for selection. GetTimerListTask fetches timers, looks up each timer's broadcast
 * name, sorts them and opens TimerList. The database helper and one shared AlertDialog.Builder are
 * created in onCreate and used by the handlers and both background tasks afterwards.
 */
package com.valtalio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener;
import com.actionbarsherlock.view.SubMenu;
import com.garderia.XMLParser;
import com.bratalin.SwipeActionBarActivity;
import com.welrator.SwipeTabs;
import com.elsanor.ActionBarSwipeTabsActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;

public class Overview_Remote extends SherlockActivity
{
	/**
	 * Created in onCreate and used both from click handlers and from the background threads of
	 * both tasks.
	 */
	DatabaseManagerBouquets DBManBouquets;
	View v;
	
	/**
	 * Reused on each power click; setTitle and setItems replace the previous values before each
	 * create.
	 */
	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overview_remote);

		DBManBouquets = new DatabaseManagerBouquets(getApplicationContext());
		// Counters are recomputed from the stored bouquet arrays, one per mode, every time this
		// activity is created.
		NetClient.counterTVBouquets = DBManBouquets.getStoredBouquets(NetClient.MODE_TV).length;
		NetClient.counterRadioBouquets = DBManBouquets.getStoredBouquets(NetClient.MODE_RADIO).length;
		
		builder = new AlertDialog.Builder(this);
		
		// Buttons clicked
		final Button social = (Button) findViewById(R.id.btn_social);
		social.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CharSequence text = getString(R.string.str_coming_soon);
				int duration = Toast.LENGTH_LONG;

				Toast toast = Toast.makeText(getApplicationContext(), text,
						duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});

		final Button remote = (Button) findViewById(R.id.btn_remote);
		remote.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent goToRemoteControl = new Intent(Overview_Remote.this, ActionBarSwipeTabsActivity.class);
				startActivity(goToRemoteControl);
			}
		});

		final Button epg = (Button) findViewById(R.id.btn_epg);
		epg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The EPG needs stored bouquets; with an empty table the user is told to read them
				// first instead of opening the channel list.
				if (DBManBouquets.isTableEmpty())
				{
					Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_read_bouquets), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				else
				{
					Intent goToChannelList = new Intent(Overview_Remote.this, SwipeActionBarActivity.class);
					startActivity(goToChannelList);
				}
			}
		});

		final Button timer = (Button) findViewById(R.id.btn_timerlist);
		timer.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				new GetTimerListTask(v).execute();
			}
		});
		
		final Button livestream = (Button) findViewById(R.id.btn_livestream);
		livestream.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The URL becomes the only content of liveStream.m3u in the external storage root,
				// overwritten on each click because append is false.
				String streamURL = NetClient.createStreamURL();
				try
				{
					File mediaFile = new File(Environment.getExternalStorageDirectory().getPath(), "liveStream.m3u");
					FileWriter FWriter = new FileWriter(mediaFile, false);
					FWriter.write(streamURL);
					FWriter.flush();
					FWriter.close();
					
					Intent intent =  new Intent();
					intent.setDataAndType(Uri.fromFile(mediaFile), "video/*");
					intent.setAction(android.content.Intent.ACTION_VIEW);
					startActivity(intent);			
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		final Button message = (Button) findViewById(R.id.btn_message);
		message.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent goToMessage = new Intent(Overview_Remote.this, Message.class);
				startActivity(goToMessage);
			}
		});

		final Button info = (Button) findViewById(R.id.btn_info);
		info.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent goToOverviewBoxInfo = new Intent(Overview_Remote.this, Overview_BoxInfo.class);
				startActivity(goToOverviewBoxInfo);
			}
		});

		// Button onClick shows off a popup menu
		final Button power = (Button) findViewById(R.id.btn_power);
		power.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				// Positions in R.array.dialog_standby map to commands below (0 standby off, 1
				// standby on, 2 shutdown, 3 reboot), so the array's order must match; any other
				// index does nothing.
				final String[] values = getResources().getStringArray(R.array.dialog_standby);
				
				builder.setTitle(getString(R.string.str_power));
				builder.setItems(values, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int item)
					{
						if(item == 0)
						{
							NetClient.standbyOff();
						}
						else if(item == 1)
						{
							NetClient.standbyOn();
						}
						else if(item == 2)
						{
							NetClient.shutdown();
						}
						else if(item == 3)
						{
							NetClient.reboot();
						}
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// A single overflow submenu, always shown in the action bar, holds the refresh and select
		// entries.
		SubMenu subMenu1 = menu.addSubMenu("Menu");
		
		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		

		subMenu1
				.add(getResources().getString(R.string.menuitem_refresh_bouquets))
				.setIcon(R.drawable.refresh)
				.setOnMenuItemClickListener(
						new OnMenuItemClickListener()
						{
							@Override
							public boolean onMenuItemClick(MenuItem item)
							{
								new GetBouquetsTask().execute();

								// Returning false leaves the click unconsumed.
								return false;
							}
						});
		subMenu1
				.add(getResources().getString(R.string.menuitem_select_bouquets))
				.setIcon(R.drawable.hook)
				.setOnMenuItemClickListener(
						new OnMenuItemClickListener()
						{
							@Override
							public boolean onMenuItemClick(MenuItem item)
							{
								ArrayList<String> al = DBManBouquets.getBouquetList();
								// With no stored bouquets there is nothing to select, so the user
								// is asked to refresh first.
								if (al.size() > 0)
								{
									String[] bouquetList = al.toArray(new String[al.size()]);
									Intent goToBouquetList = new Intent(Overview_Remote.this, SwipeTabs.class);

									goToBouquetList
											.putExtra("bouquets", bouquetList);
									// The action extra tells SwipeTabs whether it lists stored
									// bouquets for selection (SELECT) or freshly downloaded ones
									// (REFRESH).
									goToBouquetList.putExtra("action", NetClient.SELECT);
									startActivity(goToBouquetList);
								}
								else
								{
									CharSequence text = getString(R.string.toast_refresh_bouquets);
									int duration = Toast.LENGTH_LONG;

									Toast toast = Toast.makeText(
											getApplicationContext(), text,
											duration);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								return false;
							}
						});

		return true;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back finishes this screen and starts StartScreen as a new activity, so back always lands
		// there.
		finish();
		
		Intent goToStartScreen = new Intent(this, StartScreen.class);
		startActivity(goToStartScreen);
	}

	private class GetBouquetsTask extends AsyncTask<Void, Void, String[]>
	{
		ProgressDialog loadingDialog;

		public GetBouquetsTask()
		{

		}

		@Override
		protected void onPreExecute()
		{
			// The dialog has an empty title and is owned by this activity.
			loadingDialog = ProgressDialog.show(Overview_Remote.this, "",
					getString(R.string.toast_loading_bouquets));
		}

		@Override
		protected String[] doInBackground(Void... params)
		{
			String[] bouquetList = NetClient.getBouquetList();
			
			if (bouquetList != null)
			{
				// Both tables of the chosen box are emptied only once the download has succeeded,
				// so a failed download keeps them.
				DBManBouquets.getWritableDatabase().delete("table_channels_" + NetClient.choosenBox, null, null);
				DBManBouquets.getWritableDatabase().delete("table_bouquets_" + NetClient.choosenBox, null, null);
				// Each downloaded bouquet string is inserted in the order the box returned them.
				for (int i = 0; i < bouquetList.length; i++)
				{
					DBManBouquets.insertBouquetIntoDB(bouquetList[i]);
				}
				return bouquetList;
			}

			return bouquetList;
		}

		@Override
		protected void onPostExecute(String[] bouquetList)
		{
			loadingDialog.dismiss();

			// A null array means the download failed; the stored tables were left untouched in
			// that case.
			if (bouquetList == null)
			{
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_error_loading_bouquets), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else
			{
				Intent goToBouquetList = new Intent(Overview_Remote.this, SwipeTabs.class);

				goToBouquetList.putExtra("bouquets", bouquetList);
				goToBouquetList.putExtra("action", NetClient.REFRESH);
				startActivity(goToBouquetList);
			}
		}
	}
	
	private class GetTimerListTask extends AsyncTask<Void, Void, ArrayList<Timer>>
	{
		ProgressDialog loadingDialog;
		View v;

		public GetTimerListTask(View v)
		{
			this.v = v;
		}

		@Override
		protected void onPreExecute()
		{
			// The loading dialog uses the clicked button's context and is dismissed in
			// onPostExecute.
			loadingDialog = ProgressDialog.show(v.getContext(),
					getString(R.string.progress_bar_title),
					getString(R.string.toast_loading_timers));
		}

		@Override
		protected ArrayList<Timer> doInBackground(Void... params)
		{
			ArrayList<Timer> al_timerList = null;
			String[] timerList = NetClient.getTimerList();
			// No reply leaves the result null; an empty one parses to an empty list.
			if (timerList != null && timerList.length > 0)
			{
				al_timerList = MyParser.parseTimerList(timerList, DBManBouquets);

				for (Timer timer : al_timerList)
				{
					String broadcastsAsXML_tmp;
					// When the stop time is "0", the alarm time plus 60 is sent instead; an alarm
					// time of "1000" gives "1060". A non-numeric alarm time makes Long.valueOf
					// throw.
					if (!(timer.getStopTime().equals("0")))
					{
						// One broadcast-list request per timer, so the number of network calls
						// grows with the number of timers.
						broadcastsAsXML_tmp = NetClient.getBroadcastListAsXML(timer.getChannelID(), timer.getStopTime());
					}
					else
					{
						broadcastsAsXML_tmp = NetClient.getBroadcastListAsXML(timer.getChannelID(), 
								String.valueOf((Long.valueOf(timer.getAlarmTime())+60)));
					}

					XMLParser xmlparser = new XMLParser();
					// The XML parser picks from the channel's broadcast list the name that matches
					// this timer.
					String broadcast_name = xmlparser.getCertainBroadcastName(broadcastsAsXML_tmp, timer);
					timer.setBroadcastName(broadcast_name);
				}
				
				//Sort list
				Collections.sort(al_timerList);
			}

			return al_timerList;
		}

		@Override
		protected void onPostExecute(ArrayList<Timer> al_timerList)
		{
			loadingDialog.dismiss();

			// No reply (null) and a box without timers (an empty list) show the error toast.
			if (al_timerList == null || al_timerList.isEmpty())
			{
				Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.toast_error_loading_timerlist), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			else
			{
				Intent goToTimerList = new Intent(v.getContext(), TimerList.class);

				// Timer objects travel to TimerList as Parcelables under the key "timerlist".
				goToTimerList.putParcelableArrayListExtra("timerlist", al_timerList);
				startActivity(goToTimerList);
			}
		}
	}
}
