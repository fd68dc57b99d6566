/*
 * Settings row that shows the current learner's Open Badges status and forwards clicks on the
 * value to an optional Listener. configure turns the learner's stored integer status into an
 * OpenBadgesStatus and displays the upper-cased localized label for that status. The status is
 * read only when configure runs, so the label changes only if configure is called again.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.types.OpenBadgesStatus;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class OpenBadgesSettingsView extends AbstractSettingsValueView {

    /**
     * Optional; when it is null, clicks do nothing.
     */
    private Listener listener;

    public OpenBadgesSettingsView(Context context) {
        super(context);
    }

    public OpenBadgesSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenBadgesSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_value;
    }

    public void configure() {
        setIcon("ui/profile/open_badges.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.openBadges.caption"));
        // The learner stores the status as an integer; fromInteger maps it to the enum that
        // supplies the localization key.
        OpenBadgesStatus status = OpenBadgesStatus.fromInteger(Learner.currentLearner().getOpenBadgesStatus());
        setValue(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString(status.getLocalizableKey())));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Bound through the generated view binding to the R.id.value view, which shows the status
     * label.
     */
    @OnClick(R.id.value)
    public void onValueClick() {
        if (listener != null) {
            listener.onOpenBadgesClick();
        }
    }

    public interface Listener {
        void onOpenBadgesClick();
    }
}
