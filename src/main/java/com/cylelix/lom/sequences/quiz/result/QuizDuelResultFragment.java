/*
 * Shows the end of a quiz duel: both players' names and avatars, a won, lost or drawn caption with
 * a winner badge, and the user's score. It then records the session and goes back. newInstance
 * stores the backstack code and uids in the arguments, and onCreate reads the code back and sets
 * the back action. configureWithQuizManager must be called before the view is created, because
 * onViewCreated, willShowCorrection and sendSessionAndGoBack all dereference quizManager. The back
 * button and the back action both lead to sendSessionAndGoBack, so the session is recorded on
 * either path.
 */
package com.cylelix.lom.sequences.quiz.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManagerDuel;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.quiz.correction.QuizCorrectionFragment;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.views.AvatarLettersView;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class QuizDuelResultFragment extends AbstractQuizResultFragment {

    /**
     * Keys read from the opponent data returned by the quiz manager when building the opponent's
     * displayed name.
     */
    private static final String FIRSTNAME_KEY = "firstname";
    private static final String LASTNAME_KEY = "lastname";

    @BindView(R.id.user_winner_image_view)
    SimpleDraweeView userWinnerImageView;
    @BindView(R.id.opponent_winner_image_view)
    SimpleDraweeView opponentWinnerImageView;
    @BindView(R.id.separator1)
    View separator1;
    @BindView(R.id.result_text_view)
    TextView resultTextView;
    @BindView(R.id.separator2)
    View separator2;
    @BindView(R.id.user_name_text_view)
    TextView usernameTextView;
    @BindView(R.id.user_avatar_image_view)
    AvatarLettersView userImageView;
    @BindView(R.id.opponent_name_text_view)
    TextView opponentNameTextView;
    @BindView(R.id.opponent_avatar_image_view)
    AvatarLettersView opponentImageView;
    /**
     * Set only through configureWithQuizManager; every read in this class assumes it is already
     * non-null.
     */
    private QuizManagerDuel quizManager;

    /**
     * With a null sequence only the backstack code is stored, so the sequence and training uid
     * arguments are absent.
     */
    public static QuizDuelResultFragment newInstance(SequenceQuiz sequence, String backstackCodeToGoBackTo) {
        QuizDuelResultFragment result = new QuizDuelResultFragment();
        Bundle arguments = new Bundle();
        arguments.putString("arg_backstack_code", backstackCodeToGoBackTo);

        if (sequence != null) {
            arguments.putString("arg_sequence_uid", sequence.getUid());
            arguments.putString("arg_training_uid", sequence.getTraining().getUid());
        }

        result.setArguments(arguments);

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The code that NavigationUtils.goBack later returns to; it is null if newInstance did not
        // store one.
        backstackCodeToGoBackTo = getArguments().getString("arg_backstack_code");
        // The system back path runs the same upload-and-return steps as the back button.
        onBackAction = new Runnable() {
            @Override
            public void run() {
                sendSessionAndGoBack();
            }
        };
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // GONE rather than INVISIBLE, so a hidden correction button takes no space in the layout.
        correctionButton.setVisibility(willShowCorrection() ? View.VISIBLE : View.GONE);
        AssetsManager assetsManager = AssetsManager.Companion.forTraining(sequence.getTraining());

        usernameTextView.setText(Learner.currentLearner().getFullName());
        String opponentFirstname = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(FIRSTNAME_KEY));
        String opponentLastname = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(LASTNAME_KEY));
        // First and last names are joined with one space, for example "Ana" and "Lee" give "Ana
        // Lee".
        opponentNameTextView.setText(opponentFirstname + " " + opponentLastname);

        // Win badges only the user and Lose badges only the opponent. Draw badges both players.
        // Unknown shows "---" and no badge.
        switch (quizManager.getDuelResult()) {
            case Unknown:
                resultTextView.setText("---");
                break;
            case Win:
                resultTextView.setText(localization.localizedString("SequenceQuizChallengeDuelEndViewController.duelWon.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView);
                break;
            case Lose:
                resultTextView.setText(localization.localizedString("SequenceQuizChallengeDuelEndViewController.duelLost.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView);
                break;
            case Draw:
                resultTextView.setText(localization.localizedString("SequenceQuizChallengeDuelEndViewController.duelDraw.caption", trainingLanguage));
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", userWinnerImageView);
                assetsManager.setImageFromFileFresco("ui/gameQuiz/winner.png", opponentWinnerImageView);
                break;
        }

        String key;
        // The score picks the caption form: 0 uses the zero key, 1 the one key, and any other
        // value uses the many key; a score of 3 gives the many key.
        switch (quizManager.getComputedUserScore()) {
            case 0:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.zero.caption";
                break;
            case 1:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.one.caption";
                break;
            default:
                key = "SequenceQuizChallengeDuelCreationEndViewController.result.many.caption";
        }


        Map<String, String> arguments = new HashMap<>();
        // Fills the POINTS placeholder with the score as decimal text, so a score of 3 becomes "3"
        // in the caption.
        arguments.put("POINTS", String.valueOf(quizManager.getComputedUserScore()));
        captionTextView.setText(localization.localizedStringWithPlaceholders(key, arguments, trainingLanguage));


        // The local path is built from the learner uid, so uid "u42" gives "user/u42/avatar"
        // before it is turned into a download URL.
        String userAvatarLocalUrl = "user/" + Learner.currentLearner().getUid() + "/avatar";
        String userAvatarDownloadUrl = Learner.getAvatarRankingImageDownloadUrl(userAvatarLocalUrl);

        // The opponent's path uses the "guid" field of the opponent data in the same
        // "user/<id>/avatar" form.
        String opponentAvatarLocalUrl = "user/" + quizManager.getOpponentData().optString("guid") + "/avatar";
        String opponentAvatarDownloadUrl = Learner.getAvatarRankingImageDownloadUrl(opponentAvatarLocalUrl);

        // Each avatar view gets its download URL, the initials of the matching player and the
        // training's assets manager.
        opponentImageView.bind(opponentAvatarDownloadUrl, Learner.getInitials(quizManager.getOpponentData()), assetsManager);
        userImageView.bind(userAvatarDownloadUrl, Learner.getInitials(Learner.currentLearner()), assetsManager);

    }

    public void configureWithQuizManager(QuizManagerDuel quizManager) {
        this.quizManager = quizManager;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_quiz_duel_result;
    }

    @Override
    protected void configureStyle() {
        // The base styling runs first, then the duel labels are styled and the title text is
        // replaced with the duel title.
        super.configureStyle();
        style.configureTextView(this.usernameTextView, "sequence.end.caption.text", "title");
        style.configureTextView(this.opponentNameTextView, "sequence.end.caption.text", "title");
        style.configureTextView(this.resultTextView, "sequence.end.caption.text", "title");
        titleTextView.setText(localization.localizedString("SequenceQuizChallengeDuelEndViewController.title",trainingLanguage));

        int separatorBackground = style.colorForKey("sequence.quizGame.opponentView.separator");
        separator1.setBackgroundColor(separatorBackground);
        separator2.setBackgroundColor(separatorBackground);

        int border = style.colorForKey("sequence.quizGame.opponentView.avatarBorder");
        // The border width is read as whole pixels and widened to float for addBorder.
        float borderWidth = getResources().getDimensionPixelSize(R.dimen.quiz_duel_result_avatar_border);
        FrescoUtils.addBorder(opponentImageView, border, borderWidth);
        FrescoUtils.addBorder(userImageView, border, borderWidth);

    }

    private boolean willShowCorrection() {
        // The correction needs two things: it must be enabled on the sequence and at least one
        // question must have been answered; with no answered questions the button stays hidden.
        return sequenceQuiz().isCorrectionEnabled() && !quizManager.getAnsweredQuestions().isEmpty();
    }

    private void sendSessionAndGoBack() {

        // The duration is converted from milliseconds to seconds, so 45000 ms is passed as 45.0.
        // The fifth argument is the inverse of the live flag.
        ActivitiesTracker.INSTANCE.insertActivity(null,
                sequenceQuiz(),
                quizManager.getStartDate(),
                ((double) quizManager.getTotalQuizDuration()) / 1000.0,
                !sequenceQuiz().isLiveEnabled(),
                new ActivitiesTracker.SessionBlock() {
                    @Override
                    public void configureSession(Session session) {
                        quizManager.configureSession(session);
                        if (!sequence.isLiveEnabled()){
                            session.setCanBeUploaded(true);
                        }
                    }
                });

        // Live sequences sync the live session instead of uploading pending session data; the
        // screen goes back in both cases.
        if (sequence.isLiveEnabled()) {
            LiveSessionUtils.syncLiveSession(getContext());
        } else {
            SessionDataManager.sharedInstance().uploadData();
        }

        NavigationUtils.goBack(backstackCodeToGoBackTo);
    }

    @OnClick(R.id.correction_button)
    public void onCorrectionClick() {
        // The correction screen gets the same quiz manager instance, so it works with this duel's
        // answers.
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        QuizCorrectionFragment fragment = QuizCorrectionFragment.newInstance(sequenceQuiz());
        fragment.configureWithQuizManager(quizManager);
        NavigationUtils.showFragment(fragment);
    }

    @OnClick(R.id.back_button)
    public void onBackClick() {
        sendSessionAndGoBack();
    }
}
