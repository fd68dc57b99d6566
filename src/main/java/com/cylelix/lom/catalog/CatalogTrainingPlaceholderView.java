/*
 * Shows a catalog placeholder panel with a message and one button that opens a random training, or
 * training registration when none is returned. init inflates and binds the layout, loads two Realm
 * query results from the default Realm and then styles the views. The button caption depends on
 * both result sets. It is set once during styling and set again from a change listener on
 * availableTrainings, which is registered only while the view is attached to a window.
 */
package com.cylelix.lom.catalog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.model.realm.RealmTraining;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class CatalogTrainingPlaceholderView extends FrameLayout {

    @BindView(R.id.catalog_training_placeholder_button)
    Button actionButton;

    @BindView(R.id.catalog_training_placeholder_text)
    TextView messageTextView;

    @BindView(R.id.catalog_training_placeholder_layout)
    LinearLayout rootLayout;

    /**
     * Results of Training.allRealmTrainings on the default Realm; the caption listener hangs on
     * this set.
     */
    private RealmResults<RealmTraining> availableTrainings;
    /**
     * Read by updateActionButton alongside availableTrainings; its own changes reach the caption
     * only when the listener on availableTrainings fires.
     */
    private RealmResults<RealmTraining> notStartedNotTestTrainings;

    /**
     * Ignores the delivered results and recomputes the caption from both stored result sets.
     */
    private RealmChangeListener<RealmResults<RealmTraining>> changeListener = trainings -> updateActionButton();

    /**
     * Every constructor calls init, so the layout, bindings and queries exist whether the view is
     * built from XML or from code.
     */
    public CatalogTrainingPlaceholderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CatalogTrainingPlaceholderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CatalogTrainingPlaceholderView(Context context) {
        super(context);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach limits caption updates to the time the view
        // is on screen.
        if (availableTrainings != null) {
            availableTrainings.addChangeListener(changeListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (availableTrainings != null) {
            // Removes every listener on these results, not only changeListener, before the view
            // detaches.
            availableTrainings.removeAllChangeListeners();
        }
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        // Inflation must come first, since binding looks up the button, text and layout among the
        // inflated children.
        inflate(context, R.layout.view_catalog_training_placeholder, this);
        ButterKnife.bind(this);
        availableTrainings = Training.allRealmTrainings(RealmManager.sharedInstance().getDefaultRealm());
        // Both result sets must be assigned before configureStyle, because updateActionButton
        // dereferences them.
        notStartedNotTestTrainings = Training.getNotStartedNotTestTrainings(RealmManager.sharedInstance().getDefaultRealm());
        configureStyle();
    }

    private void configureStyle() {
        int smallPadding = getResources().getDimensionPixelSize(R.dimen.catalog_training_placeholder_padding);
        rootLayout.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        StyleManager styleManager = StyleManager.sharedInstance();
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        rootLayout.setBackgroundColor(styleManager.colorForKey("catalog.placeholder.background"));
        styleManager.configureTextView(messageTextView, "catalog.placeholder.text");
        styleManager.configureAlignment(messageTextView, styleManager.alignmentForKey("catalog.placeholder.text"));
        // Sets the first caption here, so the button has text before any Realm change arrives.
        updateActionButton();
        messageTextView.setText(localizationManager.localizedString("CatalogueViewControllerTrainingsCell.noResult.caption"));
    }

    private void updateActionButton() {
        StyleManager styleManager = StyleManager.sharedInstance();
        LocalizationManager localizationManager = LocalizationManager.sharedInstance();

        // Picks the first key only when both sets are non-empty: 5 trainings with 2 not started
        // and not tests gives noResult.button, while 0 trainings, or 5 with none qualifying, gives
        // noTrainings.
        String key = !availableTrainings.isEmpty() && !notStartedNotTestTrainings.isEmpty() ? "CatalogueViewControllerTrainingsCell.noResult.button.caption" : "CatalogueViewControllerTrainingsCell.noResult.noTrainings.button.caption";
        styleManager.configureButton(actionButton, localizationManager.localizedString(key), "catalog.placeholder.button", true);

    }

    @OnClick(R.id.catalog_training_placeholder_button)
    public void onButtonClick() {
        // A null result sends the user to registration; otherwise the Realm object is converted to
        // a Training entity before navigating.
        RealmTraining training = Training.getRandomTraining(RealmManager.sharedInstance().getDefaultRealm());
        if (training == null) {
            NavigationUtils.showTrainingRegistration(getContext());
        } else {
            NavigationUtils.showTraining(getContext(), (Training) EntitiesFactory.entityForRealmObject(training));
        }
    }

}
