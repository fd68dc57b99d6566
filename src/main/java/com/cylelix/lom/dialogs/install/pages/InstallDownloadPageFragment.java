/*
 * Second page of the install dialog. It shows download progress as a ring and a rounded
 * percentage, with a cancel button and a completion animation. While the page is started it
 * listens on the default EventBus: UpdateRefreshed drives the ring, UpdateDidFail resets it to
 * zero, and TrainingProgressSyncEvent switches to the finished animation. Progress of 99.5 or more
 * switches the page once into an indeterminate syncing state with the button disabled, and any
 * lower value clears that latch. The cancel button posts a DismissEvent for the enclosing dialog
 * and tracks the abort.
 */
package com.cylelix.lom.dialogs.install.pages;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.login.TrainingProgressSyncEvent;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.CircularProgressBar;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstallDownloadPageFragment extends AbstractFragment {
    protected static final String ARG_TRAINING_ID = "arg_training_id";
    /**
     * Uses the same string as the dialog's own key but lives in a separate arguments bundle.
     */
    private static final String ARG_DIALOG_TYPE = "arg_dialog_type";

    /**
     * Latches the switch to the syncing state so it happens only once each time progress crosses
     * 99.5. Any lower progress resets it.
     */
    private AtomicBoolean alreadyCompleted;
    private InstallDialogType dialogType;

    @BindView(R.id.progress_bar)
    CircularProgressBar progressBar;

    @BindView(R.id.percent)
    TextView percentTextView;

    @BindView(R.id.progress)
    TextView progressTextView;

    @BindView(R.id.button)
    Button continueButton;

    @BindView(R.id.download_completed)
    LottieAnimationView downloadCompletedLottieView;

    @BindView(R.id.download_progress_layout)
    LinearLayout downloadProgressLayout;

    protected Training training;

    public static InstallDownloadPageFragment newInstance(Training training, Bundle options, InstallDialogType dialogType) {
        InstallDownloadPageFragment fragment = new InstallDownloadPageFragment();
        Bundle args = new Bundle();
        // training must be non-null, because its uid is read immediately.
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putInt(ARG_DIALOG_TYPE, dialogType.getValue());
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onViewCreated, whose first updateProgress call reads it.
        alreadyCompleted = new AtomicBoolean(false);
        // With no arguments, training and dialogType both stay null.
        if (getArguments() != null) {
            training = (Training) EntitiesFactory.entityForUID("Training", getArguments().getString(ARG_TRAINING_ID));
            // A missing type defaults to DOWNLOAD.
            dialogType = InstallDialogType.fromInteger(getArguments().getInt(ARG_DIALOG_TYPE, InstallDialogType.DOWNLOAD.getValue()));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_install_download_dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts at 0 so the ring, number and button show the in-progress state before any update
        // event arrives.
        updateProgress(0.0f);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so update events are delivered only while
        // the page is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();

        int progressColor = styleManager.colorForKey("trainingDetail.download.progress.ring.progress");
        int backgroundColor = styleManager.colorForKey("trainingDetail.download.progress.ring.background");
        progressBar.setTrackColor(backgroundColor);
        progressBar.setProgressColor(progressColor);
        progressBar.setProgressWidth(getResources().getDimensionPixelSize(R.dimen.install_dialog_progress_width));
        progressBar.useRoundedCorners(true);
        progressBar.showProgressText(false);
        progressBar.setTextColor(backgroundColor);
        progressBar.setAnimationDuration(0);

        downloadCompletedLottieView.setAnimation(R.raw.animation_download_validation);
        // Tints the completion animation with the same colour as the ring's progress.
        DrawableUtils.tintLottie(downloadCompletedLottieView, styleManager.colorForKey("trainingDetail.download.progress.ring.progress"));

        styleManager.configureTextView(progressTextView, "trainingDetail.download.progress.text");
        styleManager.configureTextView(percentTextView, "trainingDetail.download.progress.percent.text");
        progressTextView.setTextColor(progressColor);
        percentTextView.setTextColor(progressColor);
        // The percent sign is static text. Only progressTextView changes as progress arrives.
        percentTextView.setText("%");

        styleManager.configureButton(continueButton, "trainingDetail.download.cancel.button");
        continueButton.setText(LocalizationManager.sharedInstance().localizedString("globals.cancel"));
    }

    // region views helper
    @SuppressLint("DefaultLocale")
    private void updateProgress(float progress) {
        // From 99.5 upward, "%.0f" would print 100, so these values are treated as complete. For
        // example, 99.4 shows "99" while 99.5 switches to syncing.
        if (progress >= 99.5) {
            // only once
            if (alreadyCompleted.compareAndSet(false, true)) {
                progressBar.setIndeterminate(true);
                downloadProgressLayout.setVisibility(View.GONE);

                continueButton.setText(LocalizationManager.sharedInstance().localizedString("LoginViewController.progressDataSyncing.message"));
                StyleManager.sharedInstance().configureButton(continueButton, "trainingDetail.download.status.button");
                continueButton.setEnabled(false);
            }
        } else {
            // A lower value clears the latch and restores the progress layout. For example, a
            // failure reset to 0 allows a later crossing of 99.5 to switch again.
            alreadyCompleted.set(false);
            downloadCompletedLottieView.setVisibility(View.GONE);
            downloadProgressLayout.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.VISIBLE);

            progressBar.setProgress(progress);
            if (progressTextView != null) {
                // Shown as a whole number in the default locale, so 42.6 displays as "43".
                progressTextView.setText(String.format(Locale.getDefault(), "%.0f", progress));
            }
        }
    }

    // endregion

    // region UI events
    @SuppressWarnings("unused")
    @OnClick(R.id.button)
    public void onCancelClick() {
        // Closing is requested through an event instead of a direct call. The tracked name depends
        // on whether the type is DOWNLOAD.
        EventBus.getDefault().post(new AbstractDialogFragment.DismissEvent());
        Map<String, String> parameters = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent(dialogType == InstallDialogType.DOWNLOAD ? "TrainingInstallAborted" : "TrainingUpdateAborted", "Action", parameters, false);
    }
    // endregion

    // region events
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getEventType()) {
            case UpdateRefreshed:
                updateProgress(event.getProgress());
                break;

            case UpdateDidFail:
                // A failure empties the ring and clears the completion latch through the
                // below-threshold branch.
                updateProgress(0.0f);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrainingProgressSyncEvent event) {
        // Hide the button
        continueButton.setVisibility(View.INVISIBLE);
        // The ring is set to 100 directly. The progress numbers are replaced by the completion
        // animation, which plays once because its repeat count is 0.
        progressBar.setProgress(100f);
        downloadProgressLayout.setVisibility(View.GONE);
        downloadCompletedLottieView.setVisibility(View.VISIBLE);
        downloadCompletedLottieView.setRepeatCount(0);
        downloadCompletedLottieView.playAnimation();
    }
    // endregion
}
