/*
 * Shows a single push message: its creation date, formatted for the current learner's language,
 * above the message text. The date and text travel in the fragment's arguments and are copied into
 * fields in onCreate. They are written into the bound text views once the view exists.
 */
package com.cylelix.lom.dialogs.push;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushsDialogMessageFragment extends AbstractFragment {

    private static final String DATE_KEY = "created";
    private static final String MESSAGE_KEY = "message";
    private String dateMessage;
    private String message;
    @BindView(R.id.date_text_view) protected TextView dateTextView;
    @BindView(R.id.message_text_view) protected TextView messageTextView;

    public PushsDialogMessageFragment() {
        // Required empty public constructor
    }

    /**
     * The values go through the arguments bundle, which the framework restores when it recreates
     * the fragment with the empty constructor.
     */
    public static PushsDialogMessageFragment newInstance(String dateMessage, String message) {

        Bundle args = new Bundle();
        args.putString(DATE_KEY, dateMessage);
        args.putString(MESSAGE_KEY, message);
        PushsDialogMessageFragment fragment = new PushsDialogMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay null.
        if (args != null) {
            this.dateMessage = args.getString(DATE_KEY);
            this.message = args.getString(MESSAGE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_pushs_dialog_message, container, false);
        // Binds the annotated text views to the inflated layout before the layout is returned.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Date d = new Date();
        // The date string holds seconds since the epoch and is scaled to milliseconds, so
        // "1500000000" becomes 1500000000000; a null or non-numeric string throws
        // NumberFormatException.
        d.setTime(Long.valueOf(this.dateMessage) * 1000);
        // The pattern comes from the localized short date format, and month or day names follow
        // the learner's default language.
        SimpleDateFormat sdf = new SimpleDateFormat(LocalizationManager.sharedInstance().localizedString("globals.dateFormatShort"), new Locale(Learner.currentLearner().getDefaultLanguageCode()));
        this.dateTextView.setText(sdf.format(d));
        this.messageTextView.setText(this.message);
    }

    @Override
    protected void configureStyle() {
        StyleManager.sharedInstance().configureLabel(this.dateTextView, "pushPopup.title.text", "body");
        StyleManager.sharedInstance().configureLabel(this.messageTextView, "pushPopup.content.text", "body");
        // getView() is null if styling runs before the view exists, so the background is set only
        // when the view is there.
        if (getView() != null) {
            getView().setBackgroundColor(StyleManager.sharedInstance().colorForKey("pushPopup.content.color"));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_pushs_dialog_message;
    }
}
