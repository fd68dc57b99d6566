/*
 * Runs a stacked dialog that registers the user to a training from a code. It shows a code-entry
 * screen, then a loading screen while the register request runs, and then either opens the
 * training, shows a "no content" notice, or shows an error screen. Screens are pushed onto the
 * container and popped with removeLastScreen, so the cancel and retry buttons depend on the stack
 * order entry, loading, error. The request is handed to the hosting activity through
 * manageObservable, and the loading screen's cancel button can dispose it.
 */
package com.cylelix.lom.dialogs.addTraining;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.dialogs.store.TestLoadingDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.wsTom.services.api.Trainings;
import com.cylelix.lom.wsTom.tools.DisposableHttpObserver;

import java.util.Map;

import retrofit2.HttpException;

public class TrainingRegisterDialogFragment extends AbstractDialogContainerFragment
{
    /**
     * Bundle key for a prefilled code; it is stored only when newInstance receives a non-empty
     * code.
     */
    private static final String ARG_CODE = "arg_code";

    public static TrainingRegisterDialogFragment newInstance()
    {
        // A null code leaves the arguments unset, so the dialog waits for the user to type a code.
        return newInstance(null);
    }
    public static TrainingRegisterDialogFragment newInstance(String code)
    {
        TrainingRegisterDialogFragment dialog = new TrainingRegisterDialogFragment();
        // For a null or empty code no arguments Bundle is created, and onViewCreated reads that as
        // "don't start a request".
        if (!TextUtils.isEmpty(code))
        {
            Bundle args = new Bundle();
            args.putString(ARG_CODE, code);
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The entry screen is pushed first even when a code was passed, so that cancel on the
        // loading screen, or retry on the error screen, lands back on it.
        showCodeScreen();

        // Arguments exist only when a non-empty code was given, so registration starts at once on
        // top of the entry screen.
        if (getArguments() != null)
            showLoadingScreen(getArguments().getString(ARG_CODE));
    }

    private void showCodeScreen()
    {
        EditDialogView editDialogView = new EditDialogView(getContext());
        editDialogView.setIconResLottie(R.raw.animation_training_add);
        editDialogView.setTitle("AddTrainingPopupViewController.addTraining.title");
        editDialogView.setMessage("AddTrainingPopupViewController.addTraining.message");
        editDialogView.setEditHintText("");
        editDialogView.setPositive("globals.add");
        // Leading and trailing spaces are trimmed before sending: typing "  abc " shows "  ABC "
        // and sends "ABC".
        editDialogView.setPositiveEditAction(data -> showLoadingScreen(data.trim()));
        editDialogView.setNegative("globals.cancel");
        editDialogView.setNegativeEditAction(data -> dismiss());
        editDialogView.configure();

        // AllCaps uppercases characters as they are entered, so the code is always sent in upper
        // case.
        InputFilter[] inputFilters = new InputFilter[]{new InputFilter.AllCaps()};
        editDialogView.getEditTextView().setFilters(inputFilters);
        editDialogView.getEditTextView().setSingleLine(true);
        editDialogView.getEditTextView().setOnEditorActionListener((v, actionId, event) -> {
            // A null event comes from an IME action such as Done and is accepted. A hardware key
            // proceeds only if it is Enter; any other key returns false and stays unhandled.
            if (event != null && event.getKeyCode() != KeyEvent.KEYCODE_ENTER)
            {
                return false;
            }
            showLoadingScreen(editDialogView.getData().trim());
            return true;
        });

        addNewScreen(editDialogView);
    }

    private void showLoadingScreen(String code)
    {
        TestLoadingDialogView loadingDialogView = new TestLoadingDialogView(getContext());
        loadingDialogView.setIconResLottie(R.raw.animation_training_wait);
        loadingDialogView.setPositive("globals.cancel");
        // A one-element array lets the cancel lambda reach the observer, which is assigned only
        // after the lambda is built, because lambdas capture only effectively final locals.
        DisposableHttpObserver<?>[] request = new DisposableHttpObserver<?>[1];
        // Disposing the pending request stops a late result or error screen from being pushed.
        // Popping the loading screen then returns to code entry. The null check covers a click
        // before the request is assigned.
        loadingDialogView.setPositiveAction(v -> {
            if (request[0] != null)
            {
                request[0].dispose();
            }
            removeLastScreen();
        });
        loadingDialogView.configure();
        // The loading screen is shown before subscribing, so every result or error screen is
        // stacked above it.
        addNewScreenAndGo(loadingDialogView);

        ((AbstractActivity) getContext()).manageObservable(request[0] = Trainings.register(code)
                .subscribeWith(new DisposableHttpObserver<Training>()
                {
                    // A successful registration returns the training, which the result screen
                    // opens.
                    @Override
                    public void onNext(Training training)
                    {
                        showResultScreen(training);
                    }
                    // HTTP failures go to the error screen with their status code available for
                    // choosing the texts.
                    @Override
                    public void onHttpError(HttpException e)
                    {
                        showErrorScreen(e);
                    }
                    @Override
                    public void onOtherError(Throwable e)
                    {
                        // The not-published case shows the notice; any other non-HTTP failure
                        // shows the generic error screen.
                        if (e instanceof Trainings.TrainingNotPublishedException)
                        {
                            // Null selects the notice branch of showResultScreen instead of
                            // opening a training.
                            showResultScreen(null);
                        }
                        else
                        {
                            // Null makes showErrorScreen keep the generic network error texts.
                            showErrorScreen(null);
                        }
                    }
                }));
    }
    /**
     * With a null training, tracks a "without content" event and pushes a notice whose continue
     * button closes the dialog. Otherwise it closes the dialog, tracks the registration with the
     * training uid and opens the training.
     */
    private void showResultScreen(Training training)
    {
        if (training == null)
        {
            EventsTrackingManager.sharedInstance().trackEvent("RegisteredToTrainingWithoutContent", "Educational");
            AlertDialogView alertDialogView = new AlertDialogView(getContext());
            alertDialogView.setIconResLottie(R.raw.animation_training_add);
            alertDialogView.setTitle("AddTrainingPopupViewController.trainingAddedWithoutContent.title");
            alertDialogView.setMessage("AddTrainingPopupViewController.trainingAddedWithoutContent.message");
            alertDialogView.setPositive("globals.continue");
            alertDialogView.setPositiveAction(v -> dismiss());
            alertDialogView.configure();
            addNewScreenAndGo(alertDialogView);
        }
        else
        {
            dismiss();
            // The training uid is the only analytics parameter, sent in an ordered map under the
            // key "training".
            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
            EventsTrackingManager.sharedInstance().trackEvent("RegisteredToTraining", "Educational", params, false);
            NavigationUtils.showTraining(getContext(), training);
        }
    }
    /**
     * Starts from the generic network texts. Only status 404 and 410 replace them, so a 500 or a
     * null exception keeps the generic title and message.
     */
    private void showErrorScreen(HttpException e)
    {
        String messageProvider = "globals.standard.network.error.message";
        String titleProvider = "globals.standard.network.error.title";

        if (e != null)
        {
            switch (e.code())
            {
                case 404:
                    titleProvider = "AddTrainingPopupViewController.unknow.error.title";
                    messageProvider = "AddTrainingPopupViewController.unknow.error.message";
                    break;
                case 410:
                    titleProvider = "AddTrainingPopupViewController.notAvailable.error.title";
                    messageProvider = "AddTrainingPopupViewController.notAvailable.error.message";
                    break;
            }
        }

        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(R.raw.animation_training_fail);
        alertDialogView.setTitle(titleProvider);
        alertDialogView.setMessage(messageProvider);
        alertDialogView.setPositive("globals.retry");
        // Drops the error and loading screens to return to the code entry screen
        alertDialogView.setPositiveAction(v -> {
            removeLastScreen();
            removeLastScreen();
        });
        alertDialogView.setNegative("globals.cancel");
        // Cancel closes the whole dialog rather than popping screens.
        alertDialogView.setNegativeAction(v -> dismiss());
        alertDialogView.configure();
        addNewScreenAndGo(alertDialogView);
    }
}
