/*
 * Runs the lost-credentials flow as a stack of screens inside one dialog container. The value the
 * user enters goes to resetPassword. A reply carrying an email shows the reset instructions;
 * otherwise the reply's secret question is asked, and the answer goes to answerQuestion, whose
 * success opens the returned URL in the in-app browser. Each request first pushes a loading screen
 * whose cancel disposes pendingRequest. Failures push a user-not-found, wrong-answer,
 * too-many-attempts or network-error screen. The server's attempts counter decides between
 * offering a retry and ending the flow.
 */
package com.cylelix.lom.dialogs.login.secretQuestion;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.dialogs.store.TestLoadingDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.wsTom.services.api.Credentials;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;
import com.cylelix.lom.wsTom.tools.ModelHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.disposables.Disposable;
import retrofit2.HttpException;

public class SecretQuestionDialogFragment extends AbstractDialogContainerFragment
{

    private static final String TAG = SecretQuestionDialogFragment.class.getSimpleName();

    private static final String URL_KEY = "url";

    private static final String LOGIN_KEY = "login";
    private static final String EMAIL_KEY = "email";
    private static final String QUESTION_KEY = "question";
    private static final String ATTEMPTS_COUNT_KEY = "counter";
    /**
     * HttpURLConnection defines no constant for HTTP 429, so the code is written out here.
     */
    private static final int TOO_MANY_REQUESTS = 429;

    /**
     * Holds the latest request so the loading screen's cancel can dispose it; each new request
     * overwrites it.
     */
    private Disposable pendingRequest;

    public static SecretQuestionDialogFragment newInstance()
    {
        return new SecretQuestionDialogFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        showLoginScreen();
    }

    private void showLoginScreen()
    {
        EditDialogView screen = new EditDialogView(getContext());
        screen.setIconResLottie(R.raw.animation_key);
        screen.setTitle("LostCredentialsPopupViewController.popup.credentials.title");
        screen.setMessage("LostCredentialsPopupViewController.popup.credentials.message");
        screen.setEditHintText(null);
        screen.setPositive("globals.send");
        screen.setPositiveEditAction(value ->
        {
            // The loading screen is pushed before subscribing, so it sits directly above the login
            // screen while the request runs.
            showLoadingScreen();

            // ModelHelper turns the raw response into a JSONObject before it reaches the observer.
            manageObservable(pendingRequest = Credentials.resetPassword(value)
                    .flatMap(ModelHelper.responseJsonObjectExtractor)
                    .subscribeWith(onPasswordReset()));
        });
        screen.setNegative("globals.cancel");
        screen.setNegativeEditAction(value ->
        {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });
        screen.configure();

        addNewScreen(screen);
    }

    private DisposableHttpObserver<JSONObject> onPasswordReset()
    {
        return new DisposableHttpObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject object)
            {
                // optString returns an empty string for a missing key, so a reply without an email
                // falls to the secret-question path.
                final String email = object.optString(EMAIL_KEY);
                if(TextUtils.isEmpty(email))
                {
                    showSecretQuestionScreen(object);
                }
                else
                {
                    showEmailScreen(email);
                }
            }

            @Override
            public void onHttpError(HttpException exception)
            {
                // A 404 means the entered value matched no user; every other HTTP status shows the
                // generic network error.
                if(exception.code() == HttpURLConnection.HTTP_NOT_FOUND) // 404
                {
                    showUserNotFound();
                }
                else
                {
                    showNetworkError();
                }
            }

