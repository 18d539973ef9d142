package com.parser_channellist;

import android.util.Log;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the box's channel list of one bouquet (getbouquet?...&xml=true): one channel
 * element each, with id, short_id, name, logo and the zero-based bouquetnr.
 */
public class XMLParser extends DefaultHandler {
	StringBuffer chars = new StringBuffer();

	private Channel currentChannel = new Channel();
	private List<Channel> channelList = new ArrayList<Channel>();

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		chars = new StringBuffer();
	}

	public void endElement(String uri, String localName, String qName) {
		if (localName.equalsIgnoreCase("id")) 				{ currentChannel.setId(chars.toString()); }
		else if (localName.equalsIgnoreCase("short_id")) 	{ currentChannel.setShortId(chars.toString()); }
		else if (localName.equalsIgnoreCase("name")) 		{ currentChannel.setName(chars.toString()); }
		else if (localName.equalsIgnoreCase("logo")) 		{ currentChannel.setLogo(chars.toString()); }
		else if (localName.equalsIgnoreCase("bouquetnr")) 	{ currentChannel.setBouquetNr(chars.toString()); }
		else if (localName.equalsIgnoreCase("channel")) {
			channelList.add(currentChannel);
			currentChannel = new Channel();
		}
	}

	public void characters(char ch[], int start, int length) {
		chars.append(new String(ch, start, length));
	}

	/**
	 * Returns the channels in the order of the reply; a null or broken reply gives an empty list.
	 */
	public List<Channel> getChannelList(String XMLinput) {
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setContentHandler(this);
			xr.parse(new InputSource(new StringReader(XMLinput)));
		} catch (Exception e) {
			Log.d("cool", "Channel list could not be read: " + e);
			return new ArrayList<Channel>();
		}
		return channelList;
	}
}
