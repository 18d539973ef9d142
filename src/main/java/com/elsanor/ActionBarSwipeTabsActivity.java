/*
 * Shows the remote control as two key pages in a pager, with one action-bar tab each, plus an
 * image view for the box's screenshot. Both the menu's Screenshot item and the Back key look up
 * the page currently shown through the adapter and hand the work to it. Only the two page classes
 * added in onCreate are expected there, since anything that is not RemoteControl1 is cast to
 * RemoteControl2.
 */
package com.elsanor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.bratalin.MyFragmentPagerAdapter;
import com.valtalio.R;

/**
 * The remote control: two tabs of keys, RemoteControl1 and RemoteControl2, above which the box's
 * OSD screenshot is shown on request.
 */
public class ActionBarSwipeTabsActivity extends SherlockFragmentActivity {

	ViewPager mPager;
	MyFragmentPagerAdapter fragmentPagerAdapter;
	ImageView img_screenshot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_swipe);

		mPager = (ViewPager) findViewById(R.id.pager);
		img_screenshot = (ImageView) findViewById(R.id.img_screenshot);
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		// Null arguments leave the pages without a Bundle; titles match the fragments by index.
		fragmentPagerAdapter.showAsTabs(getSupportActionBar(), mPager, null, new String[] { "Navigation", "Keys" },
				new RemoteControl1(), new RemoteControl2());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenu1 = menu.addSubMenu("Menu");

		MenuItem subMenu1Item = subMenu1.getItem();
		subMenu1Item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark);
		subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		subMenu1.add("Screenshot")
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// getItem returns the same instance that was added at that pager position,
						// so the call reaches the page that is on screen.
						Fragment shown = fragmentPagerAdapter.getItem(mPager.getCurrentItem());
						if (shown instanceof RemoteControl1)
							((RemoteControl1) shown).getScreenshot(img_screenshot);
						else
							((RemoteControl2) shown).getScreenshot(img_screenshot);
						// False leaves the click unconsumed, so the item's default handling can
						// still run.
						return false;
					}
				});
		// True lets the menu be shown.
		return true;
	}

	/* Back is handed on to the shown page, which opens Overview_Remote */
	@Override
	public void onBackPressed() {
		Fragment shown = fragmentPagerAdapter.getItem(mPager.getCurrentItem());
		if (shown instanceof RemoteControl1)
			((RemoteControl1) shown).onBackPressed();
		else
			((RemoteControl2) shown).onBackPressed();
	}
}
