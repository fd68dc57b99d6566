/*
 * Shows a swipeable dashboard whose pages come from the application configuration through
 * DashboardFragmentPagerAdapter, with a circle indicator marking the current page. onCreate reads
 * an optional opening page key from the arguments. onViewCreated wires the adapter, the indicator
 * and page tracking, then jumps to that key's page. Each page that becomes current is passed to
 * trackCurrentPage, and configureStyle colours the background and indicator from StyleManager
 * keys.
 */
package com.cylelix.lom.dashboard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCapptain;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class DashboardFragment extends AbstractFragment {

	private static final String ARG_PAGE_KEY = "arg_page_key";

	public static DashboardFragment newInstance() {
		return new DashboardFragment();
	}

	/**
	 * The key is matched against plain string entries of the dashboard configuration; a key with
	 * no match opens the first page.
	 */
	public static DashboardFragment newInstance(final String openingPageKey) {
		Bundle args = new Bundle();
		args.putString(ARG_PAGE_KEY, openingPageKey);

		DashboardFragment fragment = new DashboardFragment();
		fragment.setArguments(args);

		return fragment;
	}

	private String openingPageKey;

	@BindView(R.id.view_pager)
	protected ViewPager viewPager;
	@BindView(R.id.page_support_layout)
	protected FrameLayout pageControlSupportLayout;
	@BindView(R.id.indicator)
	protected CirclePageIndicator pageIndicator;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The no-argument newInstance sets no arguments, so openingPageKey stays null and the
		// pager stays on its first page.
		if(getArguments() != null) {
			openingPageKey = getArguments().getString(ARG_PAGE_KEY);
		}
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		DashboardFragmentPagerAdapter adapter = new DashboardFragmentPagerAdapter(getChildFragmentManager());

        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive, so swiping within that
        // range does not rebuild their child fragments.
        viewPager.setOffscreenPageLimit(5);
		viewPager.setBackgroundColor( Color.TRANSPARENT );

        pageIndicator.setViewPager( viewPager );

        // A page-change listener is not told about the page shown at start, so that page is
        // tracked directly here.
        trackCurrentPage( viewPager.getCurrentItem() );

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels ) {

          }

          @Override
          public void onPageSelected( int position ) {
              trackCurrentPage( position );
          }

          @Override
          public void onPageScrollStateChanged( int state ) {

          }
        });

        // The listener is already attached, so when index differs from the current item this jump
        // fires onPageSelected and is tracked; false switches without a scroll animation.
        if(openingPageKey != null) {
            int index = adapter.getIndexForDashboardPage(openingPageKey);
            viewPager.setCurrentItem(index, false);
        }
	}

	@Override
	public void onResume() {
		super.onResume();

		if(AppConfig.sharedInstance().analyticsCapptainEnabled()) {
			((EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain")).startActivity(getActivity(), "Settings", null);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_dashboard;
	}

	@Override
	protected void configureStyle() {
		// The fragment background uses the header colour; the remaining calls use the bound
		// indicator views directly.
		if(getView() != null) getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("dashboard.header.background"));

		pageControlSupportLayout.setBackgroundColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.background"));
		pageIndicator.setFillColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.current"));
		pageIndicator.setPageColor(StyleManager.sharedInstance().colorForKey("dashboard.bullet.other"));
	}

	@Override
	protected String analyticsScreenViewName() {
		return "Dashboard";
	}

	/**
	 * Looks up the raw configuration entry at the page position, reports a fixed view name for
	 * known string keys and ignores any other key.
	 */
	private void trackCurrentPage( int currentPage ) {

	    DashboardFragmentPagerAdapter adapter = (DashboardFragmentPagerAdapter) viewPager.getAdapter();
        Object configuration = adapter.getDashboardConfiguration().get(currentPage);

        // The comparison is on the exact class, so map entries leave without being tracked.
        if (configuration.getClass() != String.class) {
            return;
        }

        String configurationKey = configuration.toString();

        switch (configurationKey) {
          case "about":
            EventsTrackingManager.sharedInstance().trackView( "DashboardInfo" );
            break;
          case "contact":
            EventsTrackingManager.sharedInstance().trackView( "DashboardContact" );
            break;
          case "disclaimer":
            EventsTrackingManager.sharedInstance().trackView( "DashboardDisclaimer" );
            break;
          case "text":
            EventsTrackingManager.sharedInstance().trackView( "DashboardText" );
            break;
        }
    }

}
