/*
 * Shows a full-screen message popup with optional image, closed by tapping its content area. A
 * caller stores the text and image with showMessage before the view exists. onViewCreated then
 * renders the text through one of two markup parsers and either shows or removes the image. The
 * popupDisplayed flag is cleared on create and set once the view is filled, so dismissMessage acts
 * at most once per display: it notifies the optional dismiss listener, then navigates back.
 * Colors, the corner radius and both parsers come from StyleManager and MarkupParserManager in
 * configureStyle.
 */
package com.cylelix.lom.dialogs.messages;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galrora.markupparser.MarkupParser;
import com.galrora.markupparser.MarkupParserManager;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.Utils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class MessagePopupFragment extends AbstractFragment {

    private String message;
    /**
     * Optional; when null, onViewCreated picks the no-image parser and hides the image view.
     */
    private Drawable image;

    /**
     * True only between onViewCreated filling the view and the first dismissMessage call; guards
     * against a repeated dismiss.
     */
    private boolean popupDisplayed;

    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Looked up by name in configureStyle; onViewCreated reads one of them, so both stay null
     * until configureStyle has run.
     */
    private MarkupParser defaultParser, noImageParser;

    public static MessagePopupFragment newInstance() {
        return new MessagePopupFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message_popup;
    }

    @BindView(R.id.background_image_view)
    protected ImageView background;
    @BindView(R.id.content_layout)
    protected View contentView;
    @BindView(R.id.help_image_view)
    protected ImageView helpImageView;
    @BindView(R.id.message_text_view)
    protected TextView messageTextView;

    /**
     * The view binding's click listener on the content layout routes taps here.
     */
    @OnClick(R.id.content_layout)
    protected void dismiss() {
        dismissMessage();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset so a recreated fragment cannot be dismissed before its view has been filled.
        this.popupDisplayed = false;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reads the values stored by showMessage, so that call has to come before the view is
        // created. With no image, the text goes through the no-image parser and the image view is
        // removed from layout.
        if (this.image != null) {
            StyleManager.sharedInstance().configureTextViewWithParser(this.messageTextView, this.message, this.defaultParser);
            helpImageView.setImageDrawable(this.image);
        }
        else {
            StyleManager.sharedInstance().configureTextViewWithParser(this.messageTextView, this.message, this.noImageParser);
            helpImageView.setVisibility(View.GONE);
        }

        // Set last, so a dismiss only takes effect once the content is on screen.
        this.popupDisplayed = true;
    }

    @Override
    protected void configureStyle() {
        background.setBackgroundColor(StyleManager.sharedInstance().colorForKey("messagePopup.background"));
        // The configured radius is passed through Utils.dpToPixel before it becomes the drawable's
        // corner radius.
        int cornerRadius = Utils.dpToPixel(getActivity(), StyleManager.sharedInstance().integerForKey("messagePopup.content.radius"));
        // A new GradientDrawable gives the content area a filled, rounded background in the
        // configured color.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(StyleManager.sharedInstance().colorForKey("messagePopup.content.color"));
        drawable.setCornerRadius(cornerRadius);
        contentView.setBackground(drawable);
        messageTextView.setTextColor(StyleManager.sharedInstance().colorForKey("messagePopup.text"));
        this.defaultParser = MarkupParserManager.registeredMarkupParser("messagePopupParser");
        this.noImageParser = MarkupParserManager.registeredMarkupParser("messagePopupNoImageParser");
    }

    /**
     * Only stores the values; nothing is drawn until onViewCreated reads them.
     */
    public void showMessage(String message, Drawable image) {
        this.message = message;
        this.image = image;
    }

    public void dismissMessage() {
        // Returns early when the view was never filled or a dismiss already ran, so the listener
        // and goBack each happen once.
        if (!this.popupDisplayed) {
            return;
        }
        this.popupDisplayed = false;
        if (this.dismissListener != null) {
            // There is no DialogInterface here, so the listener receives null.
            this.dismissListener.onDismiss(null);
        }
        NavigationUtils.goBack();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }
}
