/*
 * Message screen shown after a quiz duel is created, where the user can write a note to the
 * opponent. Before the view is built, the caller must supply the duel quiz manager through
 * configureWithQuizManager, since onViewCreated, onStart and the session callbacks read it.
 * onStart records one Session for the quiz. Each text change writes the message, or a localized
 * placeholder when empty, into that session's "duelMessage" data inside a Realm transaction.
 * Continue marks the session uploadable, syncs or uploads it, pushes the result screen over the
 * event bus and tracks an analytics event.
 */
package com.cylelix.lom.sequences.quiz.message;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.drawable.ScalingUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.ActivitiesTracker;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.SessionDataManager;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Session;
import com.cylelix.lom.data.quizManager.QuizManagerDuelCreation;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.players.audio.SoundEffectManager;
import com.cylelix.lom.sequences.quiz.AbstractQuizFragment;
import com.cylelix.lom.sequences.quiz.result.QuizResultFragment;
import com.cylelix.lom.utils.FrescoUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.AvatarLettersView;

import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QuizMessageFragment extends AbstractQuizFragment
{
    protected static final String ARG_BACKSTACK_CODE = "arg_backstack_code";

    protected static final String FIRSTNAME_KEY = "firstname";
    protected static final String LASTNAME_KEY = "lastname";
    protected static final String LOGIN_KEY = "login";

    @BindView(R.id.root_layout) LinearLayout rootLayout;
    @BindView(R.id.header_layout) LinearLayout headerLayout;
    @BindView(R.id.title_text_view) TextView titleTextView;
    @BindView(R.id.content_layout) LinearLayout contentLayout;
    @BindView(R.id.opponent_avatar_image_view) AvatarLettersView opponentAvatarImageView;
    @BindView(R.id.opponent_name_text_view) TextView opponentNameTextView;
    @BindView(R.id.message_text_view) EditText messageEditText;
    @BindView(R.id.count_text_view) TextView countTextView;
    @BindView(R.id.button) Button button;

    private QuizManagerDuelCreation quizManager;
    private Session currentSession;

    /**
     * Stores the backstack code to return to. Sequence and training uids are stored only when a
     * quiz is given.
     */
    public static QuizMessageFragment newInstance(SequenceQuiz sequenceQuiz, String backstackCodeToGoBackTo)
    {
        Bundle args = new Bundle();
        args.putString(ARG_BACKSTACK_CODE, backstackCodeToGoBackTo);
        if (sequenceQuiz != null)
        {
            args.putString("arg_sequence_uid", sequenceQuiz.getUid());
            args.putString("arg_training_uid", sequenceQuiz.getTraining().getUid());
        }

        QuizMessageFragment fragment = new QuizMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK_CODE);
        onBackAction = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (quizManager.getOpponentData() == null)
        {
            return;
        }
        String firstName = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(FIRSTNAME_KEY));
        String lastName = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(LASTNAME_KEY));
        String login = ValuesUtils.stringFromObject(quizManager.getOpponentData().optString(LOGIN_KEY));
        opponentNameTextView.setText(firstName + " " + lastName);

        opponentAvatarImageView.bind(
                Learner.getAvatarRankingImageDownloadUrl(
                        "user/" + quizManager.getOpponentData().optString("guid") + "/avatar"),
                Learner.getInitials(
                        firstName, lastName, login),
                AssetsManager.Companion.forTraining(sequence.getTraining())
        );
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (currentSession == null)
        {
            currentSession = ActivitiesTracker.INSTANCE.insertActivity(
                    null,
                    sequenceQuiz(),
                    quizManager.getStartDate(),
                    (double)quizManager.getTotalQuizDuration() / 1000,
                    !sequenceQuiz().isLiveEnabled(),
                    new ActivitiesTracker.SessionBlock()
                    {
                        @Override
                        public void configureSession(Session session)
                        {
                            quizManager.configureSession(session);
                        }
                    }
            );
        }
    }

    public void configureWithQuizManager(QuizManagerDuelCreation quizManager)
    {
        this.quizManager = quizManager;
    }

    @Override protected int getLayoutResource() { return R.layout.fragment_quiz_message; }

    @Override
    protected void configureStyle()
    {
        AssetsManager assets = AssetsManager.Companion.forID(sequence.getTraining().getUid());

        countTextView.setTextSize(style.applicationUIFontSizeForKey("body"));
        updateCharactersCount(messageEditText.getText());

        rootLayout.setBackgroundColor(style.colorForKey("background"));

        int quizBackgroundColor = style.colorForKey("sequence.intro.background");

        headerLayout.setBackgroundColor(quizBackgroundColor);
        contentLayout.setBackgroundColor(quizBackgroundColor);

        style.configureTextView(titleTextView, "sequence.intro.title.text", "bigTitle");
        style.configureTextView(opponentNameTextView, "sequence.quizGame.message.opponentName.text", "title");
        style.configureTextView(messageEditText, "sequence.intro.text", "title");

        titleTextView.setText(localization.localizedString("SequenceQuizMessageViewController.title", trainingLanguage));
        messageEditText.setHint(localization.localizedString("SequenceQuizMessageViewController.opponent.caption", trainingLanguage));
        messageEditText.setHintTextColor(0xFFCCCCCC);

        int borderColor = style.colorForKey("sequence.quizGame.opponentView.avatarBorder");
        int borderSize = getResources().getDimensionPixelSize(R.dimen.quiz_duel_result_avatar_border);
        FrescoUtils.addBorder(opponentAvatarImageView, borderColor, borderSize);

        Drawable placeHolderPlaceholder = assets.imageForFile("ui/gameQuiz/default_opponent_avatar.png");
        opponentAvatarImageView.getHierarchy().setPlaceholderImage(placeHolderPlaceholder, ScalingUtils.ScaleType.CENTER_CROP);

        messageEditText.addTextChangedListener(textEditorWatcher);

        style.configureButton(
                button,
                LocalizationManager.sharedInstance().localizedString("globals.continue", trainingLanguage),
                "sequence.quizGame.intro.button");
    }

    @Override public ActionBarController.LeftButtonMode leftButtonMode() { return ActionBarController.LeftButtonMode.HIDDEN; }

    private final TextWatcher textEditorWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            updateCharactersCount(s);

            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            if (TextUtils.isEmpty(messageEditText.getText()))
            {
                currentSession.updateDataSubKey(
                        "duelMessage",
                        localization.localizedString("SequenceQuizMessageViewController.message.placeholder", trainingLanguage));
            }
            else
            {
                currentSession.updateDataSubKey(
                        "duelMessage",
                        messageEditText.getText().toString());
            }
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }

        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override public void afterTextChanged(Editable s) {}
    };

    private void updateCharactersCount(CharSequence text)
    {
        // Messages are limited to 100 characters
        int remainingCount = 100 - text.length();
        String textKey = remainingCount == 0 ? "" : remainingCount == 1 ? "SequenceQuizMessageViewController.oneRemainingCharacter" : "SequenceQuizMessageViewController.remainingCharacters";
        String text2 = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(
                textKey,
                CollectionUtils.orderedMapFromPairs("NUMBER", String.valueOf(remainingCount)),
                trainingLanguage);
        countTextView.setText(text2);
    }

    @OnClick(R.id.button)
    public void onNextClick()
    {
        UIUtils.hideSoftKeyboard(messageEditText);
        sendSession();

        Map<String, String> properties = CollectionUtils.orderedMapFromPairs(
                "training", sequenceQuiz().getTraining().getUid(),
                "sequence", sequenceQuiz().getUid());
        String eventId = TextUtils.isEmpty(messageEditText.getText()) ? "QuizDuelCreated" : "QuizDuelCreatedWithMessage";
        EventsTrackingManager.sharedInstance().trackEvent(eventId, "Action", properties, false);
    }

    private void sendSession()
    {
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        currentSession.setCanBeUploaded(true);
        if (TextUtils.isEmpty(messageEditText.getText()))
        {
            currentSession.updateDataSubKey(
                    "duelMessage",
                    localization.localizedString("SequenceQuizMessageViewController.message.placeholder", trainingLanguage));
        }
        else
        {
            currentSession.updateDataSubKey(
                    "duelMessage",
                    messageEditText.getText().toString());
        }
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

        if (sequenceQuiz().isLiveEnabled())
        {
            LiveSessionUtils.syncLiveSession(getContext(), new Runnable()
            {
                @Override
                public void run()
                {
                    showResultFragment();
                }
            });
        }
        else
        {
            SessionDataManager.sharedInstance().uploadData();
            showResultFragment();
        }
    }

    private void showResultFragment()
    {
        SoundEffectManager.sharedInstance().playSound(SoundEffectManager.SoundEffect.Button);
        QuizResultFragment fragment = QuizResultFragment.newInstance(sequenceQuiz(), backstackCodeToGoBackTo);
        fragment.configureWithQuizManager(quizManager);
        NavigationEvent navigationEvent = NavigationEvent.pushNavigationEvent(fragment);
        EventBus.getDefault().post(navigationEvent);
    }
}
