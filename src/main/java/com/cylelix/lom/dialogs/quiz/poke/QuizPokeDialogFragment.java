/*
 * Shows a yes or no dialog naming a duel's opponent and, on yes, posts a QuizPokeEvent with the
 * opponent's guid on the default EventBus. newInstance packs the duel JSON as text and the
 * training language into the arguments, onCreate parses the "opponent" object back out, and
 * onViewCreated builds the alert view from it, so the fragment has to be created through
 * newInstance for getArguments to hold these values.
 */
package com.cylelix.lom.dialogs.quiz.poke;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offers to remind the opponent of a duel sent to them that they still have to answer; the quiz
 * screen sends the reminder when it receives the QuizPokeEvent.
 */
public class QuizPokeDialogFragment extends AbstractDialogContainerFragment {

    private static final String ARG_DUEL_DATA = "arg_duel_data";
    private static final String ARG_LANGUAGE_CODE = "arg_language_code";
    private static final String OPPONENT_KEY = "opponent";
    private static final String GUID_KEY = "guid";
    private static final String FIRSTNAME_KEY = "firstname";
    private static final String LASTNAME_KEY = "lastname";

    private JSONObject opponentData;
    private String languageCode;

    public static QuizPokeDialogFragment newInstance(JSONObject duelData, SequenceQuiz sequenceQuiz) {
        Bundle args = new Bundle();
        // Stored as text because a Bundle cannot hold a JSONObject directly.
        args.putString(ARG_DUEL_DATA, duelData.toString());
        args.putString(ARG_LANGUAGE_CODE, sequenceQuiz.getTrainingLanguage());

        QuizPokeDialogFragment fragment = new QuizPokeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        languageCode = getArguments().getString(ARG_LANGUAGE_CODE);
        try {
            opponentData = new JSONObject(getArguments().getString(ARG_DUEL_DATA)).optJSONObject(OPPONENT_KEY);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If parsing fails or there is no "opponent" object, an empty object takes its place, so
        // the later optString calls return empty strings instead of failing on null.
        if (opponentData == null) {
            opponentData = new JSONObject();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing name parts read as empty strings: with only firstname set, the joined text ends
        // in a space that trim removes, and with neither set the title and USER_NAME become empty.
        String opponentName = (opponentData.optString(FIRSTNAME_KEY) + " " + opponentData.optString(LASTNAME_KEY)).trim();
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("USER_NAME", opponentName);

        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_battle);
        alertDialogView.setTitleText(opponentName);
        alertDialogView.setMessageText(localization.localizedStringWithPlaceholders("PokePopupViewController.message", placeholders, languageCode));
        alertDialogView.setPositive("globals.yes", languageCode);
        alertDialogView.setPositiveAction(v -> {
            String learnerID = opponentData.optString(GUID_KEY);
            // The event is posted only for a non-empty guid, while dismiss runs in both cases.
            if (!TextUtils.isEmpty(learnerID)) {
                EventBus.getDefault().post(new QuizPokeEvent(learnerID));
            }
            dismiss();
        });
        alertDialogView.setNegative("globals.no", languageCode);
        alertDialogView.setNegativeAction(v -> dismiss());
        // Called once every text and action has been set, before the view is added as the dialog's
        // screen.
        alertDialogView.configure();
        addNewScreen(alertDialogView);
    }

    /**
     * Asks to remind the learner with this id.
     */
    public static class QuizPokeEvent {
        public final String learnerID;

        public QuizPokeEvent(String learnerID) {
            this.learnerID = learnerID;
        }
    }
}
