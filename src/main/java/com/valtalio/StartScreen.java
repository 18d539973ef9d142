/*
 * Start screen that lets the user connect to a saved box or open the RSS news list. On creation it
 * reads the saved box names once; the connect button picks a box (a chooser when several, directly
 * when one, a toast when none), copies that box's login data into NetClient, shows a blocking
 * progress dialog and starts a new thread on this activity's run(). run() either opens
 * Overview_Remote or posts to handler, which shows the connection error on the main thread. The
 * RSS button runs GetRSSFeedsTask, and the options menu opens the wizard, the settings or the
 * about dialog.
 */
package com.valtalio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.rssreader.Article;
import com.rssreader.RSSHandler;
import com.quavofen.Wizard_Page_1;

import java.util.ArrayList;

/*
 * StartScreen-Activity.
 *
 * */
public class StartScreen extends SherlockFragmentActivity implements Runnable {

	/**
	 * Shared by the connect path, the worker thread and handler: it is set when a connection
	 * attempt starts, then dismissed by run() on success or by handleMessage on failure.
	 */
	private ProgressDialog progress;
	private AlertDialog.Builder builder;
	/**
	 * Box names are read once in onCreate, so boxes saved later show up only after the activity is
	 * created again; the array's length selects the connect branch.
	 */
	private String[] boxes;
	private DatabaseManagerBoxes DBManBoxes;
	/**
	 * Read in run() to decide whether a popup is sent to the box after connecting.
	 */
	SharedPreferences coolTVsettings;


