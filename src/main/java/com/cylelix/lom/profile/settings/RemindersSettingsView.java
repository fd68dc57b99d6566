/*
 * A settings row for reminders, with a switch that turns them on or off and a spinner of 24 hours
 * that picks the reminder hour. Both controls store the learner's push hour inside Realm
 * transactions, and -1 means disabled. configure reads the stored hour, then sets the switch and
 * the subtitle visibility. It builds the hour labels in the device's 12-hour or 24-hour format and
 * fills the spinner only when reminders are on. Each change is also sent as a tracking event.
 */
package com.cylelix.lom.profile.settings;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DateUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.trainingDetail.settings.common.AbstractSettingsSpinnerView;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class RemindersSettingsView extends AbstractSettingsSpinnerView {

    private static final String HOUR_AM_PM_STRING_FORMAT = "hh:mm a";
    private static final String HOUR_STRING_FORMAT = "HH:mm";
    /**
     * Hour stored when the switch is turned on; the spinner is then configured at position 12.
     */
    private static final int DEFAULT_REMINDER_TIME = 12;
    /**
     * Push-hour value meaning reminders are off; it is compared against the stored hour in several
     * places.
     */
    private static final int DISABLED = -1;

    @BindView(R.id.switchButton)
    SwitchCompat switchButton;
    @BindView(R.id.subtitleLayout)
    LinearLayout subtitleLayout;
    @BindView(R.id.subtitle)
    TextView subtitleTextView;

    /**
     * The spinner position is stored directly as the push hour. For example, picking position 9
     * stores 9 and tracks push_hour "9".
     */
    private final AdapterView.OnItemSelectedListener selectionListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Realm writes must happen inside a transaction, so setPushHour sits between
            // beginTransaction and commitTransaction.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            Learner.currentLearner().setPushHour(position);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
            Map<String, String> values = CollectionUtils.orderedMapFromPairs("push_hour", String.valueOf(position));
            EventsTrackingManager.sharedInstance().trackEvent("SettingsNotificationsEnabled", "Action", values, false);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {}
    };

    public RemindersSettingsView(Context context) {
        super(context);
    }

    public RemindersSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemindersSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.view_reminders_settings;
    }

    public void configure() {
        // Clears the lists so that a repeated configure does not append a second set of 24 labels.
        valueCodes.clear();
        valueNames.clear();

        actionButton.setVisibility(View.GONE);

        // The stored hour decides both the switch state and whether the subtitle and spinner are
        // shown.
        int pushHour = Learner.currentLearner().getPushHour();
        boolean enabled = (pushHour != DISABLED);
        switchButton.setChecked(enabled);
        subtitleLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);

        // The listener is attached in a later message-loop pass. Any change to the checked state
        // made before then, including setChecked above, therefore writes nothing to Realm and
        // sends no event.
        switchButton.post(new Runnable() {
            @Override
            public void run() {
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        subtitleLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                        // Turning the switch on stores 12 and turning it off stores -1; any hour
                        // picked earlier is not kept.
                        Learner.currentLearner().setPushHour(isChecked ? DEFAULT_REMINDER_TIME : DISABLED);
                        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

                        // Reads the stored value back, so the event and the spinner use what was
                        // actually committed.
                        int pushHour = Learner.currentLearner().getPushHour();
                        Map<String, String> values = CollectionUtils.orderedMapFromPairs("push_hour", String.valueOf(pushHour));
                        // The disabled event is sent with no values, and the enabled event carries
                        // push_hour.
                        EventsTrackingManager.sharedInstance().trackEvent(isChecked ? "SettingsNotificationsEnabled" : "SettingsNotificationsDisabled", "Action", isChecked ? values : null, false);
                        if(pushHour != DISABLED) configureSpinner(true, pushHour, selectionListener);
                    }
                });
            }
        });


        // In an English locale, 14:00 shows as "14:00" in 24-hour mode and as "02:00 PM"
        // otherwise.
        String hourFormat = DateFormat.is24HourFormat(getContext()) ? HOUR_STRING_FORMAT : HOUR_AM_PM_STRING_FORMAT;
        SimpleDateFormat format = new SimpleDateFormat(hourFormat, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        // Starts from DateUtils.getOnlyDate(today), and each step adds one hour, so the label at
        // index i is that start time plus i hours.
        calendar.setTime(DateUtils.getOnlyDate(today));

        for(int i = 0; i < 24; i++) {
            valueNames.add(format.format(calendar.getTime()));
            calendar.add(Calendar.HOUR_OF_DAY, 1);
        }

        // When reminders are off, the labels are still built, but the spinner is left unconfigured
        // until the switch is turned on.
        if(pushHour != DISABLED) configureSpinner(true, pushHour, selectionListener);

        setIcon("ui/profile/notifications.png");
        setTitle(LocalizationManager.sharedInstance().localizedString("SettingsViewController.push.caption"));
        subtitleTextView.setText(LocalizationManager.sharedInstance().localizedString("UserAccountViewController.reminderTime.caption"));
        setButton(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString("globals.disabled")));
    }

    @Override
    protected void configureStyle(StyleManager styleManager) {
        super.configureStyle(styleManager);

        // Tints the switch with separate colors for its default and selected states.
        DrawableUtils.tintSwitchCompat(switchButton, styleManager.colorForKey("settings.items.switch.default"),
                styleManager.colorForKey("settings.items.switch.selected"));
        styleManager.configureTextView(subtitleTextView, "settings.items.title.text");
        // Applied after configureTextView, so it overrides any line spacing from the style with no
        // extra space and a multiplier of 1.
        subtitleTextView.setLineSpacing(0, 1);
    }
}
