/*
 * Runs a profiling sequence: each answered question card adds points to profiles, and after the
 * last card the totals become a result that is saved, shown on the end card and sent with the
 * tracked session. Answers arrive as EventBus events while the fragment is attached; they
 * accumulate in mapProfilesPoints and userAnswersTrackingData, which initProfiling clears on every
 * resume. If the sequence already holds a previous result, that result is shown first instead of
 * the intro, and a retry event restarts the questions. Results rank profiles by their share of
 * points, pick the strictly highest scorer, and can reorder the training path when the sequence is
 * set to update it.
 */
package com.cylelix.lom.sequences.profiling;

import android.content.Context;
import android.os.Bundle;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndProfilingView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Profile;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceProfile;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.trainingPath.TrainingPathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SequenceProfilingFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener {

    /**
     * Keys of the result map built by prepareProfilingResult: the per-profile list, the percentage
     * inside each profile entry, and the winning profile.
     */
    public static final String PROFILES_DATA_KEY = "profilesData";
    public static final String PROFILES_DATA_PROGRESS_KEY = "progress";
    public static final String RESULT_PROFILE_KEY = "resultProfile";

    /**
     * Profile uid to summed points from all answers so far; uids no answer touched are absent
     * rather than zero.
     */
    private Map<String, Integer> mapProfilesPoints;
    private List<Map<String, Object>> userAnswersTrackingData;
    /**
     * Created once and reused to show the previous result in place of the intro.
     */
    private CardEndProfilingView introView;

    public SequenceProfilingFragment() {
    }

    public static SequenceProfilingFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * The sequence's training must be non-null, since its uid is stored too; options are nested
     * under "arg_options" only when given.
     */
    public static SequenceProfilingFragment newInstance(Sequence sequence, Bundle options) {
        Bundle bundle = new Bundle();
        bundle.putString("arg_sequence_uid", sequence.getUid());
        bundle.putString("arg_training_uid", sequence.getTraining().getUid());
        if (options != null) {
            bundle.putBundle("arg_options", options);
        }

        SequenceProfilingFragment fragment = new SequenceProfilingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // region Overrides
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with unregistering in onDetach, so the subscriber methods below receive events
        // only while attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the fragment restarts from the first card with
        // empty totals.
        this.initProfiling();
    }

    @Override
    public void onStop() {
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onStop();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected void configureStyle() {
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_profiling;
    }

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndProfilingView(getContext());
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceProfiling";
    }
    // endregion


    // region Life cycle
    private SequenceProfiling sequenceProfiling() {
        // Assumes the sequence is a SequenceProfiling; any other type fails this cast.
        return (SequenceProfiling) sequence;
    }

    private void initProfiling() {
        // User scrolling is disabled so the pager only moves when an answer event advances it.
        this.disableUserScroll();
        mapProfilesPoints = new HashMap<>();
        userAnswersTrackingData = new ArrayList<>();
        viewPager.setCurrentItem(0, false);
        scrollProgressView.resetProgress();
        if (sequenceProfiling().getPreviousResult() == null) {
            this.sequenceIntroView.configureWithProfiling(sequenceProfiling());
            // A view can have only one parent, so it is added only if an earlier resume has not
            // already attached it.
            if (sequenceIntroView.getParent() == null) {
                cardSupportFrameLayout.addView(sequenceIntroView);
            }
            sequenceIntroView.setListener(this);
        } else {
            if (introView == null) {
                introView = new CardEndProfilingView(getContext());
            }
            introView.bind(sequenceProfiling());
            // The stored map is the one saved by configureEndViewAndSendSession on an earlier run.
            introView.configureWithResults((ArchivableMap) sequenceProfiling().getPreviousResult(), true, true);
            if (introView.getParent() == null) {
                cardSupportFrameLayout.addView(introView);
            }
        }
        // The progress control stays hidden until the intro is completed or a retry is requested.
        this.hideProgressControl();
    }

    /**
     * Lists each profile not hidden from results, in the sequence's own order, with its uid, title
     * and points, using 0 for a profile no answer touched.
     */
    private List<Map<String, Object>> generateProfilesSessionData() {
        List<Map<String, Object>> profilesData = new ArrayList<>();
        for (Object objProfile : sequenceProfiling().getSequenceProfiles()) {
            SequenceProfile sProfile = (SequenceProfile) objProfile;
            Profile profile = sProfile.getProfile();
            if (profile.isHiddenFromResults()) {
                continue;
            }
            Map<String, Object> profileData = new HashMap<>();
            profileData.put("profile", profile.getUid());
            profileData.put("title", profile.getTitle());
            Integer points = mapProfilesPoints.get(profile.getUid());
            if (points == null) {
                points = 0;
            }
            profileData.put("points", points);
            profilesData.add(profileData);
        }
        return profilesData;
    }
    // endregion


    // region Sequence intro listener
    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView cardView) {
        cardSupportFrameLayout.removeView(cardView);
        // Tracking starts only once the intro is dismissed, with the same steps the retry handler
        // uses.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceProfiling());
        this.showProgressControl();
    }

    private int sessionPoints() {
        // First and later completions read different configuration keys; the value is floored, so
        // 12.7 becomes 12 points.
        String key = sequence.isFirstSession() ? "score.sequence.completedFirstTimePoints" : "score.sequence.completedPoints";
        return (int)Math.floor(ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(key)));
    }
    // endregion


    // region Sequence end card
    private void configureEndViewAndSendSession(Map<String, Integer> profilesPoints) {
        // prepareProfilingResult may open and commit its own Realm transaction, so it runs before
        // this one begins; Realm does not allow nested transactions.
        Map<String, Object> profilingResult = prepareProfilingResult(profilesPoints);
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        // Saving the result and marking every card displayed share one transaction, so both are
        // committed together.
        sequenceProfiling().setPreviousResult(new ArchivableMap<>(profilingResult));

        for (Card card : sequenceProfiling().getCards()) {
            card.markAsDisplayed();
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        ((CardEndProfilingView) endCardView).configureWithResults(profilingResult, false, false);
        closeActivity(profilingResult);
    }

    private void closeActivity(final Map<String, Object> profilingResult) {
        // stopTracking calls this block to fill in the session; it reads the points and answers
        // through the fields as they are when it runs.
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                session.setProgress(100.0);
                session.setPoints(sessionPoints());
                ArchivableMap archivableSessionData = new ArchivableMap();
                List<Map<String, Object>> profilesData = generateProfilesSessionData();
                archivableSessionData.put("profiles", profilesData);
                archivableSessionData.put("previousResult", profilingResult);
                archivableSessionData.put("answers", userAnswersTrackingData);
                session.setData(archivableSessionData);
            }
        };
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, sessionBlock);
    }

    /**
     * Profiles are walked in position order. With ignoresEmptyProfiles, a profile with 0 points is
     * dropped entirely; otherwise it is kept for the training path, and only profiles not hidden
     * get a result entry with their share of usedPoints. For example, A=3, B=1 and hidden C=4 give
     * usedPoints 4, so A shows 75 and B 25, while C still reaches the training path.
     */
    private Map<String, Object> prepareProfilingResult(Map<String, Integer> profilesPoints) {
        List<SequenceProfile> adaptedProfiles = new ArrayList<>();
        List<Map<String, Object>> userProfiles = new ArrayList<>();
        // Hidden profiles are left out of the total, so the shown percentages add up to 100
        // whenever any shown profile scored.
        int usedPoints = this.extractTotalPoints(profilesPoints);
        boolean ignoresEmptyProfiles = sequenceProfiling().isIgnoresEmptyProfiles();

        List<SequenceProfile> adaptedProfilesArray = sequenceProfiling().getSequenceProfiles().list();
        Collections.sort(adaptedProfilesArray, (o1, o2) -> SortUtils.compare(o1.getPosition(), o2.getPosition()));

        Profile resultProfile = null;
        int pointsResultProfile = 0;

        for (SequenceProfile sProfile : adaptedProfilesArray) {
            int pointsSProfile = ValuesUtils.integerFromObject(profilesPoints.get(sProfile.getProfile().getUid()));
            if (pointsSProfile == 0 && ignoresEmptyProfiles) {
                continue;
            }
            adaptedProfiles.add(sProfile);
            if (sProfile.getProfile().isHiddenFromResults()) {
                continue;
            }
            // Strictly greater, so on a tie the profile with the earlier position stays the
            // result.
            if (pointsSProfile > pointsResultProfile) {
                pointsResultProfile = pointsSProfile;
                resultProfile = sProfile.getProfile();
            }
            Map<String, Object> profileMap = sProfile.getProfile().convertToMap();
            // With no points in total the "progress" entry is left out instead of dividing by
            // zero.
            if (usedPoints != 0) {
                profileMap.put("progress", (double) pointsSProfile / (double) usedPoints * 100D);
            }
            userProfiles.add(profileMap);
        }

        // Sandbox trainings never have their path changed; the steps period and agenda are written
        // in one transaction.
        if (sequenceProfiling().isUpdatesTrainingPath() &&!sequenceProfiling().getTraining().isSandbox()) {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequenceProfiling().getTraining().setGeneratedStepsPeriod(sequenceProfiling().getGeneratedStepsPeriod());
            this.refreshTrainingAgenda(adaptedProfiles, profilesPoints);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }

        Map<String, Object> result = new HashMap<>();
        result.put("type", sequenceProfiling().sequenceType().getValue());
        // Seconds since the epoch, as a long.
        result.put("timestamp", new Date().getTime() / 1000);
        result.put(PROFILES_DATA_KEY, userProfiles);
        result.put("profilingResult", sequenceProfiling().getProfilingResult());
        result.put("noRecommandationText", sequenceProfiling().getNoRecommandationText());
        // No profile scored any point: no result profile
        result.put(RESULT_PROFILE_KEY, resultProfile != null ? resultProfile.convertToMap() : null);
        return result;
    }

    /**
     * Sums the points of profiles not hidden from results; it is the denominator of each profile's
     * percentage.
     */
    private int extractTotalPoints(Map<String, Integer> profilesPoints) {
        int usedPoints = 0;
        for (Object objProfile : sequenceProfiling().getSequenceProfiles()) {
            SequenceProfile sProfile = (SequenceProfile) objProfile;
            if (sProfile.getProfile().isHiddenFromResults()) {
                continue;
            }
            usedPoints += ValuesUtils.integerFromObject(profilesPoints.get(sProfile.getProfile().getUid()));
        }
        return usedPoints;
    }

    /**
     * Runs inside the transaction opened by prepareProfilingResult, so the agenda written by
     * TrainingPathUtils commits with the steps period; adaptedProfiles still includes hidden
     * profiles. With A=5 and B=2 the list becomes B, A before it is passed on.
     */
    private void refreshTrainingAgenda(List<SequenceProfile> adaptedProfiles, final Map<String, Integer> profilingData) {
        // Sort results by points, lowest first: refreshTrainingAgendaWithProfiling reverses the
        // list, so the path starts with the profile with the most points.
        Collections.sort(adaptedProfiles, new Comparator<SequenceProfile>() {
            @Override
            public int compare(SequenceProfile lhs, SequenceProfile rhs) {
                // The values are read crosswise, so with these signs lower points sort first; equal
                // points fall back to descending position.
                double lhValue = ValuesUtils.doubleFromObject(profilingData.get(rhs.getProfile().getUid()));
                double rhValue = ValuesUtils.doubleFromObject(profilingData.get(lhs.getProfile().getUid()));
                if (lhValue < rhValue) return 1;
                else if (lhValue == rhValue) return rhs.getPosition() - lhs.getPosition();
                return -1;
            }
        });
        // Refresh training path from sorted profiles
        TrainingPathUtils.refreshTrainingAgendaWithProfiling(this.sequence.getCoaching().getTraining(), this.sequenceProfiling(), adaptedProfiles);
    }
    // endregion


    // region Events from sequence cards
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // Every question card on the bus posts this event, so answers from another sequence are
        // ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid())) {
            return;
        }
        //noinspection unchecked
        for (Map<String, Object> profileAnswer : (List<Map<String, Object>>) event.userAnswer.getValue()) {
            int points = ValuesUtils.integerFromObject(profileAnswer.get("points"));
            String profile = ValuesUtils.stringFromObject(profileAnswer.get("profile"));
            if (mapProfilesPoints.get(profile) != null) {
                points += mapProfilesPoints.get(profile);
            }
            mapProfilesPoints.put(profile, points);
        }

        Map<String, Object> questionAnswersData = new HashMap<>();
        questionAnswersData.put("question", event.card.getUid());
        questionAnswersData.put("answer", null);
        questionAnswersData.put("value", event.userAnswer.getValue());
        userAnswersTrackingData.add(questionAnswersData);

        // When the answered card is the last one, the result is computed and the session sent
        // before the pager moves on.
        if (viewPager.getCurrentItem() + 1 == sequenceProfiling().getCardsCount()) {
            this.configureEndViewAndSendSession(mapProfilesPoints);
        }
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CardEndProfilingView.RetryProfilingEvent event) {
        // Removes the previous-result card that raised the event; the points and answers used next
        // are those initProfiling cleared on the last resume.
        this.cardSupportFrameLayout.removeView(event.view);
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceProfiling());
        this.showProgressControl();
    }
    // endregion
}
