package com.elreRio;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bratalin.MyFragmentPagerAdapter;
import com.valtalio.R;

/**
 * Edits the timer of the "editTimer" extra: its start time in one tab, its stop time in the other.
 * The pager keeps both pages, so both sets of pickers exist before either OK is pressed.
 */
public class SwipeTabs extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.swipe_abs);

		Bundle data = new Bundle();
		data.putParcelable("timer", getIntent().getParcelableExtra("editTimer"));
		new MyFragmentPagerAdapter(getSupportFragmentManager()).showAsTabs(getSupportActionBar(), (ViewPager) findViewById(R.id.pager),
				data, new String[] { "Start", "Stop" }, new TimerEditStart(), new TimerEditStop());
	}
}
