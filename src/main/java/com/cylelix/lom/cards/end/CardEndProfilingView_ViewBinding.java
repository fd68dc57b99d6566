/*
 * Binds a CardEndProfilingView to its layout on top of the parent end-card binding. The
 * constructor finds each required view by id, stores it in the target's annotated field, and
 * attaches debouncing click listeners that call onBackButtonClick, onRetryButtonClick and
 * onButtonClick for the two back buttons and the restart button. unbind clears those fields,
 * detaches the three listeners and then hands off to the parent, after which the binding cannot be
 * reused.
 */
package com.cylelix.lom.cards.end;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class CardEndProfilingView_ViewBinding extends CardEndView_ViewBinding {
  private CardEndProfilingView target;

  private View backDoubleButtonView;
  private View retryDoubleButtonView;
  private View backButtonView;

  public CardEndProfilingView_ViewBinding(CardEndProfilingView target) {
    // The view is both the target and the root in which the ids are searched.
    this(target, target);
  }

  public CardEndProfilingView_ViewBinding(final CardEndProfilingView target, View source) {
    // The parent binds the shared end-card views first, so its fields are ready before this class
    // adds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, naming the field in its message, when
    // the id is missing or the view has another type, so the layout must contain every id below.
    target.profilingContainer = Utils.findRequiredViewAsType(source, R.id.profiling_container_linear_layout, "field 'profilingContainer'", LinearLayout.class);
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header_image_view, "field 'headerImageView'", ImageView.class);
    target.profilingTitleTextView = Utils.findRequiredViewAsType(source, R.id.profiling_title_text_view, "field 'profilingTitleTextView'", TextView.class);
    target.profilingProfileTextView = Utils.findRequiredViewAsType(source, R.id.profiling_profile_text_view, "field 'profilingProfileTextView'", TextView.class);
    target.profilingResultTextView = Utils.findRequiredViewAsType(source, R.id.profiling_result_text_view, "field 'profilingResultTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back_double_button, "field 'backDoubleButton' and method 'onBackButtonClick'");
    target.backDoubleButton = Utils.castView(view, R.id.back_double_button, "field 'backDoubleButton'", Button.class);
    // The raw view is kept so that unbind can still remove the listener after the target's field
    // has been set to null.
    backDoubleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.retry_double_button, "field 'retryDoubleButton' and method 'onRetryButtonClick'");
    target.retryDoubleButton = Utils.castView(view, R.id.retry_double_button, "field 'retryDoubleButton'", Button.class);
    retryDoubleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'backButton' and method 'onButtonClick'");
    target.backButton = Utils.castView(view, R.id.back_button, "field 'backButton'", Button.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick();
      }
    });
    target.doubleBoutonLayout = Utils.findRequiredViewAsType(source, R.id.double_button_layout, "field 'doubleBoutonLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardEndProfilingView target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profilingContainer = null;
    target.headerImageView = null;
    target.profilingTitleTextView = null;
    target.profilingProfileTextView = null;
    target.profilingResultTextView = null;
    target.backDoubleButton = null;
    target.retryDoubleButton = null;
    target.backButton = null;
    target.doubleBoutonLayout = null;

    backDoubleButtonView.setOnClickListener(null);
    backDoubleButtonView = null;
    retryDoubleButtonView.setOnClickListener(null);
    retryDoubleButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    // The parent is released last, the reverse of the constructor, which bound it first.
    super.unbind();
  }
}
