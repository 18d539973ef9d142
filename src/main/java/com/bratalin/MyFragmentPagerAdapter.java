package com.bratalin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;

/**
 * Pager adapter over the fragments added to it, shown in the order they were added.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> al_fragments = new ArrayList<Fragment>();

	public MyFragmentPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment) {
		al_fragments.add(fragment);
		// The pager may already hold this adapter, so it has to learn about the new page.
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return al_fragments.get(position);
	}

	@Override
	public int getCount() {
		return al_fragments.size();
	}

	/**
	 * Shows the fragments as pages of the pager, with one action-bar tab each, titled in the same
	 * order, and keeps the selected tab and the shown page in step. Arguments, unless null, go to
	 * every fragment.
	 */
	public void showAsTabs(final ActionBar actionBar, final ViewPager pager, Bundle arguments, String[] titles, Fragment... fragments) {
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		pager.setAdapter(this);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
			}
		});
		ActionBar.TabListener tabListener = new ActionBar.TabListener() {
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());
			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
		};
		for (int i = 0; i < fragments.length; i++) {
			if (arguments != null) fragments[i].setArguments(arguments);
			addFragment(fragments[i]);
			actionBar.addTab(actionBar.newTab().setText(titles[i]).setTabListener(tabListener));
		}
	}
}
