/*
 * Lists the timers passed in the launching Intent under timerlist, one row per timer showing a
 * type icon, the channel, the broadcast name and the alarm time. The adapter is built on the very
 * same list, so removing an entry from al_timerList and calling notifyDataSetChanged updates the
 * rows. A long press offers edit, which opens SwipeTabs with the timer under editTimer, and
 * delete, which asks NetClient to delete the timer on the box. The Add timer menu entry only shows
 * a coming-soon toast, and Back returns to a new Overview_Remote.
 */
package com.valtalio;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.SubMenu;
import com.elreRio.SwipeTabs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;


public class TimerList extends SherlockListActivity {

	/**
	 * Backing list of the adapter. It must be loaded before myCustomAdapter is created, which
	 * onCreate does in that order.
	 */
	ArrayList<Timer> al_timerList;
	MyCustomAdapter myCustomAdapter;

	/**
	 * Item ids checked in onContextItemSelected to tell edit from delete.
	 */
	protected static final int CONTEXTMENU_EDITITEM = 1; 
	protected static final int CONTEXTMENU_DELETEITEM = 2; 


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Without this registration a long press would not call onCreateContextMenu.
		registerForContextMenu(getListView());
		getListView().setBackgroundColor(0xff2d3e52);

		al_timerList = getIntent().getParcelableArrayListExtra("timerlist");
		myCustomAdapter = new MyCustomAdapter(this, R.layout.row_timerlist);	  
		setListAdapter(myCustomAdapter);
	}


	/* Method to create context menu on pressing the list for longer time */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(getString(R.string.contextMenu_title));
		menu.add(Menu.NONE, CONTEXTMENU_EDITITEM, Menu.FIRST, getString(R.string.contextMenu_edit));
		menu.add(Menu.NONE, CONTEXTMENU_DELETEITEM, Menu.FIRST, getString(R.string.contextMenu_delete));
	}

	/* Methods that defines the action on clicking an item in the contextmenu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The long-pressed row's position indexes al_timerList directly, since the adapter shows
		// that list with one row per entry.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		/*Store which menu item (item.getItemID()) was pressed and start corresponding method */
		switch(item.getItemId() ) { 
		case CONTEXTMENU_EDITITEM: 
		
			Timer timer = al_timerList.get(menuInfo.position);

			/* Call new Intent to the Edit-Timer SwipeTabs */
			Intent goToTimerEdit = new Intent(this, SwipeTabs.class);
			goToTimerEdit.putExtra("editTimer", timer);
			startActivity(goToTimerEdit);
			break;

		case CONTEXTMENU_DELETEITEM: 
			Timer timerToDelete = al_timerList.get(menuInfo.position);
			// The entry is removed locally only when NetClient reports that the deletion
			// succeeded, so a failed delete keeps the row.
			boolean timerDeleted = NetClient.deleteTimer(timerToDelete.getEventID());
			if(timerDeleted){
				al_timerList.remove(menuInfo.position);
			}
			break; 
		}

		// Runs after both cases so the list redraws after a removal; after edit nothing in the
		// list has changed.
		myCustomAdapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu subMenu1 = menu.addSubMenu("Menu");

		com.actionbarsherlock.view.MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS);

		/*Add timer MenuItem*/
		subMenu1.add("Add timer")
				.setIcon(R.drawable.add_timer)
				.setOnMenuItemClickListener(
						new com.actionbarsherlock.view.MenuItem.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(com.actionbarsherlock.view.MenuItem item) {

                                CharSequence text = getString(R.string.str_coming_soon);
                                int duration = Toast.LENGTH_LONG;
                                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return false;
                            }
                });

		return true;
	}

	@Override
	public void onBackPressed() {

		// Finishes this list and starts Overview_Remote anew rather than relying on the back
		// stack.
		finish();

		Intent goToRemoteOverview = new Intent(TimerList.this,Overview_Remote.class);
		startActivity(goToRemoteOverview);
	}



	/* Adapter */
	public class MyCustomAdapter extends ArrayAdapter<Timer> {

		/**
		 * Scratch fields overwritten on every getView call; they hold nothing between rows.
		 */
		Date dateStart;
		SimpleDateFormat sdf;
		ImageView timer_icon;
		TextView line1;
		TextView line2;

		public MyCustomAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, al_timerList);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			Timer timer = al_timerList.get(position);
			// Rows are inflated only when the list has no recycled view to reuse.
			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.row_timerlist, parent, false);
			}

			// alarm time is given in seconds
			dateStart = new Date(Long.parseLong(timer.getAlarmTime()) * 1000);
			// The pattern gives the weekday abbreviation, then hour and minute, wide spacing, then
			// the day and the abbreviated month, in the default locale.
			sdf = new SimpleDateFormat("E HH:mm,        dd. MMM.");


			/* Identify icon for different timer_types */
			timer_icon = (ImageView) row.findViewById(R.id.timer_icon);
			line1 = (TextView) row.findViewById(R.id.line1);
			line2 = (TextView) row.findViewById(R.id.line2);

			// Type "5" gets the red icon and type "3" the yellow one. Other types get none, also
			// on a recycled row.
			if (timer.getEventType().equals(NetClient.TIMERTYPE_REC)) {
				timer_icon.setBackgroundResource(R.drawable.timer_red);
			}
			else if (timer.getEventType().equals(NetClient.TIMERTYPE_ZAP)){
				timer_icon.setBackgroundResource(R.drawable.timer_yellow);
			}
			else timer_icon.setBackgroundResource(0);

			// The channel name and the broadcast name go on two lines of the first text view; the
			// formatted alarm time fills the second.
			line1.setText(timer.getChannelName()+":\n"+timer.getBroadcastName());
			line2.setText(sdf.format(dateStart));

			
			
			return row;
		}

	}




}
