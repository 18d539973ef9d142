/*
 * Stores bouquet titles and their channels for each receiver box in the SQLite file bouquets.db,
 * with one channel table and one bouquet table for each of five box slots. Every query picks its
 * tables through the static choosenBox suffix, which is copied from NetClient whenever an instance
 * is constructed, so a new instance after a box switch redirects all instances. Readers log SQLite
 * failures and return empty lists or null instead of throwing. Most methods close the helper after
 * use, so each call reopens the database.
 */
package com.valtalio;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseManagerBouquets extends SQLiteOpenHelper{
	/**
	 * Table prefixes completed with the slot index, e.g. "table_channels_" plus "2" gives
	 * table_channels_2.
	 */
	private final static String DB_TABLE_C = "table_channels_"; //channels 
	private final static String DB_TABLE_B = "table_bouquets_"; //bouquets
	private final static String DB_NAME = "bouquets.db";
	/**
	 * Static, so shared by every instance; it is appended to the table names and must be a slot
	 * from 0 to 4 for the queries to reach an existing table.
	 */
	private static String choosenBox;
	private final static int DB_VERSION = 1;
	/**
	 * Holds the most recently compiled insert or delete statement; each writer replaces it and
	 * closes it before returning.
	 */
	private SQLiteStatement stmt = null;
	/**
	 * Number of table pairs created, the same count of five slots used by DatabaseManagerBoxes.
	 */
	private final static int NUMBER_OF_BOXES = 5;
	
	//--- constructor ---------------------------------------------------------
	public DatabaseManagerBouquets(Context ctx) {
			super(ctx, DB_NAME, null, DB_VERSION);
			DatabaseManagerBouquets.choosenBox = NetClient.choosenBox;
	}
		
	//--- create channel and bouquet tables (one pair for each box) -----------
	@Override
	public void onCreate(SQLiteDatabase db) {
		for(int i=0; i < NUMBER_OF_BOXES; i++){
			// Channel rows keep the long and short channel ids, the display name, the bouquet
			// number as text, a mode tag and an optional logo path; IF NOT EXISTS lets onCreate
			// run again without failing on tables already present.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_C + Integer.toString(i) + " " +                                                      
			    "(_id integer primary key autoincrement, channel_id TEXT NOT NULL, channel_id_short TEXT NOT NULL, " +
			                                            "channel_name TEXT NOT NULL, bouquet_nr TEXT NOT NULL, " +
			                                            "mode TEXT NOT NULL, logo_path TEXT);");
			
			// Bouquet rows hold only the title text.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + DB_TABLE_B + Integer.toString(i) + " " +                                                      
				    "(_id integer primary key autoincrement, bouquet TEXT NOT NULL);");
		}
	}
	  
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) { 
	    
	    for(int i=0; i < NUMBER_OF_BOXES; i++){
		    // Drops the channel table of slot i, then onCreate recreates any missing table for all
		    // slots; bouquet tables are left in place.
		    db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_C + Integer.toString(i));
		    onCreate(db);
	    }
	  }
	
	//--- check if database is empty ------------------------------------------
	public boolean isTableEmpty(){
		    // Reports whether the current box's channel table has no rows; a failed query, such as
		    // one on a missing table, also counts as empty.
		    Cursor cursor = null;
		    boolean table_empty = true;
		    try{
		    	cursor = this.getReadableDatabase().rawQuery("SELECT channel_name FROM "+DB_TABLE_C + choosenBox, null);
		    	cursor.moveToFirst();
		    }
		    catch(SQLiteException e){
		    	Log.d("cool","Datenbank konnte nicht gelesen werden");
		    	// no cursor: counts as empty
		    	this.close();
		    	return table_empty;
		    }
		    if(cursor.getCount()==0){
		    	table_empty = true;
		    	cursor.close();
		    	this.getReadableDatabase().close();
		    }else{
		    	table_empty = false;
		    	cursor.close();
		    	this.getReadableDatabase().close();
		    }
		    return table_empty;
	}
	
	//--- retrive all bouquets------------------------------------------------
	public ArrayList<String> getBouquetList() {

		// Collects every bouquet title of the current box in the order SQLite returns them; the
		// list is empty on a read error.
		ArrayList<String> al_data = new ArrayList<String>();
		Cursor cursor = null;

		try{
			cursor = this.getReadableDatabase().rawQuery("SELECT bouquet FROM " + DB_TABLE_B + choosenBox, null);
			
			while(cursor.moveToNext()){
				al_data.add(cursor.getString(0));
			}
		}
		catch(SQLiteException e){
			Log.d("cool","Datenbank konnte nicht gelesen werden #1");
			// no cursor: no bouquets
			this.close();
			return al_data;
		}
		cursor.close();
		this.getReadableDatabase().close();

		return al_data;
	
	}
	
	//--- retrive the stored bouquet numbers for the given mode ---------------
	public String[] getStoredBouquets(String mode){
		// Returns the bouquet numbers of channels stored with the given mode.
		ArrayList<String> al_data = new ArrayList<String>();

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery("SELECT bouquet_nr FROM " + DB_TABLE_C + choosenBox + " WHERE mode = ?",
					                                            new String[]{String.valueOf(mode)});
			
			while(cursor.moveToNext()){
				
				// Only consecutive duplicates are dropped, so the result depends on row order:
				// bouquet numbers 1, 1, 2, 1 yield [1, 2, 1].
				if(al_data.size()==0){
					al_data.add(cursor.getString(0));	
				}else{
					if(!(al_data.get(al_data.size()-1).equals(cursor.getString(0)))){
						al_data.add(cursor.getString(0));
					}
				}
			}
			cursor.close();
		}
		catch(SQLiteException e){
			Log.d("cool","Datenbank konnte nicht gelesen werden #2");
		}
		
		// The helper is closed whether or not the query failed, and a failed query yields an empty
		// array.
		this.close();
			
		return al_data.toArray(new String[al_data.size()]);
	}
	
	//--- retrive all channels of choosen bouquet (channel_name) ---------------
	public ArrayList<String> getChannelsOfBouquet(String bouquetnr) {

		// Channel names whose bouquet_nr equals the given text; the list is empty when none match
		// or the read fails.
		ArrayList<String> al_data = new ArrayList<String>();

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery("SELECT channel_name FROM " + DB_TABLE_C + choosenBox +
					                                                          " WHERE bouquet_nr = ?", new String[]{String.valueOf(bouquetnr)});
			
			while(cursor.moveToNext()){
				al_data.add(cursor.getString(0));
			}
			cursor.close();
		}
		catch(SQLiteException e){
			Log.d("cool","Datenbank konnte nicht gelesen werden #3");
		}
		this.close();

		return al_data;		
	}
	
	//--- retrieve all SHORT channel ids of choosen bouquet (channel_id_short) --
	public ArrayList<String> getShortChannelIDsOfBouquet(String bouquetnr) {
		// Same filter as getChannelsOfBouquet, but returns the channel_id_short column.
		ArrayList<String> al_data = new ArrayList<String>();

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery("SELECT channel_id_short FROM " + DB_TABLE_C + choosenBox +
					                                                          " WHERE bouquet_nr = ?", new String[]{String.valueOf(bouquetnr)});
			
			
			while(cursor.moveToNext()){
				al_data.add(cursor.getString(0));
			}
			cursor.close();
		}
		catch(SQLiteException e){
			Log.d("cool","Datenbank konnte nicht gelesen werden #4");
		}
		this.close();

		return al_data;
	}
	
	//--- insert bouquet titles in database -----------------------------------
	public void insertBouquetIntoDB(String bouquet) {
		
		// The stmt field is replaced on each call and closed after it; insert failures are only
		// logged, never rethrown.
		stmt = this.getWritableDatabase().compileStatement("INSERT INTO " + DB_TABLE_B + choosenBox + "(bouquet) values (?)");
	    // The title must be non-null, because bindString rejects null and that call sits outside
	    // the try.
	    stmt.bindString(1, bouquet);
	    
	    try{
	    	stmt.executeInsert();
	    }
	    catch(Exception e){
	    	Log.d("cool", e.getMessage());
	    }
	    stmt.close();
	}
    
	//--- retrive channel ID LONG (channel_id) -------------------------------
	public String getChannelIDLong_name(String channel_name) {
		// Looks up the long channel id by display name; with several matches the first row
		// returned wins, and null means no match or an error.
		String channelID = null;

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery(
					                  "SELECT channel_id FROM " + DB_TABLE_C + choosenBox + " WHERE channel_name = ?",
					                  new String[]{String.valueOf(channel_name)});
			if (cursor.moveToFirst())
				channelID = cursor.getString(0);
			cursor.close();
		}
		catch(Exception e){
			Log.d("cool", e.getMessage());
		}
		this.close();
		
		return channelID;		
	}
	
	/**
	 * Looks up the long channel id from the short id, with the same first-row and null rules as
	 * getChannelIDLong_name.
	 */
	public String getChannelIDLong_id(String channel_id_short) {
		String channelID = null;

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery(
					        "SELECT channel_id FROM " + DB_TABLE_C + choosenBox + " WHERE channel_id_short = ?",
					        new String[]{String.valueOf(channel_id_short)});
			if (cursor.moveToFirst())
				channelID = cursor.getString(0);
			cursor.close();
		}
		catch(Exception e){
			Log.d("cool", e.getMessage());
		}
		this.close();
		
		return channelID;		
	}
	
	//--- retrieve SHORT channel id from channel name ---------------------------
	public String getChannelIDShort(String channel_name) {
		// Looks up the short channel id from a display name; null means no match or an error.
		String channelID = null;

		try{
			Cursor cursor = this.getReadableDatabase().rawQuery(
					        "SELECT channel_id_short FROM " + DB_TABLE_C + choosenBox + " WHERE channel_name = ?",
					        new String[]{String.valueOf(channel_name)});
			if (cursor.moveToFirst())
				channelID = cursor.getString(0);
			cursor.close();
		}
		catch(Exception e){
			Log.d("cool", e.getMessage());
		}
		this.close();
		
		return channelID;
	}
	
	//-------------------------------------------------------------------------
	public String getChannelName_short(String channel_id_short){
		// Unlike the lookups above, this reads column 0 without checking moveToFirst, so a short
		// id with no row raises an exception that the catch turns into a null result.
		String channel_name;
		Cursor cursor = null;
		
		try{
			cursor = this.getReadableDatabase().rawQuery(
					       "SELECT channel_name FROM " + DB_TABLE_C + choosenBox + " WHERE channel_id_short = ?",
					       new String[]{String.valueOf(channel_id_short)});
			cursor.moveToFirst();
			channel_name = cursor.getString(0);
			cursor.close();		
			this.close();
		}
		catch(Exception e){
			Log.d("cool", e.getMessage());
			channel_name = null;
			cursor.close();
		}
		
		return channel_name;
	}
	
	//-------------------------------------------------------------------------
	public String getChannelName_long(String channel_id_long){
		//resolves a long channel id to its channel name
		String channel_name;
		// Resolves by the long channel_id column; as in getChannelName_short, no matching row ends
		// in the catch and yields null.
		Cursor cursor = null;
		
		try{
			cursor = this.getReadableDatabase().rawQuery(
					       "SELECT channel_name FROM " + DB_TABLE_C + choosenBox + " WHERE channel_id = ?",
					       new String[]{String.valueOf(channel_id_long)});
			
			cursor.moveToFirst();
			channel_name = cursor.getString(0);
			cursor.close();		
			this.close();
		}
		catch(Exception e){
			Log.d("cool", e.getMessage());
			channel_name = null;
			cursor.close();
		}
		
		return channel_name;
	}
	
	//-----------------------------------------------------------------------------------
	public void storeChannel(String channel_id, String channel_id_short, String channel_name, String bouquet_nr, String mode, String logo_path) {

		// Appends one channel row to the current box's table; no uniqueness check exists, so
		// storing the same channel twice gives two rows, and deleteBouquetChannelsFromDB is what
		// clears a bouquet's rows.
		stmt = this.getWritableDatabase().compileStatement("INSERT INTO " + DB_TABLE_C + choosenBox +
			    "(channel_id,channel_id_short,channel_name,bouquet_nr,mode,logo_path) values (?,?,?,?,?,?)");
		stmt.bindString(1, channel_id);
	    stmt.bindString(2, channel_id_short);
	    stmt.bindString(3, channel_name);
	    stmt.bindString(4, bouquet_nr);
	    stmt.bindString(5, mode);
	    // bindString rejects null, so every argument, logo_path included, must be non-null even
	    // though that column allows NULL.
	    stmt.bindString(6, logo_path);

	    try {
	    	stmt.executeInsert();
	    } catch (Exception e) {
	    	Log.d("cool", e.getMessage());
	    }
	    stmt.close();

	}
    
	//-----------------------------------------------------------------------------------
	public void deleteBouquetChannelsFromDB(String bouquet_nr) {

		// Removes every channel row of the given bouquet in the current box; the bouquet titles
		// table is not touched.
		stmt = this.getWritableDatabase().compileStatement("DELETE FROM " + DB_TABLE_C + choosenBox + " WHERE bouquet_nr = ?");
	    stmt.bindString(1, bouquet_nr);

	    try{
	    	stmt.execute();
	    }
	    catch(Exception e){
	    	Log.d("cool", e.getMessage());
	    }
	    stmt.close();

	    try{
	    	// Closing is wrapped on its own so that a failure there is only logged.
	    	this.close();
	    }
	    catch(Exception e){
	    	Log.d("nrc", e.getMessage()); 
	    }
	}
}
