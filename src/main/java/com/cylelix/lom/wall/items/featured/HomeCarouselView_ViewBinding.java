/*
 * Finds three child views of a HomeCarouselView by id in a source view and stores them in its
 * fields; each lookup checks that the view exists and has the expected class. unbind then clears
 * those fields. It can run only once per binding.
 */
package com.cylelix.lom.wall.items.featured;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.github.jrejaud.viewpagerindicator2.CirclePageIndicator;

public class HomeCarouselView_ViewBinding implements Unbinder {
  private HomeCarouselView target;

  @UiThread
  public HomeCarouselView_ViewBinding(HomeCarouselView target) {
    // The one-argument form looks for the views inside the target itself.
    this(target, target);
  }

  @UiThread
  public HomeCarouselView_ViewBinding(HomeCarouselView target, View source) {
    this.target = target;

    // A missing id or a view of another class throws, with the field name in the message.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.home_carousel_view_pager, "field 'viewPager'", ViewPager.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.home_carousel_view_pager_indicator, "field 'viewPagerIndicator'", CirclePageIndicator.class);
    target.dummyFeaturedView = Utils.findRequiredViewAsType(source, R.id.home_carousel_dummy, "field 'dummyFeaturedView'", HomeFeaturedView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeCarouselView target = this.target;
    // A second unbind throws because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.dummyFeaturedView = null;
  }
}
