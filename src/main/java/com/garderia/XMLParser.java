/*
 * Parses programme-guide XML into Broadcast objects with a SAX handler and answers questions about
 * that guide: the full list, the entry airing now, its description, how far it has run, and the
 * name of the entry that a recording timer falls in. Every public lookup builds a fresh reader,
 * installs this instance as its content handler and parses the whole string. The callbacks fill
 * broadcastList, which the lookup then scans in document order, stopping at the first match.
 * Parsing writes instance fields, so all calls on one instance share that state.
 */
package com.garderia;

import android.util.Log;

import com.valtalio.NetClient;
import com.valtalio.Timer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects one Broadcast per closing prog element. Each parse starts a new list,
 * so a lookup on the same instance sees only the entries of its own input.
 */
public class XMLParser extends DefaultHandler {	
	/** Temporary variables */
	StringBuffer chars = new StringBuffer();
	
	/** Helper classes */
	private Broadcast currentBroadcast = new Broadcast();
	/**
	 * Replaced by a new list at each document start, so a list handed out earlier is not changed
	 * by later parses.
	 */
	private ArrayList<Broadcast> broadcastList = new ArrayList<Broadcast>();
	
	public XMLParser() { }
	
	public void startDocument() { // called when the parser starts on new input
		broadcastList = new ArrayList<Broadcast>();
	}
	
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) { // called when the parser opens a new tag
		// Clearing here means chars holds only the text after the most recently opened tag, so a
		// leaf's closing tag sees just its own text.
		chars = new StringBuffer();
	}
	 
	/**
	 * Matches the closing tag's local name case-insensitively against the known field tags and
	 * stores the text gathered since the last opening tag; tags not listed are ignored.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("bouquetnr")) 		{ currentBroadcast.setBouquetNr(chars.toString()); }
		else if (localName.equalsIgnoreCase("channel_id")) 	{ currentBroadcast.setChannelId(chars.toString()); }
		else if (localName.equalsIgnoreCase("channel_name")){ currentBroadcast.setChannelName(chars.toString()); }
		else if (localName.equalsIgnoreCase("eventid")) 	{ currentBroadcast.setEventId(chars.toString()); }
		else if (localName.equalsIgnoreCase("start_sec")) 	{ currentBroadcast.setStartSec(chars.toString()); }
		else if (localName.equalsIgnoreCase("start_t")) 	{ currentBroadcast.setStartTime(chars.toString()); }
		else if (localName.equalsIgnoreCase("date")) 		{ currentBroadcast.setDate(chars.toString()); }
		else if (localName.equalsIgnoreCase("stop_sec")) 	{ currentBroadcast.setStopSec(chars.toString()); }
		else if (localName.equalsIgnoreCase("stop_t")) 		{ currentBroadcast.setStopTime(chars.toString()); }
		else if (localName.equalsIgnoreCase("duration_min")){ currentBroadcast.setDurationMin(chars.toString()); }
		else if (localName.equalsIgnoreCase("description")) { currentBroadcast.setDescription(chars.toString()); }
		else if (localName.equalsIgnoreCase("info1")) 		{ currentBroadcast.setInfo1(chars.toString()); }
		else if (localName.equalsIgnoreCase("info2")) 		{ currentBroadcast.setInfo2(chars.toString()); }
		// A closing prog tag ends an entry: the filled object goes into the list and a new empty
		// one starts collecting the next entry's fields.
		if (localName.equalsIgnoreCase("prog")) 
		{
			broadcastList.add(currentBroadcast);
			currentBroadcast = new Broadcast();
		}
	}
	
	public void characters(char ch[], int start, int length) {
		// The parser may split one text node over several calls, so the pieces are appended rather
		// than assigned.
		chars.append(new String(ch, start, length));
	}
	
	/** Turn off external entity resolution where the parser supports it */
	private static void disableExternalEntities(XMLReader xr) {
		// Each feature sits in its own try, so a parser that rejects the first still gets the
		// second one set; setFeature reports unknown or unsupported features with SAXException
		// subclasses.
		try {
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException e) {
			// feature not supported, parser defaults stay
		}
		try {
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			// feature not supported, parser defaults stay
		}
	}
	
	/**
	 * Returns the list filled by this parse. If parsing fails part way, the entries closed before
	 * the error are returned, and the errors are only logged.
	 */
	public ArrayList<Broadcast> getBroadcastList(String XMLinput) {
		try {
			/** Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	
			/** Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			// Set before parse so the restriction applies to this input.
			disableExternalEntities(xr);
			/** Apply this handler to the XML-Reader */
			xr.setContentHandler(this);
			
			/** Parse the xml-data from input */
			xr.parse(new InputSource(new StringReader(XMLinput)));
			
		} catch (NullPointerException e) 
		{
			Log.e("Broadcast Handler Null Pointer Exception", e.getMessage() + " >> " + e.toString());
		} catch (IOException e) 
		{
			Log.e("Broadcast Handler IO", e.getMessage() + " >> " + e.toString());
		} catch (SAXException e) 
		{
			Log.e("Broadcast Handler SAX", e.toString());
		} catch (ParserConfigurationException e) 
		{
			Log.e("Broadcast Handler Parser Config", e.toString());
		} 
		
		return broadcastList;
	}
	
	/**
	 * Finds the entry whose start_sec..stop_sec range, both ends included, holds the clock value
	 * from NetClient.getRawTime and returns it with a channel name attached. Returns null when
	 * nothing matches, when the list is empty, or when anything throws, since every exception is
	 * caught here.
	 */
	public Broadcast getCurrentBroadcastInfo(String XMLinput) {
		// This local, not the field of the same name, holds the result; the field is used only by
		// the parse callbacks.
		Broadcast currentBroadcast = null;
		String channel_name = null;
		long boxTime = NetClient.getRawTime();
		try {
			/** Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	
			/** Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			/** Apply this handler to the XML-Reader */
			xr.setContentHandler(this);
	
			/** Parse the xml-data from input */
			xr.parse(new InputSource(new StringReader(XMLinput)));
			Iterator<Broadcast> epgIt = broadcastList.iterator();
			while(epgIt.hasNext()) 
			{
				Broadcast readCurrentBroadcast = epgIt.next();
				// Remembers the first non-null channel name among the entries scanned so far, the
				// match included, and later copies it onto the match.
				if (channel_name == null) channel_name = readCurrentBroadcast.getChannelName();
				// Entries without a description are skipped before their times are parsed.
				if (readCurrentBroadcast.getDescription() != null) 
				{
					long startSec = Long.valueOf(readCurrentBroadcast.getStartSec());
					long stopSec =  Long.valueOf(readCurrentBroadcast.getStopSec());
					// With start_sec 1000, stop_sec 2800 and a clock of 2800, the entry matches,
					// because both ends count.
					if ((startSec <= boxTime) && (boxTime <= stopSec)) 
					{
						currentBroadcast = readCurrentBroadcast;
						// This writes into the object held in broadcastList, not into a copy.
						currentBroadcast.setChannelName(channel_name);
						break;
					}
				}
		    }
		} catch (Exception e) {
			Log.e("Broadcast Handler Exception", e.getMessage() + " >> " +  e.toString());
		}
		return currentBroadcast;
	}

	/**
	 * Returns the description of the entry airing now, "No EPG" when the parse produced no
	 * entries, "--- EPG ERROR ---" on a NullPointerException, and an empty string when no entry
	 * covers the current time or another handled error occurs.
	 */
	public String getCurrentBroadcast(String XMLinput) {
		String currentBroadcast = "";
		long boxTime = NetClient.getRawTime();
		try {
			/** Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	
			/** Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			/** Apply this handler to the XML-Reader */
			xr.setContentHandler(this);
	
			/** Parse the xml-data from input */
			xr.parse(new InputSource(new StringReader(XMLinput)));
			Iterator<Broadcast> epgIt = broadcastList.iterator();
			while(epgIt.hasNext()) 
			{
				Broadcast readCurrentBroadcast = epgIt.next();
				if (readCurrentBroadcast.getDescription() != null) 
				{
					long startSec = Long.valueOf(readCurrentBroadcast.getStartSec());
					long stopSec =  Long.valueOf(readCurrentBroadcast.getStopSec());
					if ((startSec <= boxTime) && (boxTime <= stopSec)) 
					{
						currentBroadcast = readCurrentBroadcast.getDescription();
						break;
					}
				}
		    }
			
			if (broadcastList.size() == 0) currentBroadcast = "No EPG";
		} catch (NullPointerException e) 
		{
			currentBroadcast = "--- EPG ERROR ---";
			Log.e("Broadcast Handler Null Pointer Exception", e.getMessage() + " >> " + e.toString());
		} catch (IOException e) 
		{
			Log.e("Broadcast Handler IO", e.getMessage() + " >> " + e.toString());
		} catch (SAXException e) 
		{
			Log.e("Broadcast Handler SAX", e.toString());
		} catch (ParserConfigurationException e) 
		{
			Log.e("Broadcast Handler Parser Config", e.toString());
		} 

		return currentBroadcast;
	}
	
	/**
	 * Returns the fraction of the current entry already elapsed, from 0 at start_sec to 1 at
	 * stop_sec. It stays 0 when the clock reads 0, when no entry with both times covers it, or
	 * when a handled error occurs.
	 */
	public float getCurrentBroadcastProgress(String XMLinput) {
		long boxTime = NetClient.getRawTime();
		float prog = 0;
		
		try {
			/** Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	
			/** Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			/** Apply this handler to the XML-Reader */
			xr.setContentHandler(this);
	
			/** Parse the xml-data from input */
			xr.parse(new InputSource(new StringReader(XMLinput)));
			Iterator<Broadcast> epgIt = broadcastList.iterator();
			while(epgIt.hasNext()) 
			{
				Broadcast readCurrentBroadcast = epgIt.next();
				// Unlike the other lookups, this one needs both times rather than a description,
				// and a clock value of 0 skips every entry.
				if ((boxTime != 0) && (readCurrentBroadcast.getStartSec() != null) && (readCurrentBroadcast.getStopSec() != null)) {
					long startSec = Long.valueOf(readCurrentBroadcast.getStartSec());
					long stopSec =  Long.valueOf(readCurrentBroadcast.getStopSec());
					if ((startSec <= boxTime) && (boxTime <= stopSec)) 
					{
						long timeGone = boxTime - startSec;
						long duration = stopSec - startSec;
						// Start 1000, stop 4600 and clock 1900 give 900 / 3600 = 0.25. A matching
						// entry with equal start and stop divides 0 by 0 in float, which gives NaN
						// rather than an exception.
						prog = (float) timeGone / (float) duration;
						break;
					} 
				}
		    }
		} catch (NullPointerException e) 
		{
			 Log.e("Broadcast Handler NullPointerException", e.getMessage() + " >> " + e.toString());
		} catch (IOException e) 
		{
			Log.e("Broadcast Handler IO", e.getMessage() + " >> " + e.toString());
		} catch (SAXException e) 
		{
			Log.e("Broadcast Handler SAX", e.toString());
		} catch (ParserConfigurationException e) 
		{
			Log.e("Broadcast Handler Parser Config", e.toString());
		} 
		
		return prog;
	}

	/**
	 * Names the guide entry that a recording timer belongs to, or returns "Unknown" when none
	 * matches or when the timer's event type is neither "5" nor "3".
	 */
	public String getCertainBroadcastName(String XMLinput, Timer timer) {
		String broadcastName = "Unknown";
		long startSecTimer = Long.valueOf(timer.getAlarmTime());
		long stopSecTimer =  Long.valueOf(timer.getStopTime());
		// Midpoint of the timer: alarm 1000 and stop 4600 give a half of 1800 and a time of 2800.
		long halfOfTimerDuration = (stopSecTimer - startSecTimer)/2;
		long time = startSecTimer + halfOfTimerDuration;
		try {	
			/** Get a SAXParser from the SAXPArserFactory. */
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
	
			/** Get the XMLReader of the SAXParser we created. */
			XMLReader xr = sp.getXMLReader();
			disableExternalEntities(xr);
			/** Apply this handler to the XML-Reader */
			xr.setContentHandler(this);
			
			/** Parse the xml-data from input */
			xr.parse(new InputSource(new StringReader(XMLinput)));
			Iterator<Broadcast> epgIt = broadcastList.iterator();
			while(epgIt.hasNext())
			{
			    Broadcast readBroadcast = epgIt.next(); 
		    	if (readBroadcast.getDescription() != null) 
		    	{ 
		    		// Event type "5" matches the entry whose start_sec..stop_sec range, both ends
		    		// included, holds the timer's midpoint.
		    		if (timer.getEventType().equals("5")) {
		    			long startSec = Long.valueOf(readBroadcast.getStartSec());
		    			long stopSec =  Long.valueOf(readBroadcast.getStopSec());
		    			if ((startSec <= time) && (time <= stopSec)) 
		    			{
		    				broadcastName = readBroadcast.getDescription();
		    				break;
		    			}
		    		} else if (timer.getEventType().equals("3")) {
		    			// Event type "3" ignores stop_sec and instead needs the timer's start
		    			// inside start_sec plus duration_min minutes, with the end excluded: a
		    			// start of 1000 with 30 minutes covers 1000 up to, but not including,
		    			// 2800.
		    			long startSec = Long.valueOf(readBroadcast.getStartSec());
		    			long broadcastDuration =  Long.valueOf(readBroadcast.getDurationMin()) * 60;
		    			if ((startSec <= startSecTimer) && (startSecTimer < (startSec + broadcastDuration)))
		    			{
		    				broadcastName = readBroadcast.getDescription();
		    				break;
		    			}
		    		}
		    	}
			}
		} catch (NullPointerException e) 
		{
			 Log.e("Broadcast Handler NullPointerException", e.getMessage() + " >> " + e.toString());
		} catch (IOException e) 
		{
			Log.e("Broadcast Handler IO", e.getMessage() + " >> " + e.toString());
		} catch (SAXException e) 
		{
			Log.e("Broadcast Handler SAX", e.toString());
		} catch (ParserConfigurationException e) 
		{
			Log.e("Broadcast Handler Parser Config", e.toString());
		} 
		
		return broadcastName;
	}
}
