/*
 * Shows a progress indicator with a styled title, inflated from its own layout by every
 * constructor.
 */
package com.cylelix.lom.sequences.tagCloud.suggestions;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class SequenceTagCloudConnectingView extends RelativeLayout {

    @BindView(R.id.view_connecting_progress)
    protected ProgressBar progressBar;

    @BindView(R.id.view_connecting_title)
    protected TextView titleTextView;

    // CONSTRUCTOR

    public SequenceTagCloudConnectingView(Context context) {
        super(context);
        init();
    }

    public SequenceTagCloudConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SequenceTagCloudConnectingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // VIEW LIFECYCLE

    private void init(){
        // The layout is inflated before binding so the progress bar and title exist when
        // ButterKnife looks them up by id.
        inflate(getContext(), R.layout.view_connecting, this);
        ButterKnife.bind(this);
    }

    // STYLE

    public void configure(StyleManager styleManager, String title){
        // The title is styled first and then given its text. Both steps need init to have bound
        // titleTextView.
        styleManager.configureTextView(titleTextView, "placeholders.text");
        setTitle(title);
    }

    // UTILITIES

    public void setTitle(String title){
        titleTextView.setText(title);
    }

}
