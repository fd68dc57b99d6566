/*
 * Shows a full-screen, untitled dialog that takes a training through install or update on a
 * two-page pager with swiping turned off. The arguments carry only the training uid and the dialog
 * type as an int, and onCreate resolves them back into a Training and an enum. Every type except
 * DOWNLOAD opens directly on the download page. Next and previous page events move the pager. A
 * failed update closes the dialog at once, and a finished progress sync closes it after two
 * seconds; for UPDATE, that close is followed by opening the training or posting a changelog.
 * While the view exists, the host screen is kept awake, and each dismissal with a known training
 * asks UpdateManager to cancel that training's update.
 */
package com.cylelix.lom.dialogs.install;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.dialogs.AbstractDialogFragment;
import com.cylelix.lom.events.ChangelogEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.events.login.TrainingProgressSyncEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NonSwipeableViewPager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstallDialogFragment extends AbstractDialogFragment {

    /**
     * The training travels as its uid, not as an object, so EntitiesFactory must still resolve it
     * whenever the fragment is created or recreated.
     */
    protected static final String ARG_TRAINING_ID = "arg_training_id";
    protected static final String ARG_DIALOG_TYPE = "arg_dialog_type";

    private InstallDialogAdapter adapter;
    private InstallDialogType dialogType;
    protected Training training;
    private Unbinder unbinder;
    @BindView(R.id.view_pager)
    NonSwipeableViewPager viewPager;

    public static InstallDialogFragment newInstance(Training training, InstallDialogType dialogType) {
        return newInstance(training, dialogType, null);
    }

    public static InstallDialogFragment newInstance(Training training, InstallDialogType dialogType, Bundle options) {
        InstallDialogFragment fragment = new InstallDialogFragment();
        Bundle args = new Bundle();
        // Both training and dialogType must be non-null, because they are read immediately.
        args.putString(ARG_TRAINING_ID, training.getUid());
        args.putInt(ARG_DIALOG_TYPE, dialogType.getValue());
        // "arg_options" is stored only when options are given, so a missing key means there are no
        // options.
        if (options != null) {
            args.putBundle("arg_options", options);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // If this lookup returns null, onViewCreated leaves the pager without an adapter and
        // onDismiss skips cancelling the update.
        training = (Training) EntitiesFactory.entityForUID("Training", getArguments().getString(ARG_TRAINING_ID));
        dialogType = InstallDialogType.fromInteger(getArguments().getInt(ARG_DIALOG_TYPE));
        EventsTrackingManager.sharedInstance().trackView("TrainingDownloadDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_install_dialog, container, false);
        // Binding fills viewPager. The Unbinder is kept so onDestroyView can release the binding.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.training != null) {
            StyleManager styleManager = StyleManager.sharedInstance();
            viewPager.setBackgroundColor(styleManager.colorForKey("training.popup.background"));
            viewPager.allowSwipe(false);

            // The pages get a copy of the options bundle, so keys they put or remove at its top
            // level do not change this fragment's own bundle.
            adapter = new InstallDialogAdapter(getChildFragmentManager(), training, options == null ? null : new Bundle(options), dialogType);
            viewPager.setAdapter(adapter);
            // For every type other than DOWNLOAD, the pager opens on page getCount() - 1 = 1
            // without animation, which skips the settings page.
            if (dialogType != InstallDialogType.DOWNLOAD) {
                viewPager.setCurrentItem(adapter.getCount() - 1, false);
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs here because the dialog window exists by this point. The transparent
        // background leaves the drawing to the layout's own styled pager background.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.InstallDialogAnimation;
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Keeps the host activity awake for the whole install. The flag is cleared again in
        // onDestroyView.
        if (getActivity()!=null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume so the window is stretched back to full screen each time the
        // dialog returns.
        resizeDialog();
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets viewPager to null, which is why onDismiss checks it for null first.
        unbinder.unbind();
        if (getActivity()!=null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Page 1 is the download page. Closing from any other page is tracked as a cancellation,
        // named by whether the type is DOWNLOAD or not.
        if (viewPager != null && viewPager.getCurrentItem()!=1) {
            Map<String, String> parameters = CollectionUtils.orderedMapFromPairs("training", training.getUid());
            EventsTrackingManager.sharedInstance().trackEvent(dialogType == InstallDialogType.DOWNLOAD ? "TrainingInstallCancelled" : "TrainingUpdateCancelled", "Action", parameters, false);
        }
        // Cancel installation
        if (this.training != null) {
            // Runs on every dismissal with a known training, whichever page was showing. Any
            // exception is reported to tracking instead of escaping from onDismiss.
            try {
                UpdateManager.sharedInstance().cancelUpdateForTraining(this.training);
            } catch (Exception e) {
                EventsTrackingManager.sharedInstance().trackError("TrainingInstallCriticalException", e);
            }
        }
    }

    // region Positioning
    private void resizeDialog() {
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
    }
    // endregion

    // region Events
    public static class InstallDialogDismissedEvent {
    }

    /**
     * The private constructor means instances come only from nextPageEvent().
     */
    public static class ShowNextDialogPageEvent {
        private ShowNextDialogPageEvent() {
        }
    }

    private static class ShowPreviousDialogPageEvent {
    }

    public static ShowNextDialogPageEvent nextPageEvent() {
        return new ShowNextDialogPageEvent();
    }

    public static ShowPreviousDialogPageEvent previousPageEvent() {
        return new ShowPreviousDialogPageEvent();
    }

    @Subscribe
    public void onEvent(ShowNextDialogPageEvent event) {
        // Clamped at the last page. From page 1 with two pages, min(2, 1) keeps the pager on page
        // 1.
        int nextItem = Math.min(viewPager.getCurrentItem() + 1, viewPager.getAdapter().getCount() - 1);
        viewPager.setCurrentItem(nextItem, true);
    }

    @Subscribe
    public void onEvent(ShowPreviousDialogPageEvent event) {
        // Clamped at 0, so on the first page the pager stays where it is.
        int nextItem = Math.max(viewPager.getCurrentItem() - 1, 0);
        viewPager.setCurrentItem(nextItem, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Only UpdateDidFail is handled here. Progress events are left to the download page.
        switch (event.getEventType()) {
            case UpdateDidFail:
                // The error alert appears only in multi-training mode, but the dialog is dismissed
                // in either mode.
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                    AlertsUtils.alertError(LocalizationManager.sharedInstance().localizedString("globals.error.dataUpdateDidFail.message"));
                }
                dismiss();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TrainingProgressSyncEvent event) {
        // Finalize the workflow
        if (dialogType == InstallDialogType.DOWNLOAD || dialogType == InstallDialogType.MEDIAS) {
            // DOWNLOAD and MEDIAS only close the dialog. Any type other than these and UPDATE
            // leaves the dialog open.
            dismissWithDelay(null);
        } else if (dialogType == InstallDialogType.UPDATE) {
            // In multi-training mode, an empty changelog opens the training directly and a
            // non-empty one posts a changelog event. Otherwise a changelog event is always posted,
            // using a localized default text when the changelog is empty.
            dismissWithDelay(() -> {
                String changeLog = event.changelog;
                if (ConfigurationManager.sharedInstance().multiTrainingEnabled()) {
                    if (TextUtils.isEmpty(changeLog)) {
                        NavigationUtils.showTraining(getContext(), training, options);
                    } else {
                        showChangelogDialog(changeLog);
                    }
                } else {
                    if (TextUtils.isEmpty(changeLog)) {
                        changeLog = LocalizationManager.sharedInstance().localizedString("MultiTrainingsRootViewController.changeLogDefault.message");
                    }
                    showChangelogDialog(changeLog);
                }
            });
        }
    }

    private void dismissWithDelay(Runnable whileDismissing) {
        // Without a view nothing is scheduled, so the dialog stays open, no dismissed event is
        // posted and the callback never runs.
        if (getView() != null) {
            // The 2000 ms delay leaves the download page time to play its completion animation,
            // which starts on the same sync event. After the delay, the steps run in order:
            // dismiss, post the dismissed event, then run the optional callback.
            getView().postDelayed(() -> {
                // The state-loss variant avoids an exception if the host saved its state during
                // the delay.
                dismissAllowingStateLoss();
                EventBus.getDefault().post(new InstallDialogDismissedEvent());
                if (whileDismissing != null) {
                    whileDismissing.run();
                }
            }, 2000);
        }
    }

    private void showChangelogDialog(String changeLog) {
        // Showing the changelog is left to whoever handles ChangelogEvent. The training and
        // options are sent along with the text.
        EventBus.getDefault().post(new ChangelogEvent(training, options, changeLog));
    }
    // endregion
}
