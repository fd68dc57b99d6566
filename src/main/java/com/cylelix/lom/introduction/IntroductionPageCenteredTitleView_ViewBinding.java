/*
 * Binds the page's title, separator and subtitle views on top of the superclass bindings and
 * releases them on unbind.
 */
package com.cylelix.lom.introduction;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class IntroductionPageCenteredTitleView_ViewBinding extends IntroductionPageView_ViewBinding {
  private IntroductionPageCenteredTitleView target;

  public IntroductionPageCenteredTitleView_ViewBinding(IntroductionPageCenteredTitleView target) {
    // With one argument, the view is both the target and the root searched for ids.
    this(target, target);
  }

  public IntroductionPageCenteredTitleView_ViewBinding(IntroductionPageCenteredTitleView target, View source) {
    super(target, source);

    this.target = target;

    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleTextView'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    IntroductionPageCenteredTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.separatorView = null;
    target.subtitleView = null;

    // The superclass unbind runs last, after this class has released its own fields.
    super.unbind();
  }
}
