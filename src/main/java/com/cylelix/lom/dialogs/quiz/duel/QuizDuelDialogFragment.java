/*
 * Shows a quiz duel prompt in a dialog container: either an offer to challenge an opponent, as a
 * new duel or as a revenge, or a received duel to accept. One of three factory methods packs the
 * ids, texts, flags and opponent JSON into the arguments. onCreate unpacks them and loads the quiz
 * sequence and its training, and onViewCreated picks the creation or the response screen from the
 * creation flag. Each accept button goes through checkAccessToTraining, which either runs the duel
 * action and dismisses, or pushes a screen saying the training is unavailable.
 */
package com.cylelix.lom.dialogs.quiz.duel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.duels.DuelManager;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuizDuelDialogFragment extends AbstractDialogContainerFragment {

    /**
     * Argument keys; JSON objects are stored under them as strings, because the bundle holds them
     * as text.
     */
    static final private String ARG_DUEL_DATA = "arg_duel_data";
    static final private String ARG_OPPONENT_DATA = "arg_opponent_data";
    static final private String ARG_DUEL_CREATION = "arg_duel_creation";
    static final private String ARG_DUEL_REVENGE = "arg_duel_revenge";
    static final private String ARG_TITLE = "arg_title";
    static final private String ARG_MESSAGE = "arg_message";
    static final private String ARG_DUEL_ID = "arg_duel_id";
    static final private String ARG_SEQUENCE_ID = "arg_sequence_id";
    static final private String ARG_TRAINING_ID = "arg_training_id";
    static final private String ARG_COMES_FROM_MESSAGES = "arg_comes_from_messages";
    static final private String ARG_BACKSTACK = "arg_backstack";
    /**
     * Keys read from the opponent JSON object.
     */
    static final private String FIRSTNAME_KEY = "firstname";
    static final private String LASTNAME_KEY = "lastname";
    static final private String AVATAR_KEY = "avatar";
    static final private String OPPONENT_KEY = "opponent";

    private JSONObject duelData;
    private JSONObject opponentDuelData;
    private String title;
    private String message;
    private String duelID;
    private String sequenceID;
    private String trainingID;
    /**
     * Language of the dialog texts: the training's current language when a training was found,
     * otherwise the app's current one.
     */
    private String languageCode;
    private boolean isDuelCreation;
    private boolean isDuelRevenge;
    private boolean comesFromMessages;
    private String backstackCodeToGoBackTo;

    /**
     * Both stay null when no sequence id was passed.
     */
    protected SequenceQuiz sequenceQuiz;
    protected Training training;

    /**
     * Builds the response case: the creation flag is stored as false, and the revenge flag is not
     * stored at all, so it reads back as false.
     */
    public static QuizDuelDialogFragment newInstance(JSONObject duelData, JSONObject opponentDuelData, String title, String message, String duelID, String sequenceID, String trainingID, String backstackCodeToGoBackTo, boolean comesFromMessages){
        QuizDuelDialogFragment fragment = new QuizDuelDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_DUEL_ID, duelID);
        args.putBoolean(ARG_DUEL_CREATION, false);
        args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo);
        args.putBoolean(ARG_COMES_FROM_MESSAGES, comesFromMessages);

        // Null JSON objects are left out of the bundle, so onCreate finds no string and keeps the
        // field null.
        if (duelData != null){
            args.putString(ARG_DUEL_DATA, duelData.toString());
        }

        if(opponentDuelData != null){
            args.putString(ARG_OPPONENT_DATA, opponentDuelData.toString());
        }

        args.putString(ARG_SEQUENCE_ID, sequenceID);
        args.putString(ARG_TRAINING_ID, trainingID);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the creation case; the opponent data must not be null here, since its string form is
     * stored without a check.
     */
    public static QuizDuelDialogFragment newInstanceForCreation(JSONObject opponentDuelData, SequenceQuiz sequenceQuiz, String backstackCodeToGoBackTo){
        QuizDuelDialogFragment fragment = new QuizDuelDialogFragment();

        Bundle args = new Bundle();
        args.putString(ARG_OPPONENT_DATA, opponentDuelData.toString());
        args.putBoolean(ARG_DUEL_CREATION, true);
        args.putBoolean(ARG_DUEL_REVENGE, false);
        args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo);

        // Without a quiz no ids are stored, so onCreate loads neither the sequence nor the
        // training.
        if (sequenceQuiz != null) {
            args.putString(ARG_SEQUENCE_ID, sequenceQuiz.getUid());
            args.putString(ARG_TRAINING_ID, sequenceQuiz.getTraining().getUid());
        }

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Builds the revenge case; the given message is shown as is, with no opponent name filled in.
     */
    public static QuizDuelDialogFragment newInstanceForRevenge(JSONObject opponentDuelData, String sequenceID, String trainingID, String title, String message, String backstackCodeToGoBackTo){
        QuizDuelDialogFragment fragment = new QuizDuelDialogFragment();

        Bundle args = new Bundle();
        if (opponentDuelData != null) {
            args.putString(ARG_OPPONENT_DATA, opponentDuelData.toString());
        }
        args.putBoolean(ARG_DUEL_CREATION, true);
        args.putBoolean(ARG_DUEL_REVENGE, true);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_BACKSTACK, backstackCodeToGoBackTo);
        args.putString(ARG_SEQUENCE_ID, sequenceID);
        args.putString(ARG_TRAINING_ID, trainingID);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every factory sets arguments, so getArguments() is non-null for fragments built through
        // them.
        sequenceID = getArguments().getString(ARG_SEQUENCE_ID);
        trainingID = getArguments().getString(ARG_TRAINING_ID);
        if (!TextUtils.isEmpty(sequenceID)) {
            // The looked-up sequence is cast to SequenceQuiz, so the id must belong to a quiz
            // sequence; the training is fetched separately by its own id.
            sequenceQuiz = (SequenceQuiz) Sequence.sequenceForTraining(sequenceID, trainingID);
            this.training = (Training) EntitiesFactory.entityForUID("Training", trainingID);
        }
        isDuelCreation = getArguments().getBoolean(ARG_DUEL_CREATION);
        isDuelRevenge = getArguments().getBoolean(ARG_DUEL_REVENGE);
        comesFromMessages = getArguments().getBoolean(ARG_COMES_FROM_MESSAGES);
        title = getArguments().getString(ARG_TITLE);
        message = getArguments().getString(ARG_MESSAGE);
        duelID = getArguments().getString(ARG_DUEL_ID);
        backstackCodeToGoBackTo = getArguments().getString(ARG_BACKSTACK);
        // If the JSON is missing or fails to parse, it is only logged and the field is left null.
        // Both show methods then use an empty opponent.
        try {
            if(!TextUtils.isEmpty(getArguments().getString(ARG_OPPONENT_DATA))){
                opponentDuelData = new JSONObject(getArguments().getString(ARG_OPPONENT_DATA));
            }
        }
        catch (Exception e){e.printStackTrace();}

        // Parsed in a separate try, so a bad opponent string does not stop this one from being
        // read.
        try {
            if(!TextUtils.isEmpty(getArguments().getString(ARG_DUEL_DATA))){
                duelData = new JSONObject(getArguments().getString(ARG_DUEL_DATA));
            }
        }
        catch (Exception e){e.printStackTrace();}

        // Read after the training lookup, since it depends on whether a training was found.
        languageCode = (training == null ? LocalizationManager.sharedInstance().getCurrentLanguageCode() : training.getCurrentLanguageCode());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Revenge is a kind of creation, so it takes the creation screen too.
        if (this.isDuelCreation) {
            showDuelCreationView();
        } else {
            showDuelView();
        }
    }

    private void showDuelCreationView() {
        // An empty object makes every optString below return an empty string, so the names and the
        // avatar fall back to empty text.
        JSONObject opponentDuelData = this.opponentDuelData != null ? this.opponentDuelData : new JSONObject();
        String firstname = ValuesUtils.stringFromObject(opponentDuelData.optString(FIRSTNAME_KEY));
        String lastname = ValuesUtils.stringFromObject(opponentDuelData.optString(LASTNAME_KEY));
        String imageURL = Learner.getAvatarRankingImageDownloadUrl(ValuesUtils.stringFromObject(opponentDuelData.optString(AVATAR_KEY)));

        // A title given by the caller wins; otherwise the localized challenge title is used.
        String dialogTitle = TextUtils.isEmpty(title) ?
                 LocalizationManager.sharedInstance().localizedString("OpponentsListViewController.startChallenge.title", languageCode) :
                 title;

        String dialogMessage;
        if (isDuelRevenge) {
            dialogMessage = message;
        } else {
            // USER_NAME becomes the first name, a space and the last name, so "Ada" and "Lovelace"
            // give "Ada Lovelace"; with no opponent data it is a single space.
            Map<String, String> placeholders = new HashMap<>();
            placeholders.put("USER_NAME", firstname + " " + lastname);
            dialogMessage = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(
                    "OpponentsListViewController.startChallenge.message",
                    placeholders,
                    languageCode
            );
        }

        final Bundle options = new Bundle();
        // These options are handed to the training screen only in the revenge branch; the sequence
        // id goes under "activity".
        options.putString("options_type", "options_type_duel_start");
        // Without an opponent no duel can be created, so the option is left out.
        if (this.opponentDuelData != null) {
            options.putString("options_opponent_data", opponentDuelData.toString());
        }
        options.putString("activity", sequenceID);

        // vue de création d'un duel
        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_battle);
        alertDialogView.setTitleText(dialogTitle);
        alertDialogView.setMessageText(dialogMessage);

        // The accept label reads play again for a revenge and challenge otherwise.
        alertDialogView.setPositive(isDuelRevenge ? "globals.playAgain" : "globals.challenge", languageCode);
        alertDialogView.setPositiveAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A revenge opens the training with the options. A new duel is created from the
                // loaded quiz and the opponent object, which may be the empty fallback, with the
                // SEQUENCE_QUIZ back stack code.
                checkAccessToTraining(trainingID, () -> {
                    if (isDuelRevenge) {
                        NavigationUtils.showTraining(QuizDuelDialogFragment.this.getContext(), QuizDuelDialogFragment.this.training, options);
                    } else {
                        DuelManager.createDuel(QuizDuelDialogFragment.this.sequenceQuiz, opponentDuelData, BackstackCode.SEQUENCE_QUIZ);
                    }

                    // Tracking runs only after the action, inside the access check, with the
                    // training id placed before the sequence id.
                    Map<String, String> parameters = CollectionUtils.orderedMapFromPairs(
                            "training", trainingID,
                            "sequence", sequenceID
                    );
                    EventsTrackingManager.sharedInstance().trackEvent(isDuelRevenge ? "QuizDuelRevenge" : "QuizDuelStartedOpponent", "Action", parameters, false);
                });
            }
        });

        alertDialogView.setNegative("globals.cancel", languageCode);
        // Cancel closes the dialog without tracking anything.
        alertDialogView.setNegativeAction(v -> dismiss());

        // Called after all setters; the view is then added as a screen of this container.
        alertDialogView.configure();
        addNewScreen(alertDialogView);
    }

    private void showDuelView() {
        JSONObject opponentDuelData = this.opponentDuelData != null ? this.opponentDuelData : new JSONObject();
        String imageURL = Learner.getAvatarRankingImageDownloadUrl(ValuesUtils.stringFromObject(opponentDuelData.optString(AVATAR_KEY)));

        String _message = this.message;
        // A missing message falls back to the localized placeholder text.
        if(TextUtils.isEmpty(_message)){
            _message =  localization.localizedString("SequenceQuizMessageViewController.message.placeholder", languageCode);
        }

        String firstname = ValuesUtils.stringFromObject(opponentDuelData.optString(FIRSTNAME_KEY));
        String lastname = ValuesUtils.stringFromObject(opponentDuelData.optString(LASTNAME_KEY));

        // Without a title the opponent's full name is used, which is a single space when there is
        // no opponent data.
        String _title = TextUtils.isEmpty(title) ? firstname + " " + lastname : title;

        final Bundle options = new Bundle();
        // The response options carry the duel id and the sequence id for the training screen.
        options.putString("options_type", "options_type_duel_response");
        options.putString("options_duel_id", duelID);
        options.putString("activity", sequenceID);

        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_battle);
        alertDialogView.setTitleText(_title);
        alertDialogView.setMessageText(_message);

        alertDialogView.setPositive("globals.accept", languageCode);
        alertDialogView.setPositiveAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAccessToTraining(trainingID, () -> {
                    // When comesFromMessages is set, the training is opened with the options;
                    // otherwise the duel is answered directly with the stored back stack code.
                    if (comesFromMessages) {
                        // Play
                        NavigationUtils.showTraining(QuizDuelDialogFragment.this.getContext(), QuizDuelDialogFragment.this.training, options);
                    } else {
                        // Answer
                        DuelManager.answerDuel(duelID, sequenceQuiz, backstackCodeToGoBackTo);
                    }

                    Map<String, String> parameters = CollectionUtils.orderedMapFromPairs(
                            "training", trainingID,
                            "sequence", sequenceID
                    );
                    EventsTrackingManager.sharedInstance().trackEvent("QuizDuelResponse", "Action", parameters, false);
                });
            }
        });

        // The negative button reads later and only dismisses.
        alertDialogView.setNegative("globals.later", languageCode);
        alertDialogView.setNegativeAction(v -> dismiss());

        alertDialogView.configure();
        addNewScreen(alertDialogView);
    }

    /**
     * Looks the training up again by id instead of using the field. If none is found, the
     * unavailable screen is shown and the dialog stays open. Otherwise the action runs, when one
     * is given, and the dialog is dismissed right after.
     */
    private void checkAccessToTraining(String trainingId, Runnable runnable) {
        Training training = (Training) EntitiesFactory.entityForUID("Training", trainingId);

        if (training == null) {
            showTrainingNotAvailableScreen();
        } else {
            if (runnable != null) {
                runnable.run();
            }
            dismiss();
        }
    }

    /**
     * Unlike the first screens, this one is added with addNewScreenAndGo, and its title and
     * message are given as localization keys without a language code.
     */
    private void showTrainingNotAvailableScreen() {
        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_training_fail);
        alertDialogView.setTitle("MessagesViewController.trainingMessages.noAccess.title");
        alertDialogView.setMessage("MessagesViewController.trainingMessages.noAccess.caption");
        alertDialogView.setPositive("globals.ok");

        alertDialogView.setPositiveAction(v -> dismiss());

        alertDialogView.configure();
        addNewScreenAndGo(alertDialogView);
    }

}
