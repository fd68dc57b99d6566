/*
 * Runs a skill-assessment sequence: on each resume it shows either a plain intro or the previous
 * result, then tallies points per skill uid from answer events as the pager advances one card per
 * answer. On the last question it builds the result and session maps, stores them in fields and
 * fills the end card. Completing the end card, or pressing back on the last page, saves the result
 * to Realm and stops activity tracking with a block that fills the session. The
 * SessionDataUploadedEvent handler then refreshes trainings and home before navigating back. Event
 * bus registration spans attach to detach.
 */
package com.cylelix.lom.sequences.skillAssessment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.cards.end.CardEndSkillAssessmentView;
import com.cylelix.lom.cards.end.CardEndView;
import com.cylelix.lom.cards.question.CardQuestionView;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.TrackingData;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.model.impl.Card;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceSkill;
import com.cylelix.lom.data.model.impl.SequenceSkillAssessment;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.model.impl.Skill;
import com.cylelix.lom.data.model.impl.SkillAssessmentResult;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.SessionDataUploadedEvent;
import com.cylelix.lom.sequences.SequenceIntroView;
import com.cylelix.lom.sequences.scroll.SequenceScrollProgressFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageQueue;
import com.cylelix.lom.wsTom.services.api.Home;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.tools.SimpleDisposableObserver;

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
import org.json.JSONObject;

/**
 * Pages cannot be swiped; the answer handler is the only code here that moves the pager forward.
 */
public class SequenceSkillAssessmentFragment extends SequenceScrollProgressFragment implements SequenceIntroView.Listener {

    /**
     * Keys read from each question entry in an answer's value list.
     */
    private static final String POINTS_KEY = "points";
    private static final String SKILL_KEY = "skill";

    private CardEndSkillAssessmentView introView;

    /**
     * Sum of answered points per skill uid; a skill with no answered question has no key.
     */
    private Map<String, Integer> mapSkillsPoints;
    private List<Map<String, Object>> userAnswersTrackingData;

    /**
     * Both are null until configureEndView runs on the last question.
     */
    private Map<String, Object> sessionData;
    private Map<String, Object> profilingResult;

