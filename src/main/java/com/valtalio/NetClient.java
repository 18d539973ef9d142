/*
 * NetClient is the app's Application object and the single static gateway to one set-top box's
 * HTTP control interface. onCreate builds one pooled HTTP client, and updateAuthentification then
 * sets the box's base URLs and credentials, so both must run before any request method. Each
 * request method builds a GET under HTTPGETPATH or HTTPGETPATH_SHORT and hands back the reply body
 * as a string, a line array, a flag or a bitmap. Most of them catch every exception, log it and
 * return null, false or 0. The request methods are synchronized on the class because they all
 * overwrite the shared request and response fields. Channel logos are written to and looked up in
 * a directory on external storage.
 */
package com.valtalio;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.garderia.Broadcast;
import com.garderia.XMLParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetClient extends Application {

	/**
	 * Number of the box chosen last, copied from the first argument of updateAuthentification.
	 */
	public static String choosenBox;
	public static int counterRadioBouquets;
	public static int counterTVBouquets;

	public static final int KERNEL = 1, PROCESSES = 2, MEMORY = 3, CPUINFO = 4, MEMINFO = 5, PARTITIONS = 6, MTD = 7, STATISTICS = 8, VERSION = 9, UPDATE = 10;

	public static final String FEED_URL = "http://www.coolstream.tv/welcome/feed/news_headlines_de.xml";
	/**
	 * modifyTimer compares the timer type against these two codes to choose which query parameters
	 * to send.
	 */
	public static final String TIMERTYPE_ZAP = "3";
	public static final String TIMERTYPE_REC = "5";
	public static final String MODE_RADIO = "RADIO";
	public static final String MODE_TV = "TV";
	public static final String REFRESH = "refresh";
	public static final String SELECT = "select";
	public static final String PREFS_NAME = "MySettingsFile";

	/**
	 * Five slots filled by updateAuthentification in this order: box name, address, port, login,
	 * password. Only address and port are read back here, to build the base URLs.
	 */
	private static String[] loginData = new String[5];

	/**
	 * Resolved once when the class loads. downloadChannelLogo writes into this directory and
	 * checkForLogo lists it.
	 */
	public static File logo_directory = new File(Environment.getExternalStorageDirectory(), "valtaLio");

	private static DatabaseManagerBoxes DBManBoxes;
	public static Context mContext;

	private static DefaultHttpClient httpClient;
	/**
	 * Shared by all methods. Each call overwrites both request and response, so the methods that
	 * use them are synchronized: one call at a time.
	 */
	private static HttpGet request;
	private static HttpResponse response;
	public static String HTTPGETPATH, HTTPGETPATH_SHORT;
	private static BasicResponseHandler responseHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored so code outside this class can reach an application Context. The static fields
		// set below live as long as the process.
		mContext = this;
		DBManBoxes = new DatabaseManagerBoxes(getApplicationContext());
		// The static request methods call httpClient directly, so it has to exist before any of
		// them runs. Android creates the Application before the app's other components.
		httpClient = createHttpClient();
		responseHandler = new BasicResponseHandler();

		// The result is ignored. If the directory already exists, mkdir returns false and nothing
		// changes.
		logo_directory.mkdir();
	}

	/**
	 * Connect timeout 10 s and socket read timeout 20 s. The pool allows 50 connections in total
	 * and 50 per route. Only the plain "http" scheme is registered, with default port 80. The
	 * thread-safe manager lets pooled connections be reused across calls.
	 */
	private DefaultHttpClient createHttpClient() {
		
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		ConnManagerParams.setMaxTotalConnections(params, 50);
		ConnPerRoute connPerRoute = new ConnPerRouteBean(50);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(cm, params);	
		return client;
	}
	
	public static void updateAuthentification(String boxnumber, String boxname, String address, String port, String login, String pwd) {

		loginData[0] = boxname;
		loginData[1] = address;
		loginData[2] = port;
		loginData[3] = login;
		loginData[4] = pwd;
		choosenBox = boxnumber;
		HTTPGETPATH = "http://"+loginData[1]+":"+loginData[2]+"/control/";
		HTTPGETPATH_SHORT = "http://"+loginData[1]+":"+loginData[2];
		// The credentials are scoped to this host and port only. A port that is not a number makes
		// parseInt throw, but only after the fields and paths above have already been updated.
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(address, Integer.parseInt(port)),
				new UsernamePasswordCredentials(login, pwd));
	}

	public static DatabaseManagerBoxes getDatabaseManagerBoxes() {
		return DBManBoxes;
	}

	/* =================================== NETWORK COMMUNICATION ================================ */

	public static synchronized String getNeutrinoConfigValue(String value) {
		// Fetches the whole neutrino config and returns the text after "key=" on the matching
		// line. For value "lang", the line "lang=de" yields "de". A line "language=x" does not
		// match because the "=" is part of the prefix. When several lines match, the last one
		// wins. The result is null if no line matches or the request fails.
		String configValue = null;
		String[] config;
		try {
			request = new HttpGet(HTTPGETPATH+"config?config=neutrino");
			response = httpClient.execute(request);
			// handleResponse returns the body only for a status below 300. Any other status
			// throws, which ends in the catch below.
			config = responseHandler.handleResponse(response).split("\n");
			 
		    for (String entry:config){
		    	if(entry.startsWith(value+"=")){
		    		configValue = entry.substring(value.length()+1);
		    	}
		    }
		} catch (Exception e) {
			Log.d("cool", "Error in function getNeutrinoConfigValue: "+e.getMessage());
		}
		return configValue;
	}
	
	public static synchronized boolean getBoxState(){
		// True as soon as any HTTP reply arrives, whatever its status. False only when the request
		// throws. The reply's body is consumed, which hands the connection back to the pool.
		boolean reachable = false;
		try {
			request = new HttpGet(HTTPGETPATH+"getMode");
			EntityUtils.consume(httpClient.execute(request).getEntity());
			reachable = true;
		} catch (Exception e) {
			Log.d("cool", "Connection could not be established: "+e.getMessage());
		}
		return reachable;
	}

	/**
	 * Changes box mode from tv to radio (mode string "RADIO") or from radio to tv (mode string "TV").
	 * @param mode
	 */
	public static synchronized void setmode(String mode){
		try {
			request = new HttpGet(HTTPGETPATH+"setmode?"+mode);
			// Passing the handler makes execute read and release the body. An error status throws,
			// and the exception is only logged.
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", "Error in function setmode: "+e.getMessage());
		}
	}

	/**
	 * Returns the ID of the current channel
	 * @return channel ID
	 */
	public static synchronized String getCurrentChannel() {
		String inputLine = null;
		try {
			request = new HttpGet(HTTPGETPATH+"zapto");
			response = httpClient.execute(request);
			// The raw body is returned unchanged, so it may end with a newline.
			// getCurrentBroadcastInfo strips newlines before using it as an ID.
			inputLine = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", "Could not get current channel: "+e.getMessage());
		}
		return inputLine;
	}

	/**
	 * Builds a list of the received bouquets from the requested URL
	 * @return list of all available bouquets
	 */
	public static synchronized String[] getBouquetList() {
		String[] bouquetList = null;
		try {
			request = new HttpGet(HTTPGETPATH+"getbouquets");
			response = httpClient.execute(request);
			// One entry per line of the reply. The result is null if the request or the status
			// check fails.
			bouquetList = responseHandler.handleResponse(response).split("\n");
		} catch (Exception e) {
			Log.d("cool", "Error in function getBouquets: " + e.getMessage());
		}
		return bouquetList;
	}
	
	public static synchronized String getBouquetChannelListAsXML(String bouquet, String mode){
		String channelList = null;
		try {
			// bouquet and mode go into the query unencoded, so they must already be valid query
			// text.
			request = new HttpGet(HTTPGETPATH+"getbouquet?bouquet="+bouquet+"&mode="+mode+"&xml=true");
			response = httpClient.execute(request);
			channelList = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", "Error in function getBouquetChannelListAsXML: " + e.getMessage());
		}
		return channelList;
	}
	
	public static synchronized String getBroadcastListAsXML(String channel_id){
		String broadcastList = null;
		try {
			// getRawTime locks the same class monitor, which this thread already holds, so the
			// nested call goes ahead. It also overwrites request and response, which is why it
			// runs before this method builds its own request. If it fails, the stop time is "0".
			String stopTime = getRawTime().toString();
			request = new HttpGet(HTTPGETPATH+"epg?xml=true&channelid="+channel_id+"&stoptime="+stopTime);
			response = httpClient.execute(request);
			broadcastList = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", "Error in function getBroadcastListAsXML(String channel_id): " + e.getMessage());
		}
		return broadcastList;
	
	}
	
	/**
	 * Not synchronized itself. It calls getCurrentChannel, getRawTime and the two-argument
	 * getBroadcastListAsXML in that order, each taking the class lock separately, so other
	 * threads' requests can run between the steps. XMLParser then picks the current broadcast, and
	 * the result is formatted as "name, start - stop, description".
	 */
	public static String getCurrentBroadcastInfo(){
		String curBroadcastInfoString;
		String currentChannelID = getCurrentChannel().replaceAll("\n", "");
		String rawtime = getRawTime().toString();
		String channelEPG =  NetClient.getBroadcastListAsXML(currentChannelID, rawtime ); 
		XMLParser xmlparser = new XMLParser();
		Broadcast curBroadcast = xmlparser.getCurrentBroadcastInfo(channelEPG);
		curBroadcastInfoString = curBroadcast.getChannelName()+", "+curBroadcast.getStartTime()+" - "+curBroadcast.getStopTime()+", "+curBroadcast.getDescription();
		return curBroadcastInfoString;
	}
	
	/**
	 * Same request as the one-argument overload, but the caller supplies the stoptime value
	 * instead of the box's current time.
	 */
	public static synchronized String getBroadcastListAsXML(String channel_id, String stopSec){
		String broadcastList = null;
		try {
			request = new HttpGet(HTTPGETPATH+"epg?xml=true&channelid="+channel_id+"&stoptime="+stopSec);
			response = httpClient.execute(request);
			broadcastList = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", "Error in function getBroadcastListAsXML: " + e.getMessage());
		}
		return broadcastList;
		
	}
	

	public static synchronized String getEPGAsXML(String channel_id) {
		String EPGForChannel = null;
		try {
			// No stoptime parameter is sent, unlike the two getBroadcastListAsXML overloads.
			request = new HttpGet(HTTPGETPATH+"epg?xml=true&channelid="+channel_id);
			response = httpClient.execute(request);
			EPGForChannel = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", "Error in function getEPGAsXML: " + e.getMessage());
		}
		return EPGForChannel;		
	}
	
	
	
	/**
	 * Builds a list with the current TV broadcasts for all available channels
	 * @return list with current broadcasts
	 */
	public static synchronized String[] getCurrentBroadcastOfAllChannels() {
		String[] currentBroadcasts = null;
		try {
			// The "ext" listing is split into one array entry per line. The result is null on
			// failure.
			request = new HttpGet(HTTPGETPATH+"epg?ext");
			response = httpClient.execute(request);
			currentBroadcasts = responseHandler.handleResponse(response).split("\n");
		} catch (Exception e) {
			Log.d("cool", "Error in function getCurrentBroadcastOfAllChannels: " + e.getMessage());
		}
		return currentBroadcasts;
	}
	

	public static synchronized String[] getBroadcastInfo(String broadcast_id) {
		String[] broadcastInfo = null;
		try {
			// Asks for a single event by its ID. The reply is split into lines, and the result is
			// null on failure.
			request = new HttpGet(HTTPGETPATH+"epg?eventid="+broadcast_id);
			response = httpClient.execute(request);
			broadcastInfo = responseHandler.handleResponse(response).split("\n");
		} catch (Exception e) {
			Log.d("cool", "Error in function getBroadcastInfo: " + e.getMessage());
		}
		return broadcastInfo;
	}

	/**
	 * Parses the first line of the reply as seconds. A body of "1304783387\n" yields 1304783387. A
	 * failed request, an error status or a non-numeric first line all yield 0, never null.
	 */
	public static synchronized Long getRawTime(){
		long rawTime = 0;
		try {
			request = new HttpGet(HTTPGETPATH+"gettime?rawtime");
			response = httpClient.execute(request);
			rawTime = Long.valueOf(responseHandler.handleResponse(response).split("\n")[0]);
		} catch (Exception e) {
			Log.d("cool", "Error in function getRawTime: " + e.getMessage());
		}
		return rawTime;

	}

	/**
	 * Returns true whenever execute completes. The reply body is not inspected, unlike deleteTimer
	 * and modifyTimer. Every value is inserted into the query unencoded, and rep is always 0.
	 */
	public static synchronized boolean setTimer(String type, String alarm, String start, String end, String channel_id, String rs) {
		boolean isSet = false;
		String timer = null;
		try {
			// /control/timer?action=new&alarm=1304783387&stop=1304782440&announce=1&type=3&rep=0&channel_id=3959-0-1935-80D1&rs=1
			timer = "timer?action=new&alarm="+alarm+"&stop="+end+"&announce="+start+"&type="+type+"&rep=0&channel_id="+channel_id+"&rs="+rs;
			request = new HttpGet(HTTPGETPATH+timer);
			// A reply with an error status throws here, so the timer does not count as set.
			httpClient.execute(request, responseHandler);
			isSet = true;
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return isSet;
	}
	
	
 	public static synchronized String[] getTimerList(){
		String[] timerlist = null;
		try {
			request = new HttpGet(HTTPGETPATH+"timer");
			response = httpClient.execute(request);
			timerlist = responseHandler.handleResponse(response).split("\n");
		} catch (Exception e) {
			Log.d("cool", "Error in function getTimerList: " + e.getMessage());
		}
		return timerlist;
	}


	public static synchronized boolean deleteTimer(String eventID) {

		//	/control/timer?action=remove&id=817683803  ../control/timer?action=remove&id=id

		boolean del = false;
		String timer = null;
		try {
			timer = "timer?action=remove&id="+eventID;
			request = new HttpGet(HTTPGETPATH+timer);
			response = httpClient.execute(request);
			// Any body that contains "ok" anywhere counts as success. Every other body, and every
			// exception, leaves the result false.
			if (responseHandler.handleResponse(response).contains("ok"))
				del = true;
		} catch (Exception e) {
			Log.d("cool", "Error in function deleteTimer: " + e.getMessage());
		}
		return del;
	};

	public static synchronized boolean modifyTimer(String type,String channel_id,String timerId,int newStartDay,int newStartMonth,int newStartYear,int newStartHour,int newStartMin,int newStopDay,int newStopMonth,int newStopYear,int newStopHour,int newStopMin){

		boolean mod = false;
		try {
			// A recording timer also sends stop date and time. A zap timer sends only the start.
			// Any other type sends nothing and returns false. The reply must contain "ok" for a
			// true result.
			if (type.equals(NetClient.TIMERTYPE_REC)) {
				// The integers are printed without zero padding. For example, newStartDay 7,
				// newStartMonth 5, newStartHour 9 and newStartMin 5 give "&ad=7&amo=5" and
				// "&ah=9&ami=5".
				request = new HttpGet(HTTPGETPATH+"timer?action=modify&id="+timerId+"&ad="+newStartDay
						+"&amo="+newStartMonth+"&ay="+newStartYear+"&ah="+newStartHour+"&ami="+newStartMin
						+"&sd="+newStopDay+"&smo="+newStopMonth+"&sy="+newStopYear+"&sh="+newStopHour
						+"&smi="+newStopMin+"&type="+type+"&channel_id="+channel_id+"&rs=1");
			}
			else if (type.equals(NetClient.TIMERTYPE_ZAP)) {
				 request = new HttpGet(HTTPGETPATH+"timer?action=modify&id="+timerId+"&ad="+newStartDay
						 +"&amo="+newStartMonth+"&ay="+newStartYear+"&ah="+newStartHour+"&ami="+newStartMin
						 +"&type="+type+"&channel_id="+channel_id+"&rs=1");
			}
			else return mod;
			response = httpClient.execute(request);
			if (responseHandler.handleResponse(response).contains("ok"))
				mod = true;
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return mod;
	}

	public static synchronized void sendPopup(String message){
		try {
			// The whole text is percent-encoded as a query value, spaces as %20 and newlines as
			// %0A, e.g. "Hi & bye\nX" becomes "Hi%20%26%20bye%0AX".
			String msg = URLEncoder.encode(message, "UTF-8").replace("+", "%20");
			request = new HttpGet(HTTPGETPATH+"message?popup="+msg);
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", "Popup: "+e.getMessage());
		}
	}

	public static synchronized void sendMessage(String message){
		try {
			// Same encoding as sendPopup: the whole text, spaces as %20.
			String msg = URLEncoder.encode(message, "UTF-8").replace("+", "%20");
			request = new HttpGet(HTTPGETPATH+"message?nmsg="+msg);
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", "Message: "+e.getMessage());
		}
	}

	public static synchronized void downloadChannelLogo(String path){
		HttpEntity entity;
		try {
			
			// Only the parsed form of path is requested. The file name below still comes from the
			// unparsed path.
			String parsedPath = MyParser.parseMessage(path);
			request = new HttpGet(HTTPGETPATH_SHORT+parsedPath);
			response = httpClient.execute(request);

			entity = response.getEntity();

			// getContentLength returns -1 when the length is unknown, so both an empty body and an
			// unknown length skip writing.
			if (0 < entity.getContentLength()){

				// The file takes the last "/" segment of path, so "/logos/abc.png" is saved as
				// "abc.png" and replaces any file with that name.
				String[] logo = path.split("/");
				FileOutputStream logoFile = new FileOutputStream(
						new File(logo_directory, logo[logo.length-1])
						);
				entity.writeTo(logoFile);
				logoFile.close();
			}
			// A skipped body is consumed too, which hands the connection back to the pool.
			EntityUtils.consume(entity);

		} catch (Exception e) {
			// Every failure, including a write error, is logged with this same fixed text.
			Log.d("cool", "No channel icon found");
		}
	}

	/**
	 * Looks only at local files and makes no request, so it is not synchronized. It needs an exact
	 * name of the form "<channel_id>.png". A missing directory makes list() return null, which
	 * gives false.
	 */
	public static boolean checkForLogo(String channel_id){
		boolean found = false;
		String[] logos = logo_directory.list();

		if (logos != null && logos.length > 0){
			for (String logo:logos){
				if (logo.equals(channel_id+".png")){
					return true;
				}
			}
		}
		return found;
	}

	/**
	 * Zaps directly to the requested channel
	 * @param channel_id
	 */
	public static synchronized HttpResponse zapTo(String channel_id){

		try {
			// "zapto?<id>" switches the channel. getCurrentChannel sends bare "zapto" to read it.
			request = new HttpGet(HTTPGETPATH+"zapto?"+channel_id);
			response = httpClient.execute(request);
			// The body is read into memory, which hands the connection back to the pool.
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			
			// Returns the raw response with its body still to be read. Null means the request threw.
			return response;
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return null;
	}

	/**
	 * Presses the requested remote control key
	 * @param key name of the key without the "KEY_" prefix, e.g. "VOLUMEUP"
	 */
	public static synchronized void pressKey(String key){
		try {
			request = new HttpGet(HTTPGETPATH+"rcem?KEY_"+key);
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}


	// Start Screenshot 
	public static synchronized void takeScreenshotOSD(){
		try {
			// Runs a box-side tool that writes the screen image to /tmp/a.png. getScreenshotOSD
			// fetches that same path, so this call must come first.
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&fbshot&fb&/tmp/a.png");
			response = httpClient.execute(request);
			// The body is discarded. The call is only there to check the status and release the
			// connection.
			responseHandler.handleResponse(response);


		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}

	public static synchronized Bitmap getScreenshotOSD(){

		Bitmap bmScaled = null;
		try {

			// Fetched from the web root via HTTPGETPATH_SHORT, not from under /control/.
			request = new HttpGet(HTTPGETPATH_SHORT+"/tmp/a.png");
			response = httpClient.execute(request);

			HttpEntity entity = response.getEntity();
			// The whole image is buffered in memory before decoding, which frees the pooled
			// connection.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			InputStream is = bufHttpEntity.getContent();
			// The decoded image is always scaled to 800 x 450 with filtering, whatever its source
			// size. A reply that is no image, such as an error page, decodes to null and gives null.
			Bitmap bm = BitmapFactory.decodeStream(is);
			if (bm != null) bmScaled = Bitmap.createScaledBitmap(bm, 800, 450, true);	
			is.close();

		} catch (IOException e) {
			// Only IOException is caught here, so a runtime exception, for example from a null
			// base path, reaches the caller.
			Log.d("cool","Error getting scrrenshot", e);
		}

		return bmScaled;

	}
	//Stop Screenshot

	/**
	 * Changes box mode to standby
	 */
	public static synchronized void standbyOn() {
		// Like standbyOff, shutdown and reboot, this sends a request with no result. A failure or
		// an error status is only logged.
		try {
			request = new HttpGet(HTTPGETPATH+"standby?on");
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}

	/**
	 * Changes box mode to tv/radio
	 */
	public static synchronized void standbyOff(){
		try {
			request = new HttpGet(HTTPGETPATH+"standby?off");
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}

	/**
	 * Shuts the box down
	 */
	public static synchronized void shutdown(){
		try {
			request = new HttpGet(HTTPGETPATH+"shutdown");
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}

	/**
	 * Restarts the box
	 */
	public static synchronized void reboot(){
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&yreboot");
			httpClient.execute(request, responseHandler);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
	}

	public static synchronized String createStreamURL(){
		String[] urlParts;
		String url = null;
		try {
			request = new HttpGet(HTTPGETPATH+"build_live_url");
			response = httpClient.execute(request);
			urlParts = responseHandler.handleResponse(response).split(":");
			// Rejoins parts 0, 1 and 3 with ":" and drops part 2, so "a:b:c:d" becomes "a:b:d". A
			// reply with fewer than four parts throws an index exception, which is caught and
			// returns null. Any trailing newline stays on part 3.
			url = urlParts[0]+":"+urlParts[1]+":"+urlParts[3];	
		} catch (Exception e) {
			Log.d("cool", "Error while parsing stream URL: "+e.getMessage());
		}
		return url;
	}


	/* =============== Box information gathering ========*/

	public static synchronized String getKernelMessages(){
		// This method and the seven after it run one Y_Tools command on the box via exec. Each
		// returns the command output as a single unsplit string, or null on any failure.
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&kernel-stack");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;
	}


	public static synchronized String getProcesses(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&ps");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getMemory(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&free");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getCPUInfo(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&cpuinfo");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getMemoryInfo(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&meminfo");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getPartitions(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&partitions");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getMtd(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&mtd");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getStatistics(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&stat");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;		
	}


	public static synchronized String getVersion(){
		String boxInfo = null;
		try {
			request = new HttpGet(HTTPGETPATH+"exec?Y_Tools&proc&version");
			response = httpClient.execute(request);
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;
	}

	public static synchronized String getUpdate(){
		String boxInfo = null;
		try {
			// strips the trailing "control/" to reach the web root
			request = new HttpGet(HTTPGETPATH.substring(0, HTTPGETPATH.length()-8)+"Y_Info_Updates.yhtm");
			response = httpClient.execute(request);
			// Returns the page's content exactly as served, without parsing.
			boxInfo = responseHandler.handleResponse(response);
		} catch (Exception e) {
			Log.d("cool", e.getMessage());
		}
		return boxInfo;
	}
	
}
