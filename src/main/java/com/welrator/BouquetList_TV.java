package com.welrator;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valtalio.CoolTVsettings;
import com.valtalio.DatabaseManagerBouquets;

/**
 * Lists the TV bouquets passed in the "bouquets" argument. A checked row means that bouquet's
 * channels are stored in the database under mode "TV".
 */
public class BouquetList_TV extends ListFragment {
	
	// Variables
	private String[] a_bouquets;
	private ListView listView;
	/**
	 * Runs parallel to a_bouquets, so entry j tracks row j. onListItemClick uses it to choose
	 * between loading and deleting.
	 */
	private boolean[] a_selectedItems;
	private String[] a_storedBouquets;
	private boolean downloadLogos;
	private static SharedPreferences coolTVsettings;
	
    // DatabaseManager
    private DatabaseManagerBouquets DBManBouquets;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // DatabaseManager
        DBManBouquets = new DatabaseManagerBouquets(getActivity().getApplicationContext());
        
        // SharedPreferences
        coolTVsettings = getActivity().getSharedPreferences("MySettingsFile", Context.MODE_PRIVATE);
        // The logo setting is read once here and handed to every load task. A change takes effect
        // only when the fragment is created again.
        downloadLogos = coolTVsettings.getBoolean(CoolTVsettings.A_OPTIONS[1], false);

        // Prepare ListView
        listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setBackgroundColor(0xff2d3e52);
        
        // Gets a string-array which contains all bouquets from receiver
        a_bouquets = getArguments().getStringArray("bouquets");
        
        // Set layout for ListView items
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_multiple_choice, a_bouquets));
        
        // Mark all channellists actually stored in DB
        a_storedBouquets = DBManBouquets.getStoredBouquets("TV");
        // Sized from the argument array so indexes match list positions. Every entry starts false
        // until it is matched against the database.
        a_selectedItems = new boolean[a_bouquets.length];
        
        if(a_storedBouquets != null) {
	        // Stored numbers are zero-based and list labels one-based, so a stored "0" checks the
	        // row labelled "1 ...". Each stored value must parse as an integer.
	        for(int i = 0; i < a_storedBouquets.length; i++) {
	        	
	        	// modify value from db to match neutrino bouquet-numbers
	        	String tempValue = Integer.toString(Integer.parseInt(a_storedBouquets[i]) + 1);
	        	
	        	for(int j = 0; j < a_bouquets.length; j++) {
	        		// With a limit of 2 the name stays whole in the second part and only the
	        		// leading number is compared. A label with no space is compared as a whole.
	        		String[] tempBouquet = a_bouquets[j].split(" ", 2);
	        		// database stored only bouquet-number, so split name of listview-item
	        		if (tempValue.equals(tempBouquet[0])) {
	        			listView.setItemChecked(j, true);
	        			a_selectedItems[j] = true;
	        		}
	        	}
	        }
        }
    }

    /**
     * Clicking an unchecked row loads that bouquet's channels. Clicking a checked row deletes
     * them; for example "3 Sports" deletes database bouquet "2".
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
    	
    	// new bouquet selected
    	if(a_selectedItems[position] == false) {
    		
    		// This is set before the load starts, so the next click on this row takes the delete
    		// branch.
    		a_selectedItems[position] = true;
    		
			// thread
			new LoadingChannellist(getActivity(), DBManBouquets, "TV", position, a_bouquets, downloadLogos).execute();
    	}
    	// deselected
    	else if(a_selectedItems[position] == true) {
    		
    		// have to split because every listview-item contains bouquet-name
    		String[] tempSplit = a_bouquets[position].split(" ", 2);
    		// bouquettypes in database starts with 0 - neutrino with 1
    		int bouquetNr = Integer.parseInt(tempSplit[0]) - 1;
    		
    		// deletes all channels from this bouquet
			DBManBouquets.deleteBouquetChannelsFromDB(String.valueOf(bouquetNr));
			
			a_selectedItems[position] = false;
    	}
    }
}