	/* Handler that shows a connection error when the box could not be reached */
	private Handler handler = new Handler(){

		// The handler is built while the activity is constructed on the main thread, so messages
		// run there. The message content is ignored: every message closes progress and shows the
		// connection-error toast.
		@Override
		public void handleMessage(Message msg)
		{
			progress.dismiss();
			CharSequence text = getString(R.string.toast_connection_error);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(getApplicationContext(), text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startscreen);

		/*initialize DatabaseManagerBoxes*/
		DBManBoxes = NetClient.getDatabaseManagerBoxes();
		boxes=DBManBoxes.getBoxes(DBManBoxes.getReadableDatabase());

		builder = new AlertDialog.Builder(this);


		//get saved CoolTVsettings
		coolTVsettings = getSharedPreferences("MySettingsFile",
				MODE_PRIVATE);

		/*RSS button - loads the RSS feed in the background*/
		Button rss = (Button) findViewById(R.id.button_rss_round);
		rss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new GetRSSFeedsTask().execute();
			}
		});


		Button connect = (Button) findViewById(R.id.button_connect);
		connect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Two or more boxes show a chooser, exactly one connects at once, and zero shows
				// the no-box toast. For example, a boxes array of length 3 opens a three-item
				// dialog whose clicked index selects boxes[item].
				if(boxes.length>1){
					builder.setTitle(getString(R.string.str_box_choice));
					builder.setItems(boxes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							/*if an item is chosen -> a thread tries to connect to the TV-Box*/

							//getting the authentification data of the choosen box
							String boxnumber=DBManBoxes.getBoxNumber(boxes[item]);
							// The box name is mapped to its number and then to its stored data.
							// Positions 0, 1 and 3 to 6 are handed to NetClient, so the array
							// needs at least seven entries.
							String[] loginData=DBManBoxes.getBoxData(boxnumber);

							//updating the authentification data to the singleton NetClient
							NetClient.updateAuthentification(loginData[0],loginData[1],loginData[3],loginData[4],loginData[5],loginData[6]);

							// The dialog is indeterminate and not cancelable, so the user can't
							// close it; only run() or handler dismiss it.
							progress = ProgressDialog.show(StartScreen.this, "", getString(
									R.string.toast_connecting), true, false);
							// The reachability check in run() executes on this new thread rather
							// than on the UI thread.
							Thread thread = new Thread(StartScreen.this);
							thread.start();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				/*If only one valtalio-box is saved in the connections-db*/
				else if(boxes.length==1){
					//getting the authentification data of the choosen box
					String boxnumber=DBManBoxes.getBoxNumber(boxes[0]);
					String[] loginData=DBManBoxes.getBoxData(boxnumber);

					//updating the authentification data to the singleton NetClient
					NetClient.updateAuthentification(loginData[0],loginData[1],loginData[3],loginData[4],loginData[5],loginData[6]);

					progress = ProgressDialog.show(StartScreen.this, "", getString(
							R.string.toast_connecting), true, false);
					Thread thread = new Thread(StartScreen.this);
					thread.start();
				}
				else{
					CharSequence text = getString(R.string.toast_no_box);
					int duration = Toast.LENGTH_LONG;
					Toast toast = Toast.makeText(getApplicationContext(), text, duration);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}

		});


	}








	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu subMenu1 = menu.addSubMenu("Menu");

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		/*WizardMenuItem*/
		subMenu1.add(getResources().getString(R.string.str_wizard))
				.setIcon(R.drawable.wizard)
				.setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {

						Intent goToWizardPage1 = new Intent(StartScreen.this,Wizard_Page_1.class);
						startActivity(goToWizardPage1);
						return false;
					}
				});

		/*SettingsMenuItem*/
		subMenu1.add(getResources().getString(R.string.str_settings))
				.setIcon(R.drawable.cool_settings)
				.setOnMenuItemClickListener(
				new MenuItem.OnMenuItemClickListener() {

					public boolean onMenuItemClick(MenuItem item) {

						Intent goToCooltrolSettings = new Intent(StartScreen.this,CoolTVsettings.class);
						startActivity(goToCooltrolSettings);
						return false;
					}
				});

		/*AboutMenuItem*/
		subMenu1.add(getResources().getString(R.string.str_about))
				.setIcon(R.drawable.about)
				.setOnMenuItemClickListener(
						new MenuItem.OnMenuItemClickListener() {

                            public boolean onMenuItemClick(MenuItem item) {
                                DialogFragment dialog = MyDialogFragment.newInstance();
                                dialog.show(getSupportFragmentManager(), "About");

                                return false;
                            }
                });

		return true;
	}




	/*Busy computing for connecting to the TV-Box*/
	// Run in the background:
	/*
	 * Checks the box state of the NetClient and, if the box is reachable,
	 * starts the Activity Overview_Remote
	 */

	public void run() {
		if (NetClient.getBoxState()) { // if Connection could be established

			// The popup is sent only when the first key in CoolTVsettings.A_OPTIONS is stored as
			// true; a missing key counts as false.
			if(coolTVsettings.getBoolean(CoolTVsettings.A_OPTIONS[0],false)){
				NetClient.sendPopup(getResources().getString(R.string.str_connection_popup_2));
			}
			
			Intent goToOverview_Remote = new Intent(this, Overview_Remote.class);
			startActivity(goToOverview_Remote);
			// Dismissed after the next activity is requested, so the dialog covers the wait until
			// that activity starts.
			progress.dismiss();
		}
		else { 
			// Failure UI is routed through handler so the dismissal and the toast happen on the
			// main thread.
			handler.sendEmptyMessage(0);
		}
	}


	/*Finish the activity and move the task to the back, when backpressed*/
	@Override
	public void onBackPressed() {
        // Finishes this activity and also moves the whole task to the back, even when this
        // activity is not the task root.
        finish();
		moveTaskToBack(true);
	}

	/*AsynchroneAufgabe für das Abrufen des RSS-Streams*/
	private class GetRSSFeedsTask extends AsyncTask<Void, Void, ArrayList<Article>> {

		/**
		 * Shown in onPreExecute on the UI thread before the background fetch starts, and dismissed
		 * in onPostExecute.
		 */
		ProgressDialog loadingDialog;
		ArrayList<Article> al_articles;

		public GetRSSFeedsTask(){

		}

		@Override
		protected void onPreExecute() {
			loadingDialog = ProgressDialog.show(StartScreen.this, "", 
					getString(R.string.toast_loading_rss));
		}

		@Override
		protected ArrayList<Article> doInBackground(Void... args) {
			// Fetches the latest articles from a fixed feed address off the UI thread. The cast
			// supplies the ArrayList that putParcelableArrayListExtra needs later.
			al_articles = (ArrayList<Article>) new RSSHandler().getLatestArticles("http://www.feeds.example/welcome/feed/news_headlines_de.xml");
			return al_articles;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> articles) {

			loadingDialog.dismiss();

			// A non-empty list is passed to RSSFeeds under the key articles; an empty one only
			// shows a short no-RSS toast.
			if(articles.size() > 0){
				Intent goToRSSFeeds = new Intent(StartScreen.this.getApplicationContext(), RSSFeeds.class);
				goToRSSFeeds.putParcelableArrayListExtra("articles", articles);
				startActivity(goToRSSFeeds);
			}else{
				Toast noRSS = Toast.makeText(StartScreen.this, getString(R.string.toast_no_rss), Toast.LENGTH_SHORT);
				noRSS.setGravity(Gravity.CENTER, 0, 0);
				noRSS.show();
			}
		}



	}

}
