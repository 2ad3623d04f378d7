/*
 * Supplies the dashboard pager with fragment pages: position 0 is sales, 1 marketing and 2
 * activity. The tab count given at construction sets how many positions the pager asks for.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.beldalix.salezshark.features.dashboard.fragment.ActivityDashboardFragment;
import com.beldalix.salezshark.features.dashboard.fragment.MarketingDashboardFragment;
import com.beldalix.salezshark.features.dashboard.fragment.SalesDashboardFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {

	/**
	 * Value returned by getCount; getItem maps only positions 0 to 2 to a fragment.
	 */
	private int noOfTabs;
	
	public PagerAdapter(FragmentManager fm, int noOfTabs) {
		super(fm);
		this.noOfTabs= noOfTabs;
	}

	@Override
	public int getCount() {
		return noOfTabs;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment instance, and any position other than 0, 1 or 2 yields
		// null.
		switch (position) {
		case 0:
			return new SalesDashboardFragment();
		case 1:
			return new MarketingDashboardFragment();
		case 2:
			return new ActivityDashboardFragment();
		default:
			return null;
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are always recreated on data set change.
		return POSITION_NONE;
	}
}
