/*
 * Turns the dashboard list from the application configuration into pager pages, one page per entry
 * in list order. A string entry names a built-in page. A map entry whose type is text becomes a
 * text page holding that map. getIndexForDashboardPage maps a string key back to its position so
 * DashboardFragment can open on that page.
 */
package com.cylelix.lom.dashboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylelix.lom.dashboard.about.AboutFragment;
import com.cylelix.lom.dashboard.contact.ContactFragment;
import com.cylelix.lom.dashboard.dashboardText.DashboardTextFragment;
import com.cylelix.lom.dashboard.disclaimer.DisclaimerFragment;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DashboardFragmentPagerAdapter extends FragmentStatePagerAdapter {

	private List<?> dashboardConfiguration;

	private static final String DASHBOARD_TYPE_KEY = "type";

	public DashboardFragmentPagerAdapter( final FragmentManager fm ) {
		super( fm );

		// The configuration value is cast to ArrayList, so any other non-null type makes
		// construction throw ClassCastException.
		dashboardConfiguration = (ArrayList<?>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("dashboard");
	}

	@Override
	public Fragment getItem( final int position ) {
		Object object = dashboardConfiguration.get(position);

		// Exact class tests mean that only a String, or a map whose class is exactly HashMap, is
		// recognised here.
		if(object.getClass() == String.class) {

			switch (object.toString()) {
				case "about":
					return AboutFragment.newInstance();
				case "contact":
					return ContactFragment.newInstance();
				case "disclaimer":
					return DisclaimerFragment.newInstance();
				// Unrecognised string names fall back to the about page.
				default:
					return AboutFragment.newInstance();
			}

		} else if(object.getClass() == HashMap.class) {

			HashMap objectMap = (HashMap) object;

			// The type value is compared without regard to case, so Text and TEXT also select the
			// text page.
			if("text".equalsIgnoreCase(objectMap.get(DASHBOARD_TYPE_KEY).toString())) {
				DashboardTextFragment fragment = DashboardTextFragment.newInstance();
				fragment.configuration = objectMap;
				return fragment;
			}

		}

		return null;
	}

	public int getIndexForDashboardPage(final String pageKey) {

		if(dashboardConfiguration == null) {
			return 0;
		}

		for(int i = 0; i < dashboardConfiguration.size(); i++) {
			Object object = dashboardConfiguration.get(i);
			// Only string entries can match, and the first match wins; with no match the method
			// returns 0, as it does when there is no configuration.
			if(object.getClass() == String.class && pageKey.equals(object.toString())) {
				return i;
			}
		}

		return 0;
	}

	@Override
	public int getCount() {
		return dashboardConfiguration.size();
	}

  public List<?> getDashboardConfiguration() {
    return dashboardConfiguration;
  }
}
