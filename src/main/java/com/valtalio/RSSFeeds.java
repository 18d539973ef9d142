/*
 * Turns the Article list of the "articles" extra into one two-line row each, the title on the
 * first line and the description on the second, in list order.
 */
package com.valtalio;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.rssreader.Article;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the news articles passed in the "articles" extra, each with its title and text.
 */
public class RSSFeeds extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ArrayList<Article> articles = getIntent().getParcelableArrayListExtra("articles");
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Article article : articles) {
			// The keys must match the from-array passed to the adapter below.
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", article.getTitle());
			row.put("text", article.getDescription());
			rows.add(row);
		}
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "text" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		// An opaque ARGB color, so the list is drawn on a solid background.
		getListView().setBackgroundColor(0xFF2D3E52);
	}
}
