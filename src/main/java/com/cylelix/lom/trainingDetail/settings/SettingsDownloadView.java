package com.cylelix.lom.trainingDetail.settings;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSwitchView;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * Settings row: keep the training's medias on the device. The switch shows whether they are kept;
 * only a change by the user reaches the listener.
 */
public class SettingsDownloadView extends AbstractSettingsSwitchView {

    public interface Listener {
        void onDownloadStateChanged(boolean checked);
    }

    private Listener listener;

    /**
     * A single shared instance, so setChecked can detach it and then attach the same listener
     * again.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (listener != null) {
                listener.onDownloadStateChanged(isChecked);
            }
        }
    };

    public SettingsDownloadView(Context context) {
        super(context);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_download;
    }

    public void configureWithTraining(Training training) {
        setIcon("ui/settings/offline_mode.png");
        // The title is localized in the training's current language.
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.offlineMode.caption", training.getCurrentLanguageCode()));
        // The subtitle is hidden only when the layout has one.
        if (subtitleTextView != null) {
            subtitleTextView.setVisibility(View.GONE);
        }
        // The stored state is set before the listener is attached, so showing it never reaches the
        // listener.
        setChecked(training.isOfflineVideos());
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Sets the switch without telling the listener, e.g. to put it back when the user cancels.
     */
    public void setChecked(boolean checked) {
        // Detach, set, reattach: without this a change made in code would fire
        // onDownloadStateChanged as if the user had switched.
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(checked);
        switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Whether the medias are to be downloaded with the training.
     */
    public boolean includeMedias() {
        // Reads the switch itself, so it reflects the user's last toggle rather than
        // training.isOfflineVideos().
        return switchView.isChecked();
    }
}
