/*
 * Keeps connection settings for up to five receiver boxes in boxdata.db, one table per slot from
 * table_con_0 to table_con_4. Each row holds the box's number, name, access type, address, port,
 * login and password as text. Writers replace a slot's row, and readers return fixed-size arrays,
 * name lists or null. storeBoxData, getBoxData and getBoxNumber close the database they opened;
 * getBoxes instead works on a database handed in by the caller and closes it.
 */
package com.valtalio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManagerBoxes extends SQLiteOpenHelper{
	private final static String DB_NAME = "boxdata.db";
	private final static int DB_VERSION = 1;
	private final static int NUMBER_OF_BOXES = 5;                                 //max. number of boxes
	/**
	 * Length of the array getBoxData returns, one entry per stored column.
	 */
	private final static int NUMBER_OF_TABLE_ENTRIES = 7;                         //number of entries per table
	
	//------ constructor ------------------------------------------------------
	public DatabaseManagerBoxes(Context context) {
			super(context, DB_NAME, null, DB_VERSION);	
	}
	
	//------ class methods ----------------------------------------------------
	public static int getNumberOfBoxes(){
		return NUMBER_OF_BOXES;
	}
	
	public static int getNumberOfTableEntries(){
		return NUMBER_OF_TABLE_ENTRIES;
	}

	//--- called when the database is created ---------------------------------
	public void onCreate(SQLiteDatabase db) {
		for(int i=0; i < NUMBER_OF_BOXES; i++){
			// Every field is stored as TEXT, the port included; only login and pwd may be NULL.
			db.execSQL("CREATE TABLE IF NOT EXISTS table_con_" + Integer.toString(i) + " " +                                                      
				"(_id integer primary key autoincrement, boxnumber TEXT NOT NULL, " +
		                                           "boxname TEXT NOT NULL, " +
									               "access TEXT NOT NULL, " +
				                                   "address TEXT NOT NULL, " +
				                                   "port TEXT NOT NULL, " +
				                                   "login TEXT, " +
				                                   "pwd TEXT);");
		}
	}
	
	//-- store box data into database, replacing the previous entry of this box ---	
	public void storeBoxData(String boxnumber, String boxname, String access, String address, String port, String login, String pwd){
		// Clearing the slot first keeps at most one row per table, which getBoxData relies on when
		// it reads only the first row.
		getWritableDatabase().delete("table_con_"+boxnumber, null, null);                                
		getWritableDatabase().execSQL("INSERT INTO table_con_"+boxnumber+
				" (boxnumber, boxname, access, address, port, login, pwd)" +
				" VALUES (?, ?, ?, ?, ?, ?, ?);",
				new Object[]{String.valueOf(boxnumber), String.valueOf(boxname), String.valueOf(access), String.valueOf(address),
				             String.valueOf(port), String.valueOf(login), String.valueOf(pwd)}); 
		getWritableDatabase().close();
	}
	
	//---retrive connection data of chosen box------------------------------------
	public String[] getBoxData(String boxnumber) {
		// Entries follow the SELECT order (0 number, 1 name, 2 access, 3 address, 4 port, 5 login,
		// 6 pwd) and all stay null when the slot is empty or the query fails.
		String[] data = new String[NUMBER_OF_TABLE_ENTRIES];	
		try{
			Cursor cursor = getReadableDatabase().rawQuery("SELECT boxnumber, boxname, access, address, port, login, pwd FROM table_con_"+boxnumber, null);
			if(cursor.getCount()>0){                                                                                       //check if data for this box exists
			    cursor.moveToFirst();
			    data[0] = cursor.getString(0);
			    data[1] = cursor.getString(1);
			    data[2] = cursor.getString(2);
			    data[3] = cursor.getString(3);
			    data[4] = cursor.getString(4);
			    data[5] = cursor.getString(5);
			    data[6] = cursor.getString(6);
			}
			cursor.close();
		}
		catch(SQLiteException e){
			Log.d("cool", "Verbindungdaten konnten nicht gelesen werden");
		}
		getReadableDatabase().close();
		return data;
	}
	
	public String getBoxNumber(String boxname){
		Cursor cursor = null;
		String boxnumber = null;
		// All slots are searched without stopping, so if two boxes share a name the later slot's
		// number is returned; null means no slot matched.
		for(int i=0; i < NUMBER_OF_BOXES; i++){
			try{
				cursor = getReadableDatabase().rawQuery("SELECT boxnumber FROM table_con_"+i+" WHERE boxname = ?",
						                                new String[]{String.valueOf(boxname)});
				if(cursor.moveToFirst()){
					boxnumber = cursor.getString(0);
				}
			}
			catch(Exception e){
				Log.d("cool", e.getMessage());
			}
			cursor.close();
		}
		getReadableDatabase().close();
		return boxnumber;
	}
		
	//---retrive user entered boxnames for populating gui-------------------------
	public String[] getBoxes(SQLiteDatabase db) {
		Cursor cursor = null;
		ArrayList<String> tmp_boxes = new ArrayList<String>();
		for(int i=0; i < NUMBER_OF_BOXES; i++){
			try{
				// Slots with an empty address are skipped, and each slot gives at most one name in
				// slot order, so filled slots 0 and 3 yield two names.
				cursor = db.rawQuery("SELECT boxname FROM table_con_"+i+" WHERE NOT address = ''", null);
				if(cursor.moveToFirst()){
					tmp_boxes.add(cursor.getString(0));
				}
			}
			catch(Exception e){
				Log.d("nrc", e.getMessage());
			}
			cursor.close();
		}			
		// The caller's database is closed here, so that handle cannot be used after this call.
		db.close();
		String[] boxes = new String[tmp_boxes.size()];
		tmp_boxes.toArray(boxes);
		return boxes;
	}
	
	//------onUpgrade: Will be called if database version is increased---------
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
		for(int i=0; i < NUMBER_OF_BOXES; i++){
		    // All slot tables are dropped and rebuilt empty, which discards every stored box.
		    db.execSQL("DROP TABLE IF EXISTS table_con_" + Integer.toString(i));
		}
	    this.onCreate(db);
	  }
}