    public SequenceSkillAssessmentFragment() {
        super();

        // On the last page the back action uploads the results instead of leaving; on any other
        // page it just navigates back.
        onBackAction = () -> {
            if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1)
                uploadSessionAndWaitForRecommendations(sessionData, profilingResult);
            else
                NavigationUtils.goBack();
        };
    }

    public static SequenceSkillAssessmentFragment newInstance(Sequence sequence) {
        return newInstance(sequence, null);
    }

    /**
     * Only the sequence and training uids go into the arguments; the options bundle is added only
     * when given.
     */
    public static SequenceSkillAssessmentFragment newInstance(Sequence sequence, Bundle optionsBundle) {
        Bundle args = new Bundle();
        args.putString("arg_sequence_uid", sequence.getUid());
        args.putString("arg_training_uid", sequence.getTraining().getUid());
        if (optionsBundle != null) {
            args.putBundle("arg_options", optionsBundle);
        }
        SequenceSkillAssessmentFragment fragment = new SequenceSkillAssessmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_profiling;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered from attach to detach, so the handlers also run while the fragment is stopped
        // but still attached.
        EventBus.getDefault().register(this);
    }

    // region Lifecycle

    @Override
    public void onResume() {
        super.onResume();

        // Because this runs on every resume, returning to the fragment resets the page, the points
        // and the answers.
        initProfiling();
    }

    @Override
    protected void configureStyle() {

    }

    @Override
    public void onStop() {
        // Cancels the tracking started when the intro completes or a retry begins.
        ActivitiesTracker.INSTANCE.cancelTracking(trackingID);
        super.onStop();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    protected String analyticsScreenViewName() {
        return "SequenceSkillAssessment";
    }

    // endregion

    // region Properties

    @Override
    protected CardEndView generateEndCard() {
        return new CardEndSkillAssessmentView(getContext());
    }

    /**
     * The cast throws ClassCastException if the sequence is of another type.
     */
    private SequenceSkillAssessment sequenceSkillAssessment() {
        return (SequenceSkillAssessment) sequence;
    }

    // endregion

    // region Business Logic

    private void initProfiling() {
        // Fresh maps here, so a resume discards any answers given before it.
        disableUserScroll();

        mapSkillsPoints = new HashMap<>();
        userAnswersTrackingData = new ArrayList<>();

        viewPager.setCurrentItem(0, false);
        scrollProgressView.resetProgress();

        // With no stored result the generic intro is shown and reports back through
        // sequenceIntroductionCompleted; otherwise the result view acts as the intro. The
        // getParent checks keep a later resume from adding the same view twice, which Android
        // rejects.
        if (sequenceSkillAssessment().getPreviousResult() == null) {
            sequenceIntroView.configureWithSkillAssessment(sequenceSkillAssessment());
            if (sequenceIntroView.getParent() == null)
                cardSupportFrameLayout.addView(sequenceIntroView);
            sequenceIntroView.setListener(this);
        }
        else {
            if (introView == null)
                introView = new CardEndSkillAssessmentView(getContext());
            introView.bind(sequenceSkillAssessment());
            //noinspection unchecked
            introView.configureAsIntroForResult((ArchivableMap) sequenceSkillAssessment().getPreviousResult(), sequenceSkillAssessment().isMultipleLaunchesEnabled());

            if (introView.getParent() == null)
                cardSupportFrameLayout.addView(introView);
        }

        // The progress control stays hidden until the intro completes or a retry starts.
        hideProgressControl();
    }

    @Override
    public void sequenceIntroductionCompleted(SequenceIntroView sequenceIntroView) {
        cardSupportFrameLayout.removeView(sequenceIntroView);

        // Tracking starts only after the intro, so time spent on it is not tracked.
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSkillAssessment());

        mapSkillsPoints = new HashMap<>();

        showProgressControl();
    }

    /**
     * Collects the recommended trainings of every skill that is not mastered. A skill with no
     * answered question has no entry and counts as 0.
     */
    private List<String> computeRecommendedTrainingsUIDs() {
        List<String> recommandations = new ArrayList<>();

        // A skill's percentage is its points over its max points, times 100; 3 of 5 points gives
        // 60.0, which skillMastered judges. Two failing skills with the same training add it
        // twice.
        for (SequenceSkill skill : sequenceSkillAssessment().getSequencesSkills())
            if (!skill.skillMastered(ValuesUtils.doubleFromObject(mapSkillsPoints.get(skill.getSkill().getUid())) / skill.getMaxPoints() * 100.0))
                //noinspection unchecked
                recommandations.addAll((ArchivableList) skill.getRecommendedTrainings());

        return recommandations;
    }

    private int sessionPoints() {
        // The first session reads a different configuration key; the value is floored, so 12.7
        // gives 12.
        String scoreKey = sequence.isFirstSession() ? "score.sequence.completedFirstTimePoints" : "score.sequence.completedPoints";
        return (int) Math.floor(ValuesUtils.doubleFromObject(ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey(scoreKey)));
    }

    private List<Map<String, Object>> generateSkillsSessionData() {
        List<Map<String, Object>> skillsData = new ArrayList<>();

        for (SequenceSkill sequenceSkill : sequenceSkillAssessment().getSequencesSkills()) {
            Skill skill = sequenceSkill.getSkill();

            Map<String, Object> skillData = new HashMap<>();
            skillData.put("skillId", skill.getUid());

            // A missing entry is treated as 0 points.
            Integer skillPoints = mapSkillsPoints.get(skill.getUid());
            if (skillPoints == null)
                skillPoints = 0;

            // doubleValue avoids integer division: 2 of 8 points gives 25.0, not 0.
            double skillScore = skillPoints.doubleValue() / sequenceSkill.getMaxPoints() * 100.0;
            skillData.put("score", skillScore);
            skillData.put("success", sequenceSkill.skillMastered(skillScore));

            // Recommended trainings are attached only to skills that are not mastered.
            if (!sequenceSkill.skillMastered(skillScore))
                skillData.put("recommendedTrainings", sequenceSkill.getRecommendedTrainings());

            skillsData.add(skillData);
        }

        return skillsData;
    }

    private void uploadSessionAndWaitForRecommendations(final Map<String, Object> sessionData, Map<String, Object> profilingResult) {
        // The blocking dialog stays up until the SessionDataUploadedEvent handler hides it.
        DialogUtils.sharedInstance().showBlockingProcessing(getActivity(), LocalizationManager.sharedInstance().localizedString("SequenceSkillAssessmentViewController.recommendationsUpdate"));

        // Writing the result inside a Realm transaction makes the next initProfiling show it as
        // the intro.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        sequenceSkillAssessment().setPreviousResult(new ArchivableMap<>(profilingResult));
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        // The block sets the finished session's progress, points and data when tracking stops.
        ActivitiesTracker.SessionBlock sessionBlock = new ActivitiesTracker.SessionBlock() {
            @Override
            public void configureSession(Session session) {
                session.setProgress(100.0);
                session.setPoints(sessionPoints());
                session.setData(new ArchivableMap<>(sessionData));
            }
        };
        // The true flag and block are handed to the tracker; the outcome is handled only through
        // the SessionDataUploadedEvent handler.
        ActivitiesTracker.INSTANCE.stopTracking(trackingID, true, sessionBlock);
    }

    // endregion

    // region Events Methods

    @SuppressWarnings("EventBusJavaRules")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardQuestionView.UserDidAnswerEvent event) {
        // Answers from cards of other sequences are ignored.
        if (!event.card.getSequence().getUid().equals(sequence.getUid()))
            return;

        //noinspection unchecked
        List<Map<String, Object>> questionsData = (List<Map<String, Object>>) event.userAnswer.getValue();
        // Each entry adds its points to its skill's total; entries (A, 2) and (A, 1) leave A at 3.
        for (Map<String, Object> questionData : questionsData) {
            int questionPoints = ValuesUtils.integerFromObject(questionData.get(POINTS_KEY));

            String skillUID = ValuesUtils.stringFromObject(questionData.get(SKILL_KEY));
            if (mapSkillsPoints.get(skillUID) != null)
                questionPoints += mapSkillsPoints.get(skillUID);

            mapSkillsPoints.put(skillUID, questionPoints);
        }

        Map<String, Object> answerData = new HashMap<>();
        answerData.put("question", event.card.getUid());
        answerData.put("answer", event.userAnswer.getUid());
        answerData.put("value", event.userAnswer.getValue());
        userAnswersTrackingData.add(answerData);

        // When the current page is the last question, at index cardsCount - 1, the end view is
        // filled before the pager scrolls onto it.
        if (viewPager.getCurrentItem() + 1 == sequenceSkillAssessment().getCardsCount())
            configureEndView();

        // After the last question this lands on the end card at index cardsCount.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    private void configureEndView() {

        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        // All cards are marked displayed in one transaction.
        for (Card card : sequenceSkillAssessment().getCards())
            card.markAsDisplayed();

        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        double totalScore = 0;

        for (SequenceSkill skill : sequenceSkillAssessment().getSequencesSkills()) {
            // A skill with no points entry counts as 0.
            double skillScore = ValuesUtils.doubleFromObject(mapSkillsPoints.get(skill.getSkill().getUid())) / skill.getMaxPoints() * 100.0;
            totalScore += skillScore;
        }

        // The score is the mean of the skill percentages; below 99 it is rounded up, so 72.3
        // becomes 73.0, while 99.4 stays 99.4.
        double score = totalScore / sequenceSkillAssessment().getSequencesSkills().size();
        if (score < 99.0)
            score = Math.ceil(score);

        SkillAssessmentResult result = sequenceSkillAssessment().resultForScore(score);

        profilingResult = new HashMap<>();
        profilingResult.put("type", sequenceSkillAssessment().sequenceType().getValue());
        // Timestamp in whole seconds.
        profilingResult.put("timestamp", (new Date().getTime()) / 1000);
        profilingResult.put("trainings", computeRecommendedTrainingsUIDs());
        profilingResult.put("totalScore", score);
        profilingResult.put("resultSkill", result.convertToMap());
        // The per-skill list sent to the end card is sorted by score, highest first.
        profilingResult.put("skills", generateSkillsData(mapSkillsPoints));

        Map<String, Object> sessionProfilingResult = new HashMap<>();
        // The session data nests the full result with a per-skill summary and the raw answers.
        sessionProfilingResult.put("previousResult", profilingResult);
        sessionProfilingResult.put("skills", generateSkillsSessionData());
        sessionProfilingResult.put("answers", userAnswersTrackingData);

        sessionData = sessionProfilingResult;

        ((CardEndSkillAssessmentView) endCardView).bind(sequence);
        ((CardEndSkillAssessmentView) endCardView).configureWithResult(profilingResult, sessionPoints(), sessionProfilingResult, score);
    }

    private List<Map<String, Object>> generateSkillsData(Map<String, Integer> skillsScores) {
        List<Map<String, Object>> skillsData = new ArrayList<>();

        // Collecting skills score
        String language = sequenceSkillAssessment().getTrainingLanguage();
        for (SequenceSkill sequenceSkill : sequenceSkillAssessment().getSequencesSkills()) {
            // Each entry starts from the skill's own map and gains the score, a success or failure
            // description, a mastered flag and a title in the training language.
            Map<String, Object> skillData = sequenceSkill.convertToMap();
            double score = ValuesUtils.doubleFromObject(skillsScores.get(sequenceSkill.getSkill().getUid()));
            score = score / sequenceSkill.getMaxPoints() * 100.0;

            skillData.put("score", score);
            if (sequenceSkill.skillMastered(score)) {
                skillData.put("description", sequenceSkill.getSuccessText());
                skillData.put("mastered", true);
            }
            else {
                skillData.put("description", sequenceSkill.getFailureText());
                skillData.put("mastered", false);
            }

            skillData.put("title", sequenceSkill.getSkill().getTitleForLanguageCode(language));
            skillsData.add(skillData);
        }

        // Highest score first
        Collections.sort(skillsData, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> o1, Map<String, Object> o2) {
                double x1 = ValuesUtils.doubleFromObject(o1.get("score"));
                double x2 = ValuesUtils.doubleFromObject(o2.get("score"));
                // The reversed arguments sort in descending order: scores 40 and 80 come out as
                // 80, 40.
                return SortUtils.compare(x2, x1);
            }
        });

        return skillsData;
    }

    private void back() {
        // An unfinished training returns to the previous screen; a completed one goes home and
        // opens the catalog.
        if (!sequence.getTraining().isCompleted())
            NavigationUtils.goBack();
        else {
            NavigationUtils.goBackToHome();
            NavigationUtils.showCatalog();
        }

        // The message event is posted on both paths.
        EventBus.getDefault().post(new MessageQueue.ForceMessageEnqueuedEvent());
    }

    // endregion

    // region SkillAssessment Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEndSkillAssessmentView.CompletedSkillAssessmentEvent event) {
        // The end card's own maps are uploaded, not the fields.
        uploadSessionAndWaitForRecommendations(event.sessionData, event.profilingResult);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEndSkillAssessmentView.RetrySkillAssessmentEvent event) {
        // Retry removes the result view, starts tracking and resets the points before showing the
        // progress control.
        cardSupportFrameLayout.removeView(event.view);
        ActivitiesTracker.INSTANCE.startTracking(trackingID, TrackingData.Type.SEQUENCE, sequenceSkillAssessment());
        mapSkillsPoints = new HashMap<>();
        showProgressControl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SessionDataUploadedEvent event) {
        // Only uploads that finish while the end card is shown are handled.
        if (viewPager.getCurrentItem() != sequenceSkillAssessment().getCardsCount())
            return;

        // On success, trainings refresh, then home; only after both complete is the dialog hidden
        // and a confirmation shown whose OK goes back.
        if (event.success)
            manageObservable(Trainings.refreshAllTrainings()
                    .flatMap(jsonObject -> Home.refresh(false, true))
                    .subscribeWith(new SimpleDisposableObserver<JSONObject>() {
                        @Override
                        public void onComplete() {
                            DialogUtils.sharedInstance().hideBlockingProcessing(getActivity());
                            DialogUtils.Builder()
                                    .iconLottie(R.raw.animation_formation_reco)
                                    .title("MicroLearningPopupViewController.title")
                                    .message("SequenceSkillAssessmentViewController.recommendationsUpdateCompleted")
                                    .positive("globals.ok")
                                    .positiveAction(view -> back())
                                    .buildAndShow();
                        }
                    })
            );
        else {
            // On failure the dialog is hidden and an error shown; its OK also goes back.
            DialogUtils.sharedInstance().hideBlockingProcessing(getActivity());
            DialogUtils.Builder()
                    .message("SequenceSkillAssessmentViewController.recommendationsUpdateFailed")
                    .positive("globals.ok")
                    .positiveAction(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            back();
                        }
                    })
                    .buildAndShow();
        }
    }

    // endregion
}
