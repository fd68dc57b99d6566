/*
 * Connects SequenceTagCloudWordEntryView's annotated fields to the views in its inflated layout
 * and routes clear button clicks to onClearClick. The constructor looks up every view by id and
 * throws if one is missing or has the wrong type. unbind reverses this by nulling the fields and
 * detaching the click listener, and it may be called only once.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class SequenceTagCloudWordEntryView_ViewBinding implements Unbinder {
  private SequenceTagCloudWordEntryView target;

  /**
   * Keeps the clear button so unbind can remove its click listener after the target's fields are
   * cleared.
   */
  private View view7f0900cb;

  @UiThread
  public SequenceTagCloudWordEntryView_ViewBinding(SequenceTagCloudWordEntryView target) {
    // With no separate source given, the target view itself is searched for the child views.
    this(target, target);
  }

  @UiThread
  public SequenceTagCloudWordEntryView_ViewBinding(final SequenceTagCloudWordEntryView target,
      View source) {
    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootLayout'", LinearLayout.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarImageView'", AvatarLettersView.class);
    target.entryTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'entryTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_button, "field 'clearButton' and method 'onClearClick'");
    target.clearButton = Utils.castView(view, R.id.clear_button, "field 'clearButton'", ImageButton.class);
    view7f0900cb = view;
    // The debouncing listener drops a click that arrives too soon after another before it calls
    // onClearClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    target.charactersTextView = Utils.findRequiredViewAsType(source, R.id.characters, "field 'charactersTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SequenceTagCloudWordEntryView target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.avatarImageView = null;
    target.entryTextView = null;
    target.clearButton = null;
    target.charactersTextView = null;

    // The listener is detached so the button no longer calls into the old target.
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
  }
}
