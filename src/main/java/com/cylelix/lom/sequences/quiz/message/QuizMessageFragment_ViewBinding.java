/*
 * Fills a QuizMessageFragment's view fields from a source view hierarchy by resource id and sends
 * clicks on its button to the fragment's onNextClick. The constructor does every lookup at once.
 * unbind undoes this by nulling each field it set and removing the click listener. A binding
 * object can be unbound only once.
 */
package com.cylelix.lom.sequences.quiz.message;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.AvatarLettersView;

public class QuizMessageFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields this binding fills; unbind sets it to null, and that null is how a
   * second unbind is detected.
   */
  private QuizMessageFragment target;

  /**
   * Keeps the clicked view so unbind can remove its listener after target.button has already been
   * nulled.
   */
  private View buttonView;

  public QuizMessageFragment_ViewBinding(final QuizMessageFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at once if the id is missing or the view has the wrong type, and
    // the quoted text names the field in that error.
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.countTextView = Utils.findRequiredViewAsType(source, R.id.count_text_view, "field 'countTextView'", TextView.class);
    target.opponentAvatarImageView = Utils.findRequiredViewAsType(source, R.id.opponent_avatar_image_view, "field 'opponentAvatarImageView'", AvatarLettersView.class);
    target.opponentNameTextView = Utils.findRequiredViewAsType(source, R.id.opponent_name_text_view, "field 'opponentNameTextView'", TextView.class);
    target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_text_view, "field 'messageEditText'", EditText.class);
    // The button is fetched first as a plain View because one lookup serves both the button field
    // and the click handler; castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.button, "field 'button' and method 'onNextClick'");
    target.button = Utils.castView(view, R.id.button, "field 'button'", Button.class);
    buttonView = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // handled, so onNextClick does not run twice for one double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
    target.headerLayout = Utils.findRequiredViewAsType(source, R.id.header_layout, "field 'headerLayout'", LinearLayout.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", LinearLayout.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies the fragment to a local so its fields can still be cleared after this.target is
    // nulled.
    QuizMessageFragment target = this.target;
    // A second unbind call ends here with an exception, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.countTextView = null;
    target.opponentAvatarImageView = null;
    target.opponentNameTextView = null;
    target.messageEditText = null;
    target.button = null;
    target.headerLayout = null;
    target.contentLayout = null;
    target.rootLayout = null;

    // Removing the listener drops the anonymous class, which holds a reference to the fragment, so
    // the view no longer keeps the fragment reachable.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
