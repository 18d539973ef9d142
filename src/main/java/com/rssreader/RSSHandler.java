package com.rssreader;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the item elements of an RSS 2.0 feed into Articles, in feed order.
 */
public class RSSHandler extends DefaultHandler {
	StringBuffer chars = new StringBuffer();

	/** The item being read; null outside an item, so the channel's own title is skipped */
	private Article currentArticle;
	private ArrayList<Article> articles = new ArrayList<Article>();

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		chars = new StringBuffer();
		if (localName.equalsIgnoreCase("item")) currentArticle = new Article();
	}

	public void endElement(String uri, String localName, String qName) {
		if (currentArticle == null) return;
		if (localName.equalsIgnoreCase("title")) 			{ currentArticle.setTitle(chars.toString().trim()); }
		else if (localName.equalsIgnoreCase("description")) { currentArticle.setDescription(chars.toString().trim()); }
		else if (localName.equalsIgnoreCase("item")) {
			articles.add(currentArticle);
			currentArticle = null;
		}
	}

	public void characters(char ch[], int start, int length) {
		chars.append(new String(ch, start, length));
	}

	/**
	 * Fetches the feed and returns its articles. Any failure gives an empty list, never null.
	 */
	public List<Article> getLatestArticles(String feedUrl) {
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xr.setContentHandler(this);
			xr.parse(new InputSource(new URL(feedUrl).openStream()));
		} catch (Exception e) {
			Log.d("cool", "News feed could not be read: " + e);
			return new ArrayList<Article>();
		}
		return articles;
	}
}
