/*
 * Supplies the two pages of the install dialog's pager. Position 0 builds a settings page from the
 * training and options, and position 1 builds a download page that also gets the dialog type.
 * getItem creates a new fragment each time, and the state-saving pager base class decides when
 * pages are destroyed and recreated.
 */
package com.cylelix.lom.dialogs.install;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.dialogs.install.pages.InstallDownloadPageFragment;
import com.cylelix.lom.dialogs.install.pages.InstallSettingsPageFragment;

public class InstallDialogAdapter extends FragmentStatePagerAdapter {

    private Training training;
    private Bundle options;
    private InstallDialogType dialogType;

    public InstallDialogAdapter(FragmentManager fm, Training training, Bundle options, InstallDialogType dialogType) {
        super(fm);
        this.training = training;
        this.options = options;
        this.dialogType = dialogType;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 are mapped. Any other position falls through to null, and
        // getCount keeps the pager from asking for one.
        switch (position) {
            case 0:
                return InstallSettingsPageFragment.newInstance(training, options);
            case 1:
                return InstallDownloadPageFragment.newInstance(training, options, dialogType);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Fixed at two to match the cases in getItem. The dialog uses getCount() - 1 to jump
        // straight to the download page.
        return 2;
    }
}
