/*
 * Turns an in-app push event into a snackbar message posted to the shared MessageQueue.
 * processPushMessage parses the raw JSON with PushData.extract and then picks one of three
 * layouts. A duel or result push gets an avatar, a training line and an action that opens a duel
 * dialog. A push with a deeplink gets an open button that posts a LaunchIntentEvent. Anything else
 * becomes plain text. All three paths end in create, which builds the alerter and queues it.
 */
package com.cylelix.lom.utils.push;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Sequence;
import com.cylelix.lom.data.types.EventDuelType;
import com.cylelix.lom.dialogs.quiz.duel.QuizDuelDialogFragment;
import com.cylelix.lom.events.LaunchIntentEvent;
import com.cylelix.lom.events.PushReceivedEvent;
import com.cylelix.lom.utils.BackstackCode;
import com.cylelix.lom.utils.DeeplinkManager;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.utils.messages.MessageDescriptionAlerter;
import com.cylelix.lom.utils.messages.MessageQueue;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PushManager {

    private PushManager() {

    }

    /**
     * The type is checked before the deeplink, so a duel push that also carries an "l" link still
     * opens the duel dialog. For example, JSON with no "userdata" but "l" set gives hasCustomData
     * true and a null type, so neither equals test matches and the deeplink branch runs.
     */
    public static void processPushMessage(Context context, PushReceivedEvent pushReceivedEvent) {
        String message = pushReceivedEvent.title;
        PushData pushData = PushData.extract(pushReceivedEvent.pushData);

        if (pushData.hasCustomData) {
            if ("duel".equals(pushData.type) || "result".equals(pushData.type)) {
                createQuizDuel(message, pushData);
            } else if (pushData.deeplink != null) {
                createWithAction(context, message, pushData);
            } else {
                createDefault(message);
            }
        } else {
            createDefault(message);
        }
    }

    /**
     * The avatar is passed as read from the opponent JSON, unlike the duel path, which turns it
     * into a download URL. The button label comes from the localized "globals.open" key.
     */
    private static void createWithAction(Context context, String message, PushData pushData) {
        create(message, pushData.opponentAvatar, LocalizationManager.sharedInstance().localizedString("globals.open"), (view) -> {
            if (pushData.deeplink != null) {
                Uri uri = DeeplinkManager.deeplinkURI(pushData.deeplink);
                // Posts an event instead of starting an activity here, because this method has no
                // activity to launch from; whichever subscriber receives LaunchIntentEvent opens
                // the URI.
                EventBus.getDefault().post(new LaunchIntentEvent(uri));
            }
        });
    }

    private static void createQuizDuel(String message, PushData pushData) {
        String opponentAvatar;
        // An empty or null avatar falls back to the bundled default picture path.
        if (TextUtils.isEmpty(pushData.opponentAvatar)) {
            opponentAvatar = "ui/picto/default_avatar_light.png";
        } else {
            opponentAvatar = Learner.getAvatarRankingImageDownloadUrl(pushData.opponentAvatar);
        }

        // When the activity and training IDs resolve to a sequence, a second line "training title
        // / sequence title" is added under the push title. Otherwise the message stays as it was.
        Sequence sequence = Sequence.sequenceForTraining(pushData.activityID, pushData.trainingID);
        if (sequence != null) {
            message += "\n" + sequence.getTraining().getTitle() + " / " + sequence.getTitle();
        }

        create(message, opponentAvatar, LocalizationManager.sharedInstance().localizedString("globals.open"), action(pushData));
    }

    private static void createDefault(String message) {
        // With no avatar, label or action, the snackbar shows only the text.
        create(message, null, null, null);
    }

    private static void create(String message, String avatarUrl, String openLabel, View.OnClickListener action) {
        MessageDescriptionAlerter
                alerter = MessageDescriptionAlerter.pushMessageWithSnackbar(null, avatarUrl, message, openLabel, action);
        MessageQueue.sharedInstance().postMessage(alerter);
    }

    /**
     * The push type is mapped through EventDuelType.fromString when the button is tapped, not when
     * the message is built. DUEL opens the duel dialog with the duel ID and message. RESULT opens
     * the revenge dialog using the push title. Any other type does nothing. Both dialogs are
     * tagged with the COMMUNICATION_LIST back stack code.
     */
    private static View.OnClickListener action(PushData data) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (EventDuelType.fromString(data.type)) {
                    case DUEL:
                        NavigationUtils.showDialogFragment(QuizDuelDialogFragment.newInstance(null, data.opponentJSON, null, data.duelMessage, data.duelID, data.activityID, data.trainingID, BackstackCode.COMMUNICATION_LIST, true));
                        break;
                    case RESULT:
                        NavigationUtils.showDialogFragment(QuizDuelDialogFragment.newInstanceForRevenge(data.opponentJSON, data.activityID, data.trainingID, null, data.title, BackstackCode.COMMUNICATION_LIST));
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Flat holder for the fields read from a push payload. Instances come only from extract,
     * because the constructor is private.
     */
    public static class PushData {

        public String type;
        public String opponentAvatar;
        public String deeplink;
        public String title;
        public String trainingID;
        public String activityID;
        public String duelID;
        public String duelMessage;
        public String communicationId;
        public JSONObject opponentJSON;
        public boolean hasCustomData = false;

        private PushData() {
            // Do nothing
        }

        /**
         * The title is read from the top level. With a "userdata" object, each field uses
         * optString, so missing keys give empty strings, not null. opponentAvatar stays null
         * unless an "opponent" object exists. The deeplink is read from the top-level "l", not
         * from userdata. Without userdata, only a non-empty "l" sets hasCustomData. The data
         * argument must be non-null.
         */
        public static PushData extract(JSONObject data) {
            PushData result = new PushData();
            result.title = data.optString("title");

            JSONObject customData = data.optJSONObject("userdata");
            if (customData != null) {
                result.hasCustomData = true;
                result.type = customData.optString("type");
                result.trainingID = customData.optString("trainingId");
                result.activityID = customData.optString("activityId");
                result.duelID = customData.optString("duelId");
                result.duelMessage = customData.optString("duelMessage");
                result.communicationId = customData.optString("communicationId");
                result.opponentJSON = customData.optJSONObject("opponent");
                if (result.opponentJSON != null) {
                    result.opponentAvatar = result.opponentJSON.optString("avatar");
                }
                result.deeplink = data.optString("l");
            } else {
                String deeplink = data.optString("l");
                if (!TextUtils.isEmpty(deeplink)) {
                    result.hasCustomData = true;
                    result.deeplink = deeplink;
                }
            }
            return result;
        }

    }

}
