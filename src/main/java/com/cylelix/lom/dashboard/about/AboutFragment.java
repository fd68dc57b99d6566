/*
 * Fills the page's text view with the localized about text, formatted through StyleManager by the
 * markup parser registered under the about key; the page adds no other content.
 */
package com.cylelix.lom.dashboard.about;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.configurationManager.ParsersConfigurator;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.galrora.markupparser.MarkupParserManager;

/**
 * Dashboard page presenting the application, with the text of the "about" parser.
 */
public class AboutFragment extends AbstractFragment {

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass call comes first so the inflated layout is ready before its text view is
        // looked up.
        super.onViewCreated(view, savedInstanceState);
        TextView aboutTextView = view.findViewById(R.id.aboutText);
        StyleManager.sharedInstance().configureTextViewWithParser(aboutTextView,
                LocalizationManager.sharedInstance().localizedString("AboutViewController.text"),
                MarkupParserManager.registeredMarkupParser(ParsersConfigurator.ABOUT_PARSER_KEY));
    }

    /**
     * Empty: all the styling this page gets is applied in onViewCreated.
     */
    @Override
    protected void configureStyle() {
    }
}
