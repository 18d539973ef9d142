/*
 * Presents the app's option labels as a multiple-choice list and restores each checkbox from the
 * "MySettingsFile" preferences. When the back button is pressed, it writes every checkbox state
 * back and opens StartScreen. The localized labels double as the preference keys, so other screens
 * such as EPGInfo read a flag by indexing A_OPTIONS. On creation it also totals the size of the
 * logo directory and logs it in kilobytes.
 */
package com.valtalio;

import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Stack;

public class CoolTVsettings extends ListActivity{
	/**
	 * Built once, when the class is first loaded, from NetClient.mContext, so that context must
	 * already be set by then; positions matter because callers look options up by index, and
	 * EPGInfo reads index 2.
	 */
	public final static String[] A_OPTIONS = { NetClient.mContext.getResources().getString(R.string.str_connection_popup_1),
			                                   NetClient.mContext.getResources().getString(R.string.str_icon_download),
			                                   NetClient.mContext.getResources().getString(R.string.str_timer_pre_post)
	                                         };
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, A_OPTIONS));
		
		ListView listView = getListView();
		 
		listView.setBackgroundColor(0xFF2D3E52);
	    listView.setItemsCanFocus(false);
	    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	    
	    //Den gespeicherten Zustand aller CheckBoxen laden:
		SharedPreferences coolTVsettings = getSharedPreferences("MySettingsFile", MODE_PRIVATE);
	    for(int i=0; i<A_OPTIONS.length; i++){
	    	// An option that was never saved defaults to unchecked.
	    	listView.setItemChecked(i, coolTVsettings.getBoolean(A_OPTIONS[i], false));
	    }
	    
	    //Größe des Logo-Verzeichnisses berechnen
	    Long dir_size = CoolTVsettings.dirSize(NetClient.logo_directory)/1024;
	    
	    // The division by 1024 above is integer division, so 5000 bytes, for example, is logged as
	    // 4 KByte.
	    Log.d("cool", Long.toString(Math.round((double)dir_size))+" KByte");
	}
	
	// Wenn der Zurück-Button gedrückt wird, werden die gewählten Settings
	// gespeichert und zur StartScreen-Activity gewechselt
	@Override
	public void onBackPressed() {
		finish();
	    SparseBooleanArray checked = getListView().getCheckedItemPositions();
	    
	    SharedPreferences settings = getSharedPreferences("MySettingsFile", MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    
	    // Positions missing from the sparse array read as false, so every option gets an explicit
	    // value under its label key.
	    for (int i=0; i<A_OPTIONS.length; i++){
	      editor.putBoolean(A_OPTIONS[i], checked.get(i));
	    }
	    editor.commit();
	    
	    final Intent goToStartScreen = new Intent(this, StartScreen.class);
	    startActivity(goToStartScreen);
	}
	
	//iterative walk through a directory tree, summing up file sizes
	private static long dirSize(File dir) {
		
		// Depth-first walk using an explicit stack instead of recursion: each subdirectory is
		// pushed for later and each file's length is added at once.
		long result = 0;

	    Stack<File> dirlist= new Stack<File>();
	    	    
	    dirlist.clear();	    
	    dirlist.push(dir);
	    
	    while(!dirlist.isEmpty()){
	        
	    	File dirCurrent = dirlist.pop();

	        File[] fileList = dirCurrent.listFiles();
	        // listFiles yields null for a path that is not a readable directory, so such an entry
	        // adds nothing; a plain file passed as dir gives 0.
	        if(fileList == null){
	            continue;
	        }

	        for(int i = 0; i < fileList.length; i++){
	            if(fileList[i].isDirectory()){
	                dirlist.push(fileList[i]);
	            } else{
	                result += fileList[i].length();
	            }
	        }
	    }
	    
	    return result;
	}
}
