/*
 * Builds a tabbed screen of channel lists for either TV or radio, chosen by the "mode" value saved
 * in the "MySettingsFile" preferences. onCreate loads the stored bouquets for that mode and, in
 * one loop, adds a TabChannelList fragment to the pager adapter and a matching action-bar tab for
 * each bouquet, so tab index and page index always agree. Two listeners keep them in step: swiping
 * selects the tab, and tapping a tab moves the pager. The options menu saves a new mode and
 * restarts the activity so that onCreate rebuilds the tabs for it.
 */
package com.bratalin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.valtalio.DatabaseManagerBouquets;
import com.valtalio.MyParser;
import com.valtalio.R;

import java.util.ArrayList;

public class SwipeActionBarActivity extends SherlockFragmentActivity {
	
	/**
	 * Holds the fragments, one page per stored bouquet, in the same order as the tabs.
	 */
	ViewPager mPager;
	/**
	 * Bouquet numbers for the selected mode; each entry becomes one tab and one page.
	 */
	String[] a_storedBouquets;
	DatabaseManagerBouquets DBManBouquets;
	/**
	 * Bouquet list passed to MyParser to turn a bouquet number into a tab label.
	 */
	ArrayList<String> al_bouquets = new ArrayList<String>();
	ActionBar mActionBar;
	SharedPreferences cooltrolSettings;
	/**
	 * 1 selects radio; any other value, including the default 0 when no mode was saved yet,
	 * selects TV.
	 */
	int selectedMode;
	/**
	 * Set in onCreateOptionsMenu and used later by the menu click listeners to save the mode.
	 */
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.swipe_abs);
        
        /* Read settings */
        cooltrolSettings = getSharedPreferences("MySettingsFile", MODE_PRIVATE);
		selectedMode = cooltrolSettings.getInt("mode", 0);
		DBManBouquets = new DatabaseManagerBouquets(getApplicationContext());
		
		if (selectedMode == 1)
			a_storedBouquets = DBManBouquets.getStoredBouquets("RADIO");
		else
			a_storedBouquets = DBManBouquets.getStoredBouquets("TV");
    	
        // Replaces the empty list built at field initialisation.
        al_bouquets = DBManBouquets.getBouquetList();
		
      //Get Action Bar
		mActionBar = getSupportActionBar();
		// Tab navigation makes the tabs added in the loop below appear in the action bar.
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        
        //Get pager reference
        mPager = (ViewPager) findViewById(R.id.pager);
        
        //Get fragmentManager
        FragmentManager fm = getSupportFragmentManager();
        
     // OnPageChangeListener to change the actionbar focus when pager is swiped
        ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		super.onPageSelected(position);
            	// Page position equals tab index because pages and tabs are added in the same loop
            	// iteration.
            	mActionBar.setSelectedNavigationItem(position);
        	}
        };
        
       
        mPager.setOnPageChangeListener(pageChangeListener);
        
        //Create an adapter with the fragments we show on the ViewPager
        final MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(fm);
        
        mPager.setAdapter(fragmentPagerAdapter);
        
        mActionBar.setDisplayShowTitleEnabled(true);
        
        //Create tab listener for clicks on the tabs
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            
            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
            
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                
                // Tab position maps straight to the page added in the same loop iteration.
                mPager.setCurrentItem(tab.getPosition());
            }
            
            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
        };   
        //Loop through all pages (fragments) and add them into the tab bar
        for (int i = 0; i < a_storedBouquets.length; i++) {
        	
        	Bundle data = new Bundle();
			// TabChannelList.onCreate reads this "bouquetnr" argument to load its channels.
			data.putString("bouquetnr", a_storedBouquets[i]);
        
        	TabChannelList channelList = new TabChannelList();
        	channelList.setArguments(data);
            
        	// Label looked up from the bouquet number; it is only used as tab text.
        	String tabname = MyParser.getBouquetName(a_storedBouquets[i], al_bouquets);
           
            //Add one Fragment for each pager entry
            fragmentPagerAdapter.addFragment(channelList);
            
            //Add one tab for each Fragment into the TabBar
            ActionBar.Tab tab = mActionBar
                .newTab()
                .setText(tabname)
                .setTabListener(tabListener);
            
            mActionBar.addTab(tab);    
        }
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		settings = getSharedPreferences("MySettingsFile", MODE_PRIVATE);
		editor = settings.edit();

		// A single overflow-style entry holds the TV and Radio choices.
		SubMenu subMenu1 = menu.addSubMenu("Menu");

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		// Always shown in the bar, so the mode switch is reachable without the hardware menu key.
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		subMenu1.add("TV")
		.setIcon(R.drawable.tv)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) 
					{
				    
				    	/*Switch non-menu layout to TV list*/
						selectedMode = 0;
						editor.putInt("mode", selectedMode);
						// commit writes synchronously, so the restarted activity's onCreate
						// already reads the new mode.
						editor.commit();
						// Finishing and then starting a fresh instance is what rebuilds the tabs;
						// merely changing the mode field would not change the existing tabs.
						finish();
						Intent i = new Intent(SwipeActionBarActivity.this, SwipeActionBarActivity.class);
						startActivity(i);

						// Returns false, so the click is not marked as consumed.
						return false;
					}
				});

		subMenu1.add("Radio")
		.setIcon(R.drawable.radio)
		.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) 
					{
				    	
				    	/*Switch non-menu layout to Radio list*/				    		
						selectedMode = 1;
						editor.putInt("mode", selectedMode);
						editor.commit();
						finish();
						Intent i = new Intent(SwipeActionBarActivity.this, SwipeActionBarActivity.class);
						startActivity(i);
					
						return false;
					}
				});
        
		return true;
	}
}
