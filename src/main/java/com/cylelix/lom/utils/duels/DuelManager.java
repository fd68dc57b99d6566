/*
 * Starts a quiz duel on the server and either opens the duel screen with the returned duel data or
 * shows a localized error chosen from the HTTP status. answerDuel chains Duels.startDuel through
 * the JSON extractor to a subscribed observer, and the chain hides the processing dialog in
 * doFinally, so a caller is expected to show it before calling. createDuel sends no request and
 * only opens the creation screen.
 */
package com.cylelix.lom.utils.duels;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.lom.data.model.impl.SequenceQuiz;
import com.cylelix.lom.sequences.quiz.game.QuizDuelCreationFragment;
import com.cylelix.lom.sequences.quiz.game.QuizDuelFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.wsTom.services.api.Duels;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import io.reactivex.observers.DisposableObserver;

import org.json.JSONObject;

import retrofit2.HttpException;

public class DuelManager
{
    private DuelManager()
    {
        // prevent instantiation
    }

    /**
     * Returns the observer already subscribed to the chain, so the caller can dispose it to stop
     * delivery of the result.
     */
    public static DisposableObserver<JSONObject> answerDuel(final String uid, final SequenceQuiz sequenceQuiz, final String source) {
        return Duels
                .startDuel(uid)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .doFinally(() -> DialogUtils.sharedInstance().hideProcessing())
                .subscribeWith(new DisposableHttpObserver<JSONObject>() {
                    final LocalizationManager localization = LocalizationManager.sharedInstance();
                    // The language is read once, when the observer is built, so every error
                    // message uses the training's language at call time.
                    final String languageCode = sequenceQuiz.getTraining().getCurrentLanguageCode();
                    // Default key used for any non-HTTP error and for HTTP statuses that the
                    // switch does not handle.
                    String messageKey = "SequenceQuizViewController.duel.standard.error.message";

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // optJSONObject returns null when the response has no "duel" object, so
                        // the fragment may receive null.
                        NavigationUtils.showFragment(QuizDuelFragment.newInstance(jsonObject.optJSONObject("duel"), sequenceQuiz, source));
                    }

                    @Override
                    public void onHttpError(HttpException error) {
                        // A 409 response selects the duel-already-started message, a 406 selects
                        // the expired message, and any other status, such as 500, keeps the
                        // standard message.
                        switch (error.code())
                        {
                            case 406:
                                messageKey = "SequenceQuizViewController.duelExpired.message";
                                break;
                            case 409:
                                messageKey = "SequenceQuizViewController.duelAlreadyStarted.message";
                                break;
                            default:
                                break;
                        }
                        AlertsUtils.alertError(localization.localizedString(messageKey, languageCode));
                    }

                    @Override
                    public void onOtherError(Throwable e) {
                        AlertsUtils.alertError(localization.localizedString(messageKey, languageCode));
                    }
                });
    }

    public static void createDuel(final SequenceQuiz sequenceQuiz, final JSONObject opponent, final String source)
    {
        NavigationUtils.showFragment(QuizDuelCreationFragment.newInstance(sequenceQuiz, opponent, source));
    }
}
