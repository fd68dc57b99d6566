/*
 * Links SearchLoadingView's single animation field to the child with the search_loading id and
 * clears it on unbind. Binding throws if that child is missing or not a LottieAnimationView;
 * calling unbind a second time throws IllegalStateException.
 */
package com.cylelix.lom.search.views;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;

public class SearchLoadingView_ViewBinding implements Unbinder {
  private SearchLoadingView target;

  public SearchLoadingView_ViewBinding(SearchLoadingView target) {
    this(target, target);
  }

  public SearchLoadingView_ViewBinding(SearchLoadingView target, View source) {
    this.target = target;

    target.loadingView = Utils.findRequiredViewAsType(source, R.id.search_loading, "field 'loadingView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    SearchLoadingView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingView = null;
  }
}
