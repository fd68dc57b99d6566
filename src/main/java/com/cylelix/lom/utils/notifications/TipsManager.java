/*
 * Schedules tip notifications and later shows, inside the app, a tip whose time has passed.
 * registerTips reads day offsets from the tipsPeriod configuration list and picks up to that many
 * unscheduled tips. It sets an alarm for each tip through NotificationManager and stores the
 * firing date on the tip in Realm. refreshTips later takes the tips from Tip.firedTips, counts and
 * shows the last one whose date has passed, and clears their fire dates so fetchTips can pick them
 * again. Firing times fall on the learner's push hour.
 */
package com.cylelix.lom.utils.notifications;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Tip;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.messages.MessageDescriptionPopup;
import com.cylelix.lom.utils.messages.MessageQueue;

import io.realm.Realm;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TipsManager {

    private static TipsManager sharedInstance;

    public static TipsManager sharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new TipsManager();
        }
        return sharedInstance;
    }

    private TipsManager() {
    }

    /**
     * Register notifications for all tips to be sent to the learner
     * Notifications to be fired at a given number of days from now, with a given message and possibly sound
     *
     * @param context application context
     */
    public void registerTips(Context context) {
        List<String> periods = (List<String>) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("tipsPeriod");
        if (periods == null) { // handle error case
            return;
        }

        // fetchTips returns at most periods.size() tips, so periods.get(i) below is always in
        // range.
        List<Tip> tips = fetchTips(periods.size());
        for (int i = 0; i < tips.size(); ++i) {
            Tip tip = tips.get(i);
            // Each period is a day count. For example, periods ["1","3"] with three eligible tips
            // give two alarms: one day from now and three days from now.
            registerTip(context, tip, Integer.valueOf(periods.get(i)));
        }
    }

    private void registerTip(Context context, Tip tip, int period) {
        Date firingDate = computeFiringDate(period);
        Uri uri = AssetsManager.Companion.sharedInstance().uriForFile(tip.getSound());
        NotificationManager.sharedInstance().setAlarmForTip(context, firingDate, tip.getMessage(), uri, period, tip.getTraining().getUid());
        // Kept on the tip, so that refreshTips shows it in the app once that date has passed.
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        // The fire date must be written inside a transaction. A tip with a fire date is excluded
        // by fetchTips until refreshTips clears it.
        realm.beginTransaction();
        tip.setFireDate(firingDate);
        realm.commitTransaction();
    }

    public void refreshTips() {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        List<Tip> tips = Tip.firedTips(realm);

        realm.beginTransaction();
        Date now = new Date();
        Tip tipToDisplay = null;
        // Every passed tip has its presented count raised, but only the last passed tip in the
        // list is shown. Every tip in the list has its fire date cleared, whether or not it has
        // passed.
        for (Tip tip : tips) {
            if (tip.getFireDate().before(now)) {
                tip.incrementPresentedCount();
                tipToDisplay = tip;
            }
            tip.setFireDate(null);
        }

        if (tipToDisplay != null) {
            AssetsManager assetsManager = AssetsManager.Companion.sharedInstance();
            // This default image is used when the tip has none.
            String imageName = "ui/popup/tips_default.png";
            if (tipToDisplay.getImage() != null) {
                imageName = tipToDisplay.getImage();
            }
            Drawable image = assetsManager.imageForFile(imageName);
            MessageDescriptionPopup completePopup = MessageDescriptionPopup.messagePopup(tipToDisplay.getMessage(), image);
            MessageQueue.sharedInstance().postMessage(completePopup);
        }
        // This commits the transaction opened before the loop, saving the counts and cleared
        // dates.
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
    }

    private Date computeFiringDate(int period) {
        Calendar calendar = Calendar.getInstance();
        // For example, a period of 2 at 15:40 on Monday with push hour 9 gives Wednesday 09:00:00.
        calendar.add(Calendar.DAY_OF_YEAR, period);
        // We scheduled the notification at the right time corresponding to the hour of push
        calendar.set(Calendar.HOUR_OF_DAY, Learner.currentLearner().getPushHour());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Eligible tips have no fire date and belong to a sequence with viewed cards.
     */
    private List<Tip> fetchTips(int maxTipNumber) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        List<Tip> tips = EntitiesFactory.entitiesForRealmObjects(
                realm.where(Tip.REALM_CLASS).isNull("fireDate").greaterThan("sequence.viewedCardsCount", 0).findAll());

        // Keeps at most max(10, maxTipNumber) tips and then shuffles them. The sort is stable, so
        // tips with equal presented counts stay in random order. For example, with 25 eligible
        // tips and maxTipNumber 3, the first 10 are kept and the 3 least presented are returned.
        tips = tips.subList(0, Math.min(Math.max(10, maxTipNumber), tips.size()));
        Collections.shuffle(tips);
        Collections.sort(tips, new Comparator<Tip>() {
            @Override
            public int compare(Tip tip1, Tip tip2) {
                // Sorts in ascending order of presented count.
                return tip1.getPresentedCount() - tip2.getPresentedCount();
            }
        });

        return tips.subList(0, Math.min(maxTipNumber, tips.size()));
    }
}
