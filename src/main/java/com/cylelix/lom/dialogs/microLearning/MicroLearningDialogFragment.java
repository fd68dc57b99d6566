/*
 * Hosts the micro-learning setup flow as a dialog of stacked screens. Arguments carry a training
 * uid, an optional profiling-sequence uid and a cancel flag, and onCreate resolves them to model
 * objects. onViewCreated picks the first screen: an after-profiling intro when a profiling
 * sequence is present, a presentation intro when the training has no generated path yet, or the
 * configuration screen straight away. Continue on either intro leads to configuration, and
 * validate there leads to a result screen. The result screen's notification message is refreshed
 * on each resume, so coming back from the app details screen, which the result screen can open,
 * shows the current notification state.
 */
package com.cylelix.lom.dialogs.microLearning;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.model.impl.SequenceProfiling;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.notifications.NotificationManager;

public class MicroLearningDialogFragment extends AbstractDialogContainerFragment {
    private static final String ARG_TRAINING_ID = "arg_training_id";
    private static final String ARG_SEQUENCE_ID = "arg_sequence_id";
    private static final String ARG_ALLOW_CANCEL = "arg_allow_cancel";

    private Training training;
    private SequenceProfiling profiling;

    private boolean allowCancel;
    private String languageCode;

    /**
     * Set only once the result screen is shown; onResume uses it to tell whether the flow has
     * reached that screen.
     */
    private MicroLearningResultView resultScreen;

    public static MicroLearningDialogFragment newInstance(Training training, boolean allowCancel) {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putBoolean(ARG_ALLOW_CANCEL, allowCancel);
        MicroLearningDialogFragment fragment = new MicroLearningDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Profiling entry point: cancel is always disabled, and the sequence uid is stored so onCreate
     * can resolve the profiling.
     */
    public static MicroLearningDialogFragment newInstance(SequenceProfiling sequence) {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, sequence.getTraining().getUid());
        args.putString(ARG_SEQUENCE_ID, sequence.getUid());
        args.putBoolean(ARG_ALLOW_CANCEL, false);
        MicroLearningDialogFragment fragment = new MicroLearningDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Both factories always set arguments, and onViewCreated reads training without a
            // check, so the training uid has to resolve here.
            training = (Training) EntitiesFactory.entityForUID("Training", args.getString(ARG_TRAINING_ID));
            languageCode = LocalizationManager.sharedInstance().getCurrentLanguageCode();
            allowCancel = args.getBoolean(ARG_ALLOW_CANCEL);
            String profilingSequenceUID = args.getString(ARG_SEQUENCE_ID);
            // An empty or absent sequence uid leaves profiling null, which selects the
            // non-profiling screens.
            if (!TextUtils.isEmpty(profilingSequenceUID)) {
                profiling = (SequenceProfiling) Sequence.sequenceForTraining(profilingSequenceUID, training.getUid());
            }
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cancel flag from the arguments is passed to setCancelable before any screen is
        // added.
        setCancelable(allowCancel);

        // Profiling present shows the after-profiling intro. Otherwise a training with a generated
        // path goes straight to configuration, and one without a path sees the presentation first.
        if (profiling == null) {
            if (training.isTrainingPathGenerated()) {
                showMicroLearningConfigurationScreen();
            } else {
                showMicroLearningPresentationScreen();
            }
        } else {
            showMicroLearningProfilingScreen();
        }

        updateDialog();
    }

    @Override public void onResume() {
        super.onResume();
        if (resultScreen != null) {
            resultScreen.updateNotificationMessage(NotificationManager.sharedInstance().notificationsEnabled(getContext()));
            updateDialog();
        }
    }

    private void showMicroLearningConfigurationScreen() {
        MicroLearningConfigurationView configView = new MicroLearningConfigurationView(getContext());
        // Validate leads to the result screen and cancel dismisses the dialog. The view saves the
        // training itself before it calls the first listener.
        configView.configure(training, profiling, allowCancel, o -> showResultScreen(), o -> dismiss());
        addNewScreenAndGo(configView);
    }

    private void showMicroLearningPresentationScreen() {
        AlertDialogView presentationView = new AlertDialogView(getContext());
        presentationView.setIconResLottie(R.raw.animation_micro_learning);
        presentationView.setTitle("MicroLearningPopupViewController.title", languageCode);
        presentationView.setMessage("MicroLearningPopupViewController.microLearningPresentation.message", languageCode);
        presentationView.setPositive("globals.continue", languageCode);
        // Continue opens the configuration screen; on this path profiling is null, so the
        // training's own period is used.
        presentationView.setPositiveAction(o -> showMicroLearningConfigurationScreen());
        presentationView.configure();
        addNewScreenAndGo(presentationView);
    }

    private void showMicroLearningProfilingScreen() {
        AlertDialogView profilingView = new AlertDialogView(getContext());
        profilingView.setIconResLottie(R.raw.animation_micro_learning);
        profilingView.setTitle("MicroLearningPopupViewController.title", languageCode);
        profilingView.setMessage("MicroLearningPopupViewController.afterProfilingPresentation.message", languageCode);
        profilingView.setPositive("globals.continue", languageCode);
        profilingView.setPositiveAction(o -> showMicroLearningConfigurationScreen());
        profilingView.configure();
        addNewScreenAndGo(profilingView);
    }

    private void showResultScreen() {
        // Stored in the field so onResume can refresh its notification message later.
        resultScreen = new MicroLearningResultView(getContext());
        // The first listener closes the dialog; the second calls
        // NavigationUtils.startInstalledAppDetailsActivity, after which onResume refreshes the
        // message.
        resultScreen.configure(
                training,
                NotificationManager.sharedInstance().notificationsEnabled(getContext()),
                o -> dismiss(),
                o -> NavigationUtils.startInstalledAppDetailsActivity(getContext())
        );
        addNewScreenAndGo(resultScreen);
    }
}
