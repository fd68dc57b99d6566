/*
 * Binds InstallDownloadPageFragment's six view fields to their ids in its layout. It routes clicks
 * on the button to onCancelClick through a debouncing listener. Each lookup throws if the id is
 * missing or the view has the wrong type. The button view is kept separately so unbind can remove
 * its listener after the fragment's fields are cleared.
 */
package com.cylelix.lom.dialogs.install.pages;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.lom.R;
import com.cylelix.lom.views.CircularProgressBar;

public class InstallDownloadPageFragment_ViewBinding implements Unbinder {
  private InstallDownloadPageFragment target;

  private View continueButtonView;

  @UiThread
  public InstallDownloadPageFragment_ViewBinding(final InstallDownloadPageFragment target,
      View source) {
    this.target = target;

    View view;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircularProgressBar.class);
    target.percentTextView = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percentTextView'", TextView.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressTextView'", TextView.class);
    // The button is found first as a plain View because it serves both the continueButton field
    // and the click handler. castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.button, "field 'continueButton' and method 'onCancelClick'");
    target.continueButton = Utils.castView(view, R.id.button, "field 'continueButton'", Button.class);
    continueButtonView = view;
    // The debouncing listener ignores rapid repeat taps, so one quick burst does not post several
    // dismiss events and tracking calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
    target.downloadCompletedLottieView = Utils.findRequiredViewAsType(source, R.id.download_completed, "field 'downloadCompletedLottieView'", LottieAnimationView.class);
    target.downloadProgressLayout = Utils.findRequiredViewAsType(source, R.id.download_progress_layout, "field 'downloadProgressLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InstallDownloadPageFragment target = this.target;
    // target is set to null on the first unbind, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.percentTextView = null;
    target.progressTextView = null;
    target.continueButton = null;
    target.downloadCompletedLottieView = null;
    target.downloadProgressLayout = null;

    // Removing the listener drops the button's reference to the fragment, which the anonymous
    // click listener holds.
    continueButtonView.setOnClickListener(null);
    continueButtonView = null;
  }
}
