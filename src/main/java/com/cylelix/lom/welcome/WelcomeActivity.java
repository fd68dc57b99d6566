/*
 * Shows the welcome screen: it marks the welcome as seen, inflates the layout, applies themed
 * colours and button style, then fills in the localized title, the button label and the background
 * image. Views are looked up once in retrieveViews and kept in fields. configureStyle and
 * configureContent both rely on those fields, so the lookup must run first. The continue button
 * hands the activity's options to the main screen and closes this one.
 */
package com.cylelix.lom.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.preferences.PreferencesUtils;

public class WelcomeActivity extends AbstractActivity {

    /**
     * Builds the launch intent, storing the caller's options bundle under the "arg_options" extra.
     */
    public static Intent getIntent(Context context, Bundle options) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("arg_options", options);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is written before any view is built, so opening this screen marks the welcome
        // as seen even if the user never presses continue.
        PreferencesUtils.set("has_seen_welcome", true);

        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_welcome);
        // Must run before the configure calls below, which dereference the view fields it assigns.
        retrieveViews();
        configureStyle(StyleManager.sharedInstance());
        configureContent(StyleManager.sharedInstance(), AssetsManager.Companion.sharedInstance(), LocalizationManager.sharedInstance());

        endButton.setOnClickListener(goToNextStep);
    }

    private void retrieveViews() {
        background = findViewById(R.id.background);
        gradientOverlay = findViewById(R.id.gradientOverlay);
        contentContainer = findViewById(R.id.contentContainer);
        content = findViewById(R.id.content);
        endButton = findViewById(R.id.endButton);
    }

    private void configureStyle(StyleManager manager) {
        manager.styleAlignForTextView(content, "welcome.title.text");
        manager.configureButton(endButton, null,"welcome.button", true);
        configureOverlays(manager);
    }

    private void configureOverlays(StyleManager manager) {
        int color1 = manager.colorForKey("welcome.overlay1");
        int color2 = manager.colorForKey("welcome.overlay2");
        // The gradient runs from color2 at the bottom to color1 at the top. The content container
        // below is filled with the same color2, so the overlay's bottom edge matches it.
        gradientOverlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] {
        color2, color1 }));
        contentContainer.setBackgroundColor(color2);
    }

    private void configureContent(StyleManager manager, AssetsManager assets, LocalizationManager localization) {
        String title = localization.localizedString("WelcomeViewController.title.text");
        // Placeholders in the localized title are substituted without escaping, and the markup
        // parser then turns its tags into styled text.
        title = StringUtils.resolvedStringPlaceholders(title, StringUtils.EscapingMethod.NoEscaping, true);
        manager.configureTextViewWithParser(content, title, MarkupParser.defaultMarkupParser());
        endButton.setText(localization.localizedString("globals.continue"));
        assets.setImageFromFileFresco("customer/welcome/welcome_background.jpg", background);
    }

    private SimpleDraweeView background;
    private View gradientOverlay;
    private LinearLayout contentContainer;
    private TextView content;
    private Button endButton;

    /**
     * Continue opens the main screen with the activity's options and finishes this activity, so
     * going back does not return to the welcome.
     */
    private View.OnClickListener goToNextStep = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NavigationUtils.showMainActivity(WelcomeActivity.this, options);
            finish();
        }
    };
}
