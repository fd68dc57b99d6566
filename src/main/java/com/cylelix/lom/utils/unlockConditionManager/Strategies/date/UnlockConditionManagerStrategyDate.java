/*
 * Unlocks a condition by time. The condition's data is a list of ranges, each with an optional
 * "from" and "to" timestamp in seconds. checkUnlockCondition forces an unlock if the current time
 * falls inside any range and forces a reset otherwise, writing through Realm only when the state
 * changes. The condition is never unlocked by user action and needs no authentication, and
 * lockReason turns the ranges into a localized message saying when it opens or that it has
 * expired.
 */
package com.cylelix.lom.utils.unlockConditionManager.Strategies.date;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.UnlockCondition;
import com.cylelix.lom.data.types.UnlockConditionType;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategy;
import com.cylelix.lom.utils.unlockConditionManager.Strategies.UnlockConditionManagerStrategyHandler;
import com.cylelix.lom.utils.unlockConditionManager.UnlockConditionManager;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UnlockConditionManagerStrategyDate extends UnlockConditionManagerStrategy {

    private static final String START_DATE_KEY = "from";
    private static final String END_DATE_KEY = "to";
    /**
     * Created on first use from the format and language current at that moment, then reused for
     * every later message.
     */
    private SimpleDateFormat shortDateFormatter;

    @Override
    public boolean userMustBeAuthenticated(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public boolean canBeReset(UnlockCondition unlockCondition) {
        return true;
    }

    @Override
    public boolean canBeUnlockedOnUserAction(UnlockCondition unlockCondition) {
        return false;
    }

    @Override
    public UnlockConditionManagerStrategyHandler executeStrategyOnUserAction(UnlockCondition unlockCondition, Context sender, UnlockConditionManager.UnlockConditionSuccessAction successAction, UnlockConditionManager.UnlockConditionFailureAction failureAction, Bundle bundleExtra) {
        // Returning null means the manager tracks no handler for this type.
        return null;
    }

    @Override
    public Exception lockReason(UnlockCondition unlockCondition) {
        return new Exception (this.errorMessage(unlockCondition));
    }

    @Override
    public void checkUnlockCondition(UnlockCondition unlockCondition, Realm realm) {
        Date now = new Date();

        // The data must be an ArchivableList of maps. An empty range list returns early and leaves
        // the triggered state untouched.
        List<Map<String,Object>> dateRanges = (ArchivableList) unlockCondition.getData();
        if (CollectionUtils.isEmpty(dateRanges)) return;

        Date startDate;
        Date endDate;

        boolean unlocked = false;
        for (Map<String,Object> dateRange : dateRanges) {
            Object startDateData = dateRange.get(START_DATE_KEY);
            Object endDateData = dateRange.get(END_DATE_KEY);

            // Seconds are converted to milliseconds with one millisecond added; for example, 100
            // becomes 100001 ms.
            startDate = (startDateData != null) ? new Date(ValuesUtils.longFromObject(startDateData) * 1000L + 1L) : null;
            endDate = (endDateData != null) ? new Date(ValuesUtils.longFromObject(endDateData) * 1000L + 1L) : null;

            // With both bounds, now must lie strictly between them. With only a start, now must be
            // after it. With only an end, now must be before it. A range with neither bound leaves
            // unlocked false, because any earlier true value would already have ended the loop.
            if (startDate != null) {
                unlocked = startDate.before(now) && (endDate == null || endDate.after(now));
            } else {
                if (endDate != null) {
                    unlocked = endDate.after(now);
                }
            }

            // The first matching range is enough; later ranges are not examined.
            if (unlocked) break;

        }

        // Comparing with isTriggered avoids a Realm write when the state is already correct.
        if (unlocked == unlockCondition.isTriggered()) return;

        if (unlocked) {
            unlockCondition.forceUnlock(realm);
        } else {
            unlockCondition.forceReset(realm);
        }
    }

    @Override
    public UnlockConditionType unlockConditionType() {
        return UnlockConditionType.DATE;
    }

    /**
     * Builds the text used by lockReason. An upcoming range takes priority, then an expired one,
     * then the generic locked message.
     */
    private String errorMessage(UnlockCondition unlockCondition) {
        Date now = new Date();

        List<Map<String,Object>> dateRanges = (ArchivableList) unlockCondition.getData();
        LocalizationManager manager = LocalizationManager.sharedInstance();
        if (CollectionUtils.isEmpty(dateRanges)) {
            return manager.localizedString("UnlockCondition.challengeLocked.coaching.message");
        }

        // Reverses the list object returned by getData in place, so the last range is examined
        // first.
        Collections.reverse(dateRanges);

        Date startDate;
        Date endDate;

        for (Map<String,Object> dateRange : dateRanges) {

            Object startDateData = dateRange.get(START_DATE_KEY);
            Object endDateData = dateRange.get(END_DATE_KEY);

            startDate = (startDateData != null) ? new Date(ValuesUtils.longFromObject(startDateData) * 1000L + 1L) : null;
            endDate = (endDateData != null) ? new Date(ValuesUtils.longFromObject(endDateData) * 1000L + 1L) : null;

            // A start still in the future produces the "not yet available" text, with DATE set to
            // the formatted start. The coaching or the sequence variant is chosen by whether
            // getUnlockedCoaching is non-null.
            if (startDate != null && startDate.after(now)) {
                if (shortDateFormatter == null) {
                    shortDateFormatter = new SimpleDateFormat(manager.localizedString("globals.dateFormatShort"), new Locale(Learner.currentLearner().getDefaultLanguageCode()));
                }
                Map<String, String> data = new HashMap<String, String>();
                data.put("DATE", shortDateFormatter.format(startDate));
                return (unlockCondition.getUnlockedCoaching() != null) ? manager.localizedStringWithPlaceholders("UnlockCondition.notYetAvailableLocked.date.coaching.message", data) : manager.localizedStringWithPlaceholders("UnlockCondition.notYetAvailableLocked.date.sequence.message", data);
            }
            // A range that has already ended produces the expired text, with the same choice
            // between the coaching and the sequence variant.
            if (endDate != null && endDate.before(now)) {
                return (unlockCondition.getUnlockedCoaching() != null) ? manager.localizedString("UnlockCondition.expiredLocked.coaching.message") : manager.localizedString("UnlockCondition.expiredLocked.sequence.message");
            }
        }
        // Reached when no examined range is upcoming or expired, for example when a range is
        // currently open.
        return manager.localizedString("UnlockCondition.challengeLocked.coaching.message");
    }
}
