/*
 * Shows the settings screen for one training, whose uid travels in the fragment arguments and is
 * resolved to a Training entity in onCreate. updateItems clears the root layout and adds a header
 * plus each row whose condition holds, and this fragment becomes the listener of every row it
 * adds. Row callbacks change the training (offline videos, language, live session code, training
 * path, archiving) and write to the default Realm inside begin/commit transactions. They announce
 * each change by posting TrainingSettingsEvent on the EventBus, often after a 500 ms delay.
 * Subscriptions exist only between onStart and onStop, and the language change begun in
 * onLanguageChanged is completed by the LocalizationEvent handler.
 */
package com.cylelix.lom.trainingDetail.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.cylelix.framework.utils.AlertsUtils;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.DialogUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.data.dataUpdate.UpdateManager;
import com.cylelix.lom.data.dataUpdate.UpdateManagerFailureReason;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.data.types.InstallDialogType;
import com.cylelix.lom.dialogs.install.InstallDialogFragment;
import com.cylelix.lom.dialogs.microLearning.MicroLearningDialogFragment;
import com.cylelix.lom.events.LiveSessionCodeEvent;
import com.cylelix.lom.events.LocalizationEvent;
import com.cylelix.lom.events.TrainingSettingsEvent;
import com.cylelix.lom.events.UpdateEvent;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.AppConfig;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.liveSession.LiveSessionUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingDetailSettingsFragment
    extends AbstractFragment
    implements SettingsDownloadView.Listener,
               SettingsLanguageView.Listener,
               SettingsLiveView.Listener,
               SettingsTrainingPathView.Listener,
               SettingsArchiveView.Listener
{
    private static final String TAG = TrainingDetailSettingsFragment.class.getSimpleName();
    /**
     * Key of the argument that holds the training uid; only the uid goes into the Bundle, never
     * the entity itself.
     */
    private static final String ARG_TRAINING_ID = "arg_training_id";

    @BindView(R.id.root_layout) LinearLayout rootLayout;

    private Training training;

    private SettingsDownloadView download;
    private SettingsLanguageView languages;
    private SettingsLiveView live;
    private SettingsTrainingPathView trainingPath;
    private SettingsArchiveView archive;

    /**
     * Puts only training.getUid() into the arguments, so training must be non-null here; onCreate
     * looks the entity up again by that uid through EntitiesFactory, including when the fragment
     * is recreated from its saved arguments.
     */
    public static TrainingDetailSettingsFragment newInstance(Training training)
    {
        Bundle args = new Bundle();
        args.putString(ARG_TRAINING_ID, training.getUid());

        TrainingDetailSettingsFragment fragment = new TrainingDetailSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.fragment_training_detail_settings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments != null)
        {
            // Without arguments the training field stays null, yet the row builders and callbacks
            // below all read it.
            this.training = (Training) EntitiesFactory.entityForUID("Training", arguments.getString(ARG_TRAINING_ID));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        updateItems();
    }

    /**
     * Rebuilds the list from scratch: removeAllViews runs first, so calling this again replaces
     * the rows instead of duplicating them. Every row condition, such as live being enabled or the
     * training being accessible, is re-evaluated from the current training on each call.
     */
    public void updateItems()
    {
        rootLayout.removeAllViews();

        addSectionHeader("SettingsViewController.title");

        // The download row is created only when video streaming is not disabled, so download can
        // stay null; onEventMainThread checks for that.
        if (!AppConfig.sharedInstance().disableVideoStreaming())
        {
            download = new SettingsDownloadView(getContext());
            download.configureWithTraining(training);
            download.setListener(this);
            rootLayout.addView(download);
        }

        if (ConfigurationManager.sharedInstance().multiTrainingEnabled())
        {
            languages = new SettingsLanguageView(getContext());
            languages.configureWithTraining(training, false, true, true);
            languages.setListener(this);
            rootLayout.addView(languages);
        }

        if (training.isLiveEnabled())
        {
            live = new SettingsLiveView(getContext());
            live.configureWithTraining(training);
            live.setListener(this);
            rootLayout.addView(live);
        }

        if (training.trainingPathCanBeUpdated())
        {
            trainingPath = new SettingsTrainingPathView(getContext());
            trainingPath.configureWithTraining(training);
            trainingPath.setListener(this);
            rootLayout.addView(trainingPath);
        }

        // Only a downloaded training can be archived; onArchiveClick posts through this row.
        if (training.isAccessible())
        {
            archive = new SettingsArchiveView(getContext());
            archive.setListener(this);
            rootLayout.addView(archive);
        }
    }

    private void addSectionHeader(String localizationKey)
    {
        // Inflates against rootLayout with attachToRoot false, so the header gets LinearLayout
        // layout params but is added explicitly on the next lines.
        TextView header = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_simple_header, rootLayout, false);
        header.setText(StringUtils.toUpperCase(LocalizationManager.sharedInstance().localizedString(localizationKey)));
        rootLayout.addView(header);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with onStop, so the @Subscribe handlers below receive only events
        // posted while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        // Unregisters before super.onStop, so later posts no longer reach this fragment once it
        // starts stopping.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void configureStyle()
    {
        int backgroundColor = StyleManager.sharedInstance().colorForKey("settings.background");
        rootLayout.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onDownloadStateChanged(boolean checked)
    {
        // checked is the new switch state: true asks to download all videos, false asks to clear
        // them. Each dialog's cancel action restores the switch to its previous value, so the
        // switch stays changed only when the user confirms.
        if (checked)
        {
            DialogUtils.Builder()
                       .iconLottie(R.raw.animation_download)
                       .title("TrainingDetailViewController.downloadAllVideos.title")
                       .message("TrainingDetailViewController.downloadAllVideos.message")
                       .positive("globals.download").positiveAction(v -> downloadOfflineVideos(training))
                       .negative("globals.cancel").negativeAction(v -> download.setChecked(false))
                       .buildAndShow();
        }
        else
        {
            DialogUtils.Builder()
                       .iconLottie(R.raw.animation_download)
                       .title("TrainingDetailViewController.clearVideosCache.title")
                       .message("TrainingDetailViewController.clearVideosCache.message")
                       .positive("globals.remove").positiveAction(v -> removeOfflineVideos(training))
                       .negative("globals.cancel").negativeAction(v -> download.setChecked(true))
                       .buildAndShow();
        }
    }

    private void downloadOfflineVideos(final Training training)
    {
        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailMediaDownloaded", "Action", params, false);

        // Asynchronous: the screen is locked and a processing dialog shown until UpdateManager
        // calls one of the two actions, and both actions hide the dialog and unlock the screen
        // again.
        UIUtils.disableUserInteraction(getActivity());

        DialogUtils.sharedInstance().showProcessing(getContext(), LocalizationManager.sharedInstance().localizedString("globals.loading"));
        UpdateManager.sharedInstance().prepareTrainingUpdateInformationForMediasDownload(
            training,
            new UpdateManager.SuccessAction()
            {
                @Override
                public void execute()
                {
                    // Order of steps: settings listeners are notified first, the lock is lifted,
                    // the install dialog of type MEDIAS is shown, and only then does the media
                    // download start.
                    EventBus.getDefault().post(new TrainingSettingsEvent());
                    DialogUtils.sharedInstance().hideProcessing();
                    UIUtils.enableUserInteraction(getActivity());
                    NavigationUtils.showDialogFragment(InstallDialogFragment.newInstance(training, InstallDialogType.MEDIAS));
                    UpdateManager.sharedInstance().startMediasDownload(training);
                }
            },
            new UpdateManager.FailureAction()
            {
                @Override
                public void execute(UpdateManagerFailureReason reason)
                {
                    // On failure the switch goes back to off, since no videos will be downloaded.
                    download.setChecked(false);
                    DialogUtils.sharedInstance().hideProcessing();
                    UIUtils.enableUserInteraction(getActivity());
                    LogUtils.e(TAG, "Download videos: failed");
                }
            }
        );
    }

    /**
     * Unlike downloading, removal runs synchronously on the calling thread, so the processing
     * dialog is shown and hidden within this single call.
     */
    private void removeOfflineVideos(final Training training)
    {
        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailMediaDeleted", "Action", params, false);

        UIUtils.disableUserInteraction(getActivity());

        DialogUtils.sharedInstance().showProcessing(getContext(), LocalizationManager.sharedInstance().localizedString("globals.loading"));
        // Realm only allows changes to managed objects inside a write transaction, so
        // deleteOfflineVideos is wrapped in begin/commit on the default Realm.
        RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
        training.deleteOfflineVideos();
        RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        EventBus.getDefault().post(new TrainingSettingsEvent());

        DialogUtils.sharedInstance().hideProcessing();
        UIUtils.enableUserInteraction(getActivity());
    }

    /**
     * Only starts the change: the processing dialog and input lock set here are cleared in
     * onEvent(LocalizationEvent) once LocalizationManager reports the outcome. item is passed on
     * as the new language.
     */
    @Override
    public void onLanguageChanged(int index, String item, String previousLanguage)
    {
        DialogUtils.sharedInstance().showProcessing(getActivity(), LocalizationManager.sharedInstance().localizedString("globals.loading"));
        UIUtils.disableUserInteraction(getActivity());
        LocalizationManager.sharedInstance().changeTrainingLanguage(training, item);

        Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
        EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailLanguageChanged", "Action", params, false);
    }

    @Override
    public void onLiveCodeClick()
    {
        // TextUtils.isEmpty covers both a null and an empty code; with no code the user is asked
        // for one directly, otherwise they first choose between reset and edit.
        if(TextUtils.isEmpty(training.getLiveSessionCode()))
        {
            LiveSessionUtils.askLiveSessionCodeForTraining(getActivity(), training, new Runnable()
            {
                @Override
                public void run()
                {
                    updateLiveButtonAndClosePanel();
                }
            }, null);
        }
        else
        {
            // The item order must match the switch cases below: index 0 resets, index 1 edits.
            CharSequence[] items = new CharSequence[2];
            items[0] = LocalizationManager.sharedInstance().localizedString("globals.reset");
            items[1] = LocalizationManager.sharedInstance().localizedString("globals.edit");

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(LocalizationManager.sharedInstance().localizedString("TrainingDetailViewController.chooseOption.message"));
            builder.setItems(items, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which)
                    {
                        case 0:
                            // Reset clears the code and the session id together in one Realm
                            // transaction, then logs the change and refreshes the live row.
                            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
                            training.setLiveSessionCode(null);
                            training.setLiveSessionId(null);
                            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

                            Map<String, String> params = CollectionUtils.orderedMapFromPairs("training", training.getUid());
                            EventsTrackingManager.sharedInstance().trackEvent("TrainingDetailLiveSessionCodeModified", "Action", params, false);

                            updateLiveButtonAndClosePanel();
                            break;
                        case 1:
                            LiveSessionUtils.askLiveSessionCodeForTraining(getContext(), training, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    updateLiveButtonAndClosePanel();
                                }
                            }, null);
                            break;
                        default:
                            break;
                    }
                    // The chooser is dismissed after any choice, whatever the selected index.
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    public void onMicroLearningClick()
    {
        // The training path dialog opens when a path was already generated, or when micro-learning
        // is enabled and the first sequence is completed; otherwise an info message is shown
        // instead.
        if (training.isTrainingPathGenerated() || (training.isMicroLearningEnabled() && training.getFirstSequence().isCompleted()))
        {
            MicroLearningDialogFragment dialogFragment = MicroLearningDialogFragment.newInstance(training, true);
            dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    // Both branches post TrainingSettingsEvent 500 ms later through
                    // View.postDelayed on the trainingPath row, which queues the Runnable on the
                    // UI thread.
                    trainingPath.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EventBus.getDefault().post(new TrainingSettingsEvent());
                        }
                    }, 500);
                }
            });
            NavigationUtils.showDialogFragment(dialogFragment);
        }
        else
        {
            DialogUtils.Builder()
                       .iconVector(R.drawable.ic_alert_info)
                       .message("TrainingDetailViewController.completeFirstActivityFirst.message")
                       .positive("globals.ok")
                       .positiveAction(new View.OnClickListener()
                       {
                           @Override
                           public void onClick(View v)
                           {
                               trainingPath.postDelayed(new Runnable()
                               {
                                   @Override
                                   public void run()
                                   {
                                       EventBus.getDefault().post(new TrainingSettingsEvent());
                                   }
                               }, 500);
                           }
                       })
                       .buildAndShow();
        }
    }

    @Override
    public void onArchiveClick()
    {
        // The null check guards only the delete of the training entity; both delayed posts below
        // run either way.
        if (training != null)
        {
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            training.delete();
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();
        }

        // The two delays order the steps: settings listeners get TrainingSettingsEvent at 500 ms,
        // and the screen is left with goBack at 1000 ms, after that notification has been posted.
        archive.postDelayed(
            new Runnable()
            {
                @Override
                public void run()
                {
                    EventBus.getDefault().post(new TrainingSettingsEvent());
                }
            },
            500);
        archive.postDelayed(
            new Runnable()
            {
                @Override
                public void run()
                {
                    NavigationUtils.goBack();
                }
            },
            1000);
    }

    /**
     * Refreshes the live row from the training immediately, then notifies other settings listeners
     * 500 ms later; used after a code is entered, edited or reset.
     */
    private void updateLiveButtonAndClosePanel()
    {
        live.configureWithTraining(training);
        live.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                EventBus.getDefault().post(new TrainingSettingsEvent());
            }
        }, 500);
    }

    /**
     * Runs on the main thread because it touches dialogs and the activity; the processing dialog
     * and input lock are cleared for every event type, not only success and failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocalizationEvent event)
    {
        DialogUtils.sharedInstance().hideProcessing();
        UIUtils.enableUserInteraction(getActivity());

        switch (event.getEventType())
        {
            case LanguageUpdateSuccessful:
            {
                // On success this screen is popped and the same training is reopened, so its
                // detail is rebuilt in the new language; the reference is held in a local before
                // goBack changes the navigation stack.
                Training currentTraining = training;
                NavigationUtils.goBack();
                NavigationUtils.showTraining(getActivity(), currentTraining);
                break;
            }
            case LanguageUpdateFailed:
            {
                // The failure alert text is a fixed string, not a localized key.
                AlertsUtils.alertError("Error while changing language");
                break;
            }
            default:
                break;
        }
    }

    /**
     * With no thread mode, EventBus delivers on the posting thread, so the live row is
     * reconfigured on whichever thread posted the event.
     */
    @Subscribe
    public void onEvent(LiveSessionCodeEvent event)
    {
        live.configureWithTraining(training);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event)
    {
        // Only UpdateCompleted refreshes the download row, and download is null when that row was
        // never added.
        if (event.getEventType() == UpdateEvent.UpdateEventType.UpdateCompleted)
        {
            if (download != null)
            {
                download.configureWithTraining(training);
            }
        }
    }
}
