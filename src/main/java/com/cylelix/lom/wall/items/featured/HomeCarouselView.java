/*
 * Displays featured communications from Realm in a ViewPager carousel with a circle indicator, and
 * advances one page at a time on a timer. Construction inflates and binds the layout, styles the
 * indicator and registers a scroll listener. Attaching queries the data, listens for Realm
 * changes, installs the adapter, starts the timer and sizes the pager. Detaching undoes this. A
 * user drag pauses the timer, and returning to idle restarts it with a full delay.
 */
package com.cylelix.lom.wall.items.featured;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Communication;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class HomeCarouselView extends LinearLayout {

    // region Properties

    @BindView(R.id.home_carousel_view_pager)
    protected ViewPager viewPager;
    @BindView(R.id.home_carousel_view_pager_indicator)
    protected CirclePageIndicator viewPagerIndicator;
    /**
     * Measured only so that the pager's height can be copied from it after layout.
     */
    @BindView(R.id.home_carousel_dummy)
    protected HomeFeaturedView dummyFeaturedView;

    private RealmResults realmCommunications = null;
    protected HomeFeaturedAdapter adapter;
    /**
     * Static, so it is shared by every instance and is created with no looper argument when the
     * class loads. Each instance removes only its own runnable.
     */
    private static final Handler HANDLER = new Handler();

    /**
     * Milliseconds, derived in configureFeatured.
     */
    private long featuredCarouselDuration;

    // endregion

    // region Constructors

    public HomeCarouselView(Context context) {
        super(context);
        init(context);
    }

    public HomeCarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    // endregion

    // region Life cycle

    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.view_home_carousel, this);
        // Must follow inflate so that the bound views exist before configureStyle and
        // configureFeatured use them.
        ButterKnife.bind(this);
        configureStyle();
        configureFeatured();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Queried again on each attach, because detaching removes the listener and clears the
        // adapter.
        realmCommunications = Communication.featuredCommunications(RealmManager.sharedInstance().getDefaultRealm());
        if (realmCommunications != null) {
            realmCommunications.addChangeListener(messagesListener);
        }
        configureAdapter();
        // Runs after configureAdapter has emptied the adapter, so the pages are filled from the
        // current query.
        refreshFeaturedContent();
        HANDLER.postDelayed(displayNextFeatured, featuredCarouselDuration);
        // After layout, the pager's height is set explicitly to the measured dummy view plus the
        // indicator.
        UIUtils.postOnGlobalLayout(viewPager, new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = dummyFeaturedView.getMeasuredHeight() + viewPagerIndicator.getMeasuredHeight();
                viewPager.setLayoutParams(layoutParams);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        HANDLER.removeCallbacks(displayNextFeatured);
        // Clearing the adapter also makes the timer's runnable stop rescheduling itself.
        viewPager.setAdapter(null);
        if (realmCommunications != null) {
            realmCommunications.removeChangeListener(messagesListener);
        }
        super.onDetachedFromWindow();
    }

    // endregion

    // region Style

    private void configureStyle() {

        this.viewPagerIndicator.setFillColor(StyleManager.sharedInstance().colorForKey("wall.featured.bullets.selected"));
        this.viewPagerIndicator.setPageColor(StyleManager.sharedInstance().colorForKey("wall.featured.bullets.default"));
        this.viewPagerIndicator.setRadius(this.getResources().getDimensionPixelSize(R.dimen.multi_home_featured_indicator_radius));

    }

    // endregion

    // region Featured contents

    private Runnable displayNextFeatured = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && viewPager.getAdapter() != null) {
                // Wraps around to the start. With 3 pages and the current page at 2, 2+1 < 3 is
                // false, so the next item is 0.
                int nextItem = viewPager.getCurrentItem() + 1 < adapter.getCount() ? viewPager.getCurrentItem() + 1 : 0;
                viewPager.setCurrentItem(nextItem, true);
                // Reschedules only while an adapter is set. Otherwise the chain ends until the
                // next idle scroll state or the next attach.
                HANDLER.postDelayed(this, featuredCarouselDuration);
            }
        }
    };

    RealmChangeListener messagesListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            // Ignores Realm changes that arrive while the view is detached.
            if (ViewCompat.isAttachedToWindow(HomeCarouselView.this)) {
                refreshFeaturedContent();
            }
        }
    };

    private void configureFeatured() {
        // The configured value is in seconds, so 5 becomes 5000 ms. The 1000L keeps the arithmetic
        // in long.
        featuredCarouselDuration = ConfigurationManager.sharedInstance().getFeaturedCarouselDuration() * 1000L;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

                // Cancels any pending advance while the user drags, so the timer does not move the
                // page mid-gesture.
                if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    HANDLER.removeCallbacks(displayNextFeatured);

                } else if (i == ViewPager.SCROLL_STATE_IDLE) {

                    // Removing before posting leaves at most one pending advance, even though
                    // run() also reposts itself.
                    HANDLER.removeCallbacks(displayNextFeatured);
                    HANDLER.postDelayed(displayNextFeatured, featuredCarouselDuration);

                }
            }
        });
    }

    private void configureAdapter() {
        if (adapter == null) {
            adapter = new HomeFeaturedAdapter(getContext());
        }
        // The adapter starts empty on each attach, and refreshFeaturedContent fills it.
        adapter.setData(null);
        viewPager.setAdapter(adapter);
        viewPagerIndicator.setViewPager(viewPager);
    }

    public void refreshFeaturedContent() {
        // Null until onAttachedToWindow has run the query, so calls made before that do nothing.
        if (realmCommunications == null) {
            return;
        }
        List entities = EntitiesFactory.entitiesForRealmObjects(realmCommunications);
        if (adapter != null) {
            adapter.setData(null);
            adapter.setData(entities);
            adapter.notifyDataSetChanged();
        }
    }

    // endregion
}
