package com.welrator;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bratalin.MyFragmentPagerAdapter;
import com.valtalio.R;

/**
 * The box's bouquets in two tabs, TV and Radio. Checking a bouquet in either list loads its
 * channels of that mode; unchecking deletes them.
 */
public class SwipeTabs extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_abs);

		// Both lists show the same bouquets, handed on from the "bouquets" extra.
		Bundle data = new Bundle();
		data.putStringArray("bouquets", getIntent().getStringArrayExtra("bouquets"));
		new MyFragmentPagerAdapter(getSupportFragmentManager()).showAsTabs(getSupportActionBar(), (ViewPager) findViewById(R.id.pager),
				data, new String[] { "TV", "Radio" }, new BouquetList_TV(), new BouquetList_Radio());
	}
}
