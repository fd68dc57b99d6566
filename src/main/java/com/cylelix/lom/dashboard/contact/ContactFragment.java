/*
 * Builds the contact page: a localized text formatted by the contact markup parser, an optional
 * rocket image, and three buttons. Each button is either hidden, when its action has nothing to
 * act on, or given a styled title and a click listener that posts an IntentEvent of its type on
 * the default EventBus. The mail and share buttons depend on the configured mail address and share
 * URL being non-empty, while rating is always offered.
 */
package com.cylelix.lom.dashboard.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ImageResources;
import com.cylelix.lom.events.IntentEvent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.ParsersConfigurator;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.galrora.markupparser.MarkupParserManager;

import org.greenrobot.eventbus.EventBus;

/**
 * Dashboard page to reach the makers of the application: write to them, share the application or
 * rate it. The main activity performs each of these through an IntentEvent.
 */
public class ContactFragment extends AbstractFragment {

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_contact;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LocalizationManager localization = LocalizationManager.sharedInstance();

        TextView contactTextView = view.findViewById(R.id.contactText);
        StyleManager.sharedInstance().configureTextViewWithParser(contactTextView, localization.localizedString("ContactViewController.text"),
                MarkupParserManager.registeredMarkupParser(ParsersConfigurator.CONTACT_PARSER_KEY));

        ImageView rocketImageView = view.findViewById(R.id.rocket);
        // The rocket appears only when the configuration enables it; otherwise GONE removes the
        // view from the layout instead of leaving empty space.
        if (ConfigurationManager.sharedInstance().showRocketInContactEnabled()) {
            rocketImageView.setImageDrawable(DrawableUtils.cachedDrawableForFile(ImageResources.CONTACT_ROCKET));
        } else {
            rocketImageView.setVisibility(View.GONE);
        }

        // A null or empty mail address hides the mail button, as there would be no recipient.
        configureButton(view.findViewById(R.id.mailButton), "ContactViewController.mail.button",
                !TextUtils.isEmpty(AppConfig.sharedInstance().contactMail()), IntentEvent.IntentEventType.SendContactMail);
        configureButton(view.findViewById(R.id.shareButton), "ContactViewController.share.button",
                !TextUtils.isEmpty(AppConfig.sharedInstance().shareApplicationUrl()), IntentEvent.IntentEventType.ShareApplication);
        // Rating has no configured value to check, so its button is always shown.
        configureButton(view.findViewById(R.id.rateButton), "SocialUtils.rateUs.rateApplication.button",
                true, IntentEvent.IntentEventType.RateApplication);
    }

    /**
     * Hidden buttons get no title or listener; visible ones get the localized title, the
     * defaultButton style and a listener.
     */
    private void configureButton(Button button, String titleKey, boolean available, IntentEvent.IntentEventType eventType) {
        if (!available) {
            button.setVisibility(View.GONE);
            return;
        }
        StyleManager.sharedInstance().configureButton(button, LocalizationManager.sharedInstance().localizedString(titleKey), "defaultButton", true);
        // Each click posts a new event carrying the type given for this button.
        button.setOnClickListener(v -> EventBus.getDefault().post(new IntentEvent(eventType)));
    }

    @Override
    protected void configureStyle() {
    }
}
