/*
 * Wires the views of VideoIntroductionActivity's layout into its fields and the start button's
 * click to onStartButtonClick, and undoes both in unbind. Each lookup fails with a message naming
 * the field when the view is absent or has the wrong type. The single-argument constructor binds
 * against the activity window's decor view.
 */
package com.cylelix.lom.videoIntroduction;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.lom.R;

public class VideoIntroductionActivity_ViewBinding implements Unbinder {
  private VideoIntroductionActivity target;

  private View startButtonView;

  @UiThread
  public VideoIntroductionActivity_ViewBinding(VideoIntroductionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoIntroductionActivity_ViewBinding(final VideoIntroductionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'onStartButtonClick'");
    target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
    startButtonView = view;
    // The debouncing listener drops further clicks until the main thread runs again, so a quick
    // double tap triggers the start action once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartButtonClick();
      }
    });
    target.logoImageView = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logoImageView'", SimpleDraweeView.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'animationView'", ImageView.class);
    target.gradientView = Utils.findRequiredView(source, R.id.gradient, "field 'gradientView'");
    target.placeholderImageView = Utils.findRequiredViewAsType(source, R.id.placeholder, "field 'placeholderImageView'", SimpleDraweeView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'loadingView'", LottieAnimationView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoIntroductionActivity target = this.target;
    // Unbinding twice throws, because the target is cleared first. The fields and the click
    // listener are then nulled, so the binding holds no views afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startButton = null;
    target.logoImageView = null;
    target.animationView = null;
    target.gradientView = null;
    target.placeholderImageView = null;
    target.loadingView = null;

    startButtonView.setOnClickListener(null);
    startButtonView = null;
  }
}
