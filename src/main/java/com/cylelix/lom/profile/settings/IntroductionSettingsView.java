/*
 * Settings row whose value label replays the introduction. configure sets the icon, the title and
 * the localized button caption shown as the value. A click on the value view is forwarded to an
 * optional Listener set by the owner.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsValueView;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class IntroductionSettingsView extends AbstractSettingsValueView {

    /**
     * Optional; when it is null, clicks on the value do nothing.
     */
    private Listener listener;

    public IntroductionSettingsView(Context context) {
        super(context);
    }

    public IntroductionSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroductionSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_settings_value;
    }

    public void configure() {
        setIcon("ui/profile/replay_intro.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.intro.caption"));
        // The value field holds an action caption here, not a setting value.
        setValue(LocalizationManager.sharedInstance().localizedString("UserAccountViewController.replayIntroduction.button.caption"));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Bound through the generated view binding to the R.id.value view.
     */
    @OnClick(R.id.value)
    public void onValueClick() {
        if (listener != null) {
            listener.onIntroductionClick();
        }
    }

    /**
     * Implemented by the screen that hosts this row so it can start the introduction.
     */
    public interface Listener {
        void onIntroductionClick();
    }
}
