/*
 * A settings row with a fixed icon and a localized title, both set in the constructor, whose tap
 * is handed to a listener that can be set at any time after construction.
 */
package com.cylelix.lom.trainingDetail.settings;

import android.content.Context;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsView;
import com.cylelix.lom.utils.localization.LocalizationManager;

/**
 * Settings row: archive the training, i.e. remove it from the device; a tap tells the listener.
 */
public class SettingsArchiveView extends AbstractSettingsView {

    public interface Listener {
        void onArchiveClick();
    }

    /**
     * Read at tap time, so a listener set later still gets the taps; while it is null a tap does
     * nothing.
     */
    private Listener listener;

    public SettingsArchiveView(Context context) {
        super(context);
        setIcon("ui/settings/archive.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.archive.caption"));
        // The whole row is clickable, not only its icon or title.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArchiveClick();
                }
            }
        });
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_button;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
