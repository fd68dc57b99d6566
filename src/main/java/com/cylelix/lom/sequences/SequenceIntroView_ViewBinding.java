/*
 * Binds a SequenceIntroView's annotated fields to the matching views in a source view. It fails
 * with a message naming the field when a view is missing or has the wrong type. It also routes
 * start-button clicks to startSequence through a debouncing listener. unbind nulls every bound
 * field and detaches that click listener. It may run only once; a second call throws
 * IllegalStateException.
 */
package com.cylelix.lom.sequences;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.CountdownView;

public class SequenceIntroView_ViewBinding implements Unbinder {
    private SequenceIntroView target;

    /**
     * Kept so that unbind can remove the click listener after the target's startButton field is
     * nulled.
     */
    private View startButtonView;

    public SequenceIntroView_ViewBinding(SequenceIntroView target) {
        // Uses the target itself as the view tree to search.
        this(target, target);
    }

    public SequenceIntroView_ViewBinding(final SequenceIntroView target, View source) {
        this.target = target;

        View view;
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
        target.sequenceDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.sequence_description_text_view, "field 'sequenceDescriptionTextView'", TextView.class);
        // Looked up once as a plain View, because it serves both as the startButton field and as
        // the source of clicks.
        view = Utils.findRequiredView(source, R.id.start_button, "field 'startButton' and method 'startSequence'");
        target.startButton = Utils.castView(view, R.id.start_button, "field 'startButton'", Button.class);
        startButtonView = view;
        // The debouncing listener ignores repeated clicks that arrive in quick succession, so
        // startSequence is not triggered twice by a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.startSequence();
            }
        });
        target.introSupportLayout = Utils.findRequiredViewAsType(source, R.id.intro_layout, "field 'introSupportLayout'", LinearLayout.class);
        target.countdownView = Utils.findRequiredViewAsType(source, R.id.countdown_text_view, "field 'countdownView'", CountdownView.class);
    }

    @Override
    public void unbind() {
        SequenceIntroView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so any later unbind call hits the exception above.
        this.target = null;

        target.titleTextView = null;
        target.sequenceDescriptionTextView = null;
        target.startButton = null;
        target.introSupportLayout = null;
        target.countdownView = null;

        startButtonView.setOnClickListener(null);
        startButtonView = null;
    }
}
