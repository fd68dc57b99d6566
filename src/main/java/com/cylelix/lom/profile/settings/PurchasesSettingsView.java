/*
 * A settings row with the restore-purchases icon and a localized caption. configure installs a
 * click handler that forwards to the listener and does nothing while no listener is set.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class PurchasesSettingsView extends SettingsView {

    private Listener listener;

    public PurchasesSettingsView(Context context) {
        super(context);
    }

    public void configure() {
        setIcon("ui/profile/restore_inapp.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.restore.caption"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so setListener works whether it is called
                // before or after configure.
                if(listener != null) listener.onRestorePurchasesClick();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_button;
    }

    public interface Listener {

        void onRestorePurchasesClick();

    }
}
