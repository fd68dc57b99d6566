/*
 * Abstract base fragment for sequence screens. onCreate reads the training and sequence uids from
 * the arguments, loads the matching Sequence, and builds a tracking id from it. Every lifecycle
 * callback then logs that id under the "ActivitiesTracker" tag. onCreateView creates a
 * SequenceIntroView for subclasses and tints the root view. onResume shows the coaching
 * introduction popup once per sequence by clearing its persisted flag before the popup is pushed.
 */
package com.cylelix.lom.sequences;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylelix.framework.utils.LogUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.dialogs.messages.MessagePopupFragment;
import com.cylelix.lom.events.NavigationEvent;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public abstract class SequenceFragment extends AbstractFragment {

    /**
     * Bundle keys under which the sequence uid and the training uid are passed to subclasses.
     */
    protected final static String ARG_SEQUENCE_UID = "arg_sequence_uid";
    protected final static String ARG_TRAINING_UID = "arg_training_uid";

    /**
     * These fields are filled only in onCreate and stay null when the fragment was created without
     * arguments.
     */
    protected String trainingUid;
    protected String trainingLanguage;
    protected Sequence sequence;
    protected String trackingID;
    protected SequenceIntroView sequenceIntroView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null) {
            trainingUid = args.getString(ARG_TRAINING_UID);
            String sequenceUid = args.getString(ARG_SEQUENCE_UID);
            // The sequence is resolved from both uids together, not from the sequence uid alone.
            sequence = Sequence.sequenceForTraining(sequenceUid, trainingUid);
            trainingLanguage = sequence.getTrainingLanguage();
            // The creation time in milliseconds is appended so that two openings of the same
            // sequence log different ids. For example, tracking ID "quiz" created at time 1234
            // gives "quiz#1234".
            trackingID = sequence.getTrackingID()+"#"+new Date().getTime();
        }

        LogUtils.e("ActivitiesTracker", "onCreate "+trackingID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The intro view is built from the container's context, so container must be non-null
        // here. The view is not added to rootView in this method.
        sequenceIntroView = new SequenceIntroView(container.getContext());

        // The parent may return no view, so the background is set only when one exists.
        if (rootView != null) {
            rootView.setBackgroundColor(StyleManager.sharedInstance().colorForKey("sequence.cards.background"));
        }

        LogUtils.e("ActivitiesTracker", "onCreateView "+trackingID);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing configuration value counts as false. A present value is cast to Boolean, and
        // the key is looked up twice.
        boolean hideCoachingIntroductionMessage = ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("hideCoachingIntroductionMessage") != null && (Boolean) ConfigurationManager.sharedInstance().valueForApplicationConfigurationKey("hideCoachingIntroductionMessage");
        if(!hideCoachingIntroductionMessage && sequence.getCoaching() != null && sequence.getCoaching().isShouldDisplayIntroduction()) {
            // The flag is cleared inside a Realm write transaction before the popup is shown. A
            // later onResume therefore finds it false and does not show the popup again.
            RealmManager.sharedInstance().getDefaultRealm().beginTransaction();
            sequence.getCoaching().setShouldDisplayIntroduction(false);
            RealmManager.sharedInstance().getDefaultRealm().commitTransaction();

            MessagePopupFragment popup = MessagePopupFragment.newInstance();
            popup.showMessage(sequence.getCoaching().coachingPresentationMessage(), AssetsManager.Companion.sharedInstance().imageForFile("ui/popup/coaching_introduction.png"));
            // The popup is not shown here directly; it is pushed as a modal through the default
            // EventBus.
            EventBus.getDefault().post(NavigationEvent.pushModalEvent(popup));
        }

        LogUtils.e("ActivitiesTracker", "onResume "+trackingID);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtils.e("ActivitiesTracker", "onStart "+trackingID);
    }

    @Override
    public void onPause() {
        // In the teardown callbacks the log comes before the super call, the reverse of the setup
        // callbacks.
        LogUtils.e("ActivitiesTracker", "onPause "+trackingID);

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        LogUtils.e("ActivitiesTracker", "onDestroyView "+trackingID);

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        LogUtils.e("ActivitiesTracker", "onStop "+trackingID);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("ActivitiesTracker", "onDestroy "+trackingID);

        super.onDestroy();
    }

    /**
     * Returns false for every sequence screen, so the message-queue popups this flag governs are
     * not allowed here.
     */
    @Override
    public boolean allowMessageQueuePopups() {
        return false;
    }
}