            @Override
            public void onOtherError(Throwable throwable)
            {
                showNetworkError();
            }
        };
    }

    private void showUserNotFound()
    {
        AlertDialogView screen = new AlertDialogView(getContext());
        screen.setIconResLottie(R.raw.animation_key);
        screen.setTitle("LostCredentialsPopupViewController.userNotFound.title");
        screen.setMessage("LostCredentialsPopupViewController.userNotFound.message");
        screen.setPositive("globals.retry");
        screen.setPositiveAction(view ->
        {
            // The stack is login, loading, user-not-found, so two pops return to the login screen
            // for a new try.
            removeLastScreen();
            removeLastScreen();
        });
        screen.setNegative("globals.cancel");
        screen.setNegativeAction(view -> dismiss());
        screen.configure();

        addNewScreenAndGo(screen);
    }

    private void showLoadingScreen()
    {
        TestLoadingDialogView loadingScreen = new TestLoadingDialogView(getContext());
        loadingScreen.setIconResLottie(R.raw.animation_key);
        loadingScreen.setPositive("globals.cancel");
        // Cancel stops the pending request, so its result pushes no screen.
        loadingScreen.setPositiveAction(view ->
        {
            if (pendingRequest != null)
            {
                pendingRequest.dispose();
            }
            // Pops the loading screen, back to the screen that started the request.
            removeLastScreen();
        });
        loadingScreen.configure();

        addNewScreenAndGo(loadingScreen);
    }

    private void showEmailScreen(String email)
    {
        Map<String, String> params = new HashMap<>();
        params.put("EMAIL_ADDRESS", email);
        // The email fills the EMAIL_ADDRESS placeholder of the localized instructions.
        String localizedInstructionMessage = localization.localizedStringWithPlaceholders("LostCredentialsPopupViewController.resetCredentials.message", params);

        AlertDialogView emailScreen = new AlertDialogView(getContext());
        emailScreen.setIconResLottie(R.raw.animation_key);
        emailScreen.setTitle("LostCredentialsPopupViewController.resetCredentials.title");
        emailScreen.setMessageText(localizedInstructionMessage);
        emailScreen.setPositive("globals.ok");
        emailScreen.setPositiveAction(view ->
        {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCompleted", "Action");
        });
        emailScreen.configure();

        addNewScreenAndGo(emailScreen);
    }

    private void showSecretQuestionScreen(JSONObject response)
    {
        // optInt yields 0 when the counter is missing or not numeric. A count of 0 means no tries
        // are left, so the question is never shown.
        final int attemptsCount = ValuesUtils.integerFromObject(response.optInt(ATTEMPTS_COUNT_KEY));
        if(attemptsCount == 0)
        {
            showTooManyAttemptsError();
        }
        else
        {
            final String question = response.optString(QUESTION_KEY);
            final String login = response.optString(LOGIN_KEY);

            retrySecretQuestion(question, login);
        }
    }

    /**
     * Used for the first ask and for every retry. Each call pushes a new question screen rather
     * than reusing an earlier one.
     */
    private void retrySecretQuestion(String question, String login)
    {
        EditDialogView questionScreen = new EditDialogView(getContext());
        questionScreen.setIconResLottie(R.raw.animation_key);
        questionScreen.setMessageText(question);
        questionScreen.setPositive("globals.send");
        questionScreen.setPositiveEditAction(value ->
        {
            // The answer is read from the screen's own field and trimmed, so leading or trailing
            // spaces are not sent.
            final String answer = questionScreen.getData().trim();
            trySecretQuestion(question, answer, login);
        });
        questionScreen.setNegative("globals.cancel");
        questionScreen.setNegativeEditAction(value ->
        {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });
        questionScreen.configure();

        addNewScreenAndGo(questionScreen);
        resizeDialog();
    }

    private void trySecretQuestion(String question, String answer, String login)
    {
        showLoadingScreen();

        manageObservable(pendingRequest = Credentials.answerQuestion(login, answer)
                .flatMap(ModelHelper.responseJsonObjectExtractor)
                .subscribeWith(onSecretQuestionAnswer(login, question)));
    }

    private DisposableHttpObserver<JSONObject> onSecretQuestionAnswer(String login, String question)
    {
        return  new DisposableHttpObserver<JSONObject>()
        {
            @Override
            public void onNext(JSONObject object)
            {
                // optString turns a missing url into an empty string. The dialog is dismissed
                // before the browser is asked to open it.
                final String url = object.optString(URL_KEY);
                dismiss();
                NavigationUtils.showUrlInAppBrowser(getContext(), url, null, true, false);
            }

            @Override
            public void onHttpError(HttpException exception)
            {
                // 401 means a wrong answer with the remaining tries in the error body; 429 means
                // the tries are used up.
                switch (exception.code())
                {
                    case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                        // attemptsCount stays 0 if the error body cannot be read or parsed, which
                        // routes to the too-many-attempts screen. A missing "response" object
                        // is treated the same way.
                        int attemptsCount = 0;
                        try{
                            // The error body is expected to be JSON with a "response" object
                            // holding the counter; for example {"response":{"counter":2}} gives
                            // attemptsCount 2 and a two-tries-left message.
                            final String string = exception.response().errorBody().string();
                            attemptsCount = new JSONObject(string).getJSONObject("response").optInt(ATTEMPTS_COUNT_KEY);
                        }
                        catch (JSONException | IOException e) { Log.d(TAG, "Error while trySecretQuestion", e); }
                        showWrongAnswer(question, login, attemptsCount);
                        break;
                    case TOO_MANY_REQUESTS:
                        showTooManyAttemptsError();
                        break;
                    default:
                        showNetworkError();
                }
            }

            @Override
            public void onOtherError(Throwable throwable)
            {
                showNetworkError();
            }
        };
    }

    /**
     * attempts is the number of tries left. A value of 0 shows the too-many-attempts screen, and 1
     * uses the last-attempt wording. Any larger value goes into the COUNT placeholder; for example
     * 3 yields a message built with COUNT=3.
     */
    private void showWrongAnswer(String question, String login, int attempts)
    {
        if(attempts == 0)
        {
            showTooManyAttemptsError();
        }
        else
        {
            String title, message;
            if(attempts == 1)
            {
                title = localization.localizedString("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.title");
                message = localization.localizedString("LostCredentialsPopupViewController.wrongAnswer.lastAttempt.message");
            }
            else
            {
                Map<String, String> params = new HashMap<>();
                params.put("COUNT", String.valueOf(attempts));

                title = localization.localizedString("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.title");
                message = localization.localizedStringWithPlaceholders("LostCredentialsPopupViewController.wrongAnswer.manyAttempts.message", params);
            }

            AlertDialogView questionScreen = new AlertDialogView(getContext());
            questionScreen.setIconResLottie(R.raw.animation_key);
            questionScreen.setTitleText(title);
            questionScreen.setMessageText(message);
            questionScreen.setPositive("globals.retry");
            questionScreen.setPositiveAction(view ->
            {
                // Login and question are carried in the closure, so a retry asks again without a
                // new resetPassword request.
                retrySecretQuestion(question, login);
            });
            questionScreen.setNegative("globals.cancel");
            questionScreen.setNegativeAction(view ->
            {
                dismiss();
                EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
            });
            questionScreen.configure();

            addNewScreenAndGo(questionScreen);
        }
    }

    /**
     * Any failure other than user-not-found, a wrong answer or a lockout ends here; OK closes the
     * whole dialog and is tracked as a cancellation.
     */
    private void showNetworkError()
    {
        AlertDialogView errorScreen = new AlertDialogView(getContext());
        errorScreen.setIconResLottie(R.raw.animation_fail);
        errorScreen.setTitle("globals.standard.network.error.title");
        errorScreen.setMessage("globals.standard.network.error.message");
        errorScreen.setPositive("globals.ok");
        errorScreen.setPositiveAction(view ->
        {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });
        errorScreen.configure();

        addNewScreenAndGo(errorScreen);
    }

    /**
     * Reached from a reset reply with a counter of 0, from an HTTP 429, or from a wrong answer
     * that leaves 0 tries. OK closes the dialog.
     */
    private void showTooManyAttemptsError()
    {
        AlertDialogView errorScreen = new AlertDialogView(getContext());
        errorScreen.setIconResLottie(R.raw.animation_key);
        errorScreen.setTitle("LostCredentialsPopupViewController.tooManyAttempts.title");
        errorScreen.setMessage("LostCredentialsPopupViewController.tooManyAttempts.message");
        errorScreen.setPositive("globals.ok");
        errorScreen.setPositiveAction(view ->
        {
            dismiss();
            EventsTrackingManager.sharedInstance().trackEvent("AskForPasswordCancelled", "Action");
        });
        errorScreen.configure();

        addNewScreenAndGo(errorScreen);
    }

}
