/*
 * Shows one page of a training's install dialog, where the user picks a language and whether to
 * include media before the download starts. onCreate loads the training from the UID in its
 * arguments. onViewCreated then rebuilds the root layout with a download-options view and a
 * language picker and calls configure, so the training must already be loaded. A language change
 * is written to the training inside a Realm transaction. Continue, or a tap on the download image,
 * starts the download with the chosen media flag and posts the next-page event on the default
 * EventBus. A web-content training skips the choice: configure starts the download with the flag
 * false and advances at once.
 */
package com.cylelix.lom.dialogs.install.pages;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.TrainingType;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.trainingDetail.settings.SettingsDownloadView;
import com.cylelix.lom.trainingDetail.settings.SettingsLanguageView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InstallSettingsPageFragment extends AbstractFragment implements SettingsLanguageView.Listener
{
    /**
     * Argument key for the training UID, written by newInstance and read back in onCreate.
     */
    protected static final String ARG_TRAINING_ID = "arg_training_id";

    @BindView(R.id.root_layout) LinearLayout rootLayout;
    @BindView(R.id.button) Button continueButton;
    @BindView(R.id.download_image) ImageView downloadImageView;

    private SettingsDownloadView download;
    private SettingsLanguageView languages;

    protected Training training;

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_install_setting_dialog;
    }

    /**
     * Only the training's UID goes into the arguments, not the object itself. The optional bundle
     * is nested under its own key only when it is non-null.
     */
    public static InstallSettingsPageFragment newInstance(Training training, Bundle args)
    {
        InstallSettingsPageFragment fragment = new InstallSettingsPageFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TRAINING_ID, training.getUid());
        if (args != null)
        {
            arguments.putBundle("arg_options", args);
        }
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String trainingId = getArguments().getString(ARG_TRAINING_ID);
        // The training is looked up again from its UID so the page can be rebuilt from its
        // arguments alone. The views created in onViewCreated and every handler dereference this
        // field.
        training = (Training) EntitiesFactory.entityForUID("Training", trainingId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Cleared first so the layout holds only the two settings views added below.
        rootLayout.removeAllViews();

        download = new SettingsDownloadView(getContext());
        download.setDrawBottomSeparator(false);
        rootLayout.addView(download);
        // With streaming disabled the download view is hidden, yet it is still configured in
        // configure and still read by onContinueClick.
        if(AppConfig.sharedInstance().disableVideoStreaming())
        {
            download.setVisibility(View.GONE);
        }

        languages = new SettingsLanguageView(getContext());
        languages.configureWithTraining(training, true, true, false);
        languages.setDrawBottomSeparator(false);
        languages.setListener(this);
        rootLayout.addView(languages);

        configure();
    }

    @Override
    protected void configureStyle()
    {
        StyleManager styleManager = StyleManager.sharedInstance();

        styleManager.configureButton(continueButton, "training.popup.button");
        continueButton.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.continue")));

        GradientDrawable dividerDrawable = new GradientDrawable();
        // Only the height of this drawable is set; the divider color is a fixed value rather than
        // a style key.
        dividerDrawable.setSize(0, getResources().getDimensionPixelSize(R.dimen.training_detail_settings_divider_height));
        dividerDrawable.setColor(Color.parseColor("#e5e5e5"));
        rootLayout.setDividerDrawable(dividerDrawable);
        // Dividers appear before, between and after the two settings views.
        rootLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);

        DrawableUtils.tintImageDrawable(downloadImageView, styleManager.colorForKey("trainingDetail.download.picto"));
    }

    private void configure()
    {
        download.configureWithTraining(training);
        languages.configureWithTraining(training, true, true, false);

        // Web-content trainings get no media choice: the download starts with the flag false and
        // the dialog moves to the next page right away.
        if(TrainingType.fromInteger(training.getType()) == TrainingType.WEB_CONTENT)
        {
            UpdateManager.sharedInstance().startDownloadProcessForTraining(training, false);
            EventBus.getDefault().post(InstallDialogFragment.nextPageEvent());
            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("TrainingInstallWithMedias", "Action", params, false);
        }
    }

    @Override
    public void onLanguageChanged(int view, String languageCode, String languageName)
    {
        // Realm only accepts changes to a managed object inside a write transaction, so the setter
        // is wrapped by begin and commit on the same default realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        training.setCurrentLanguageCode(languageCode);
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingInstallLanguageChanged", "Action", params, false);
    }

    @OnClick({R.id.download_image, R.id.button})
    public void onContinueClick()
    {
        // includeMedias is read again for the tracking event below, so the download and the logged
        // event name both follow the same checkbox state.
        UpdateManager.sharedInstance().startDownloadProcessForTraining(training, download.includeMedias());
        EventBus.getDefault().post(InstallDialogFragment.nextPageEvent());

        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent(download.includeMedias() ? "TrainingInstallWithMedias" : "TrainingInstallWithoutMedias", "Action", params, false);
    }
}
