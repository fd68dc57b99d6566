package com.cylelix.lom.players.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCapptain;

import java.util.ArrayList;
import java.util.Map;

/**
 * Full screen player of a video block, with its controls and subtitles. Leaving before the end
 * counts as skipping the video.
 */
public class VideoPlayerActivity extends AbstractVideoPlayerActivity {

    /**
     * Keeps the launch from being tracked more than once during the life of the screen.
     */
    private boolean launchTracked = false;

    /**
     * The training id tells which training the video belongs to, for the subtitle language and
     * the tracking; it may be null.
     */
    public static Intent getIntent(Context context, Uri uri, ArrayList<Subtitle> subtitles, String trainingID) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.setData(uri);
        intent.putParcelableArrayListExtra(CONTENT_SUBTITLES_EXTRA, subtitles);
        intent.putExtra(TRAINING_ID_EXTRA, trainingID);
        return intent;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.activity_video_player;
    }

    @Override
    protected String analyticsScreenViewName() {
        return "VideoPlayer";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen recreated from saved state, such as after a rotation, does not count as a new
        // launch.
        launchTracked = savedInstanceState != null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is released on pause, so it is built again on every resume.
        initialize();
        // Only the first resume counts as a launch; coming back from the background does not.
        if (!launchTracked) {
            launchTracked = true;
            trackVideoEvent(VIDEO_FIRST_LAUNCH_EVENT, VIDEO_LAUNCHED_EVENT);
        }
    }

    @Override
    public void onBackPressed() {
        // Tracked before super.onBackPressed() finishes the activity, while contentUri and
        // training are still available.
        trackVideoEvent(VIDEO_SKIPPED_AT_FIRST_LAUNCH_EVENT, VIDEO_SKIPPED_EVENT);
        super.onBackPressed();
    }

    /**
     * Like the completion and error events of the base class: the first-launch flavour and the
     * general event go to Capptain, the general event to every tracker.
     */
    private void trackVideoEvent(String firstLaunchEvent, String event) {
        EventsTrackingManagerStrategyCapptain capptain =
                (EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain");
        if (capptain.isStrategyAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_KEY, contentUri.toString());
            capptain.trackEventCapptain(firstLaunchEvent, bundle, true);
            capptain.trackEventCapptain(event, bundle, false);
        }

        // Ordered map: with a training it is {training: uid, media: uri}, without one only {media:
        // uri}.
        Map<String, String> properties;
        if (training == null) {
            properties = CollectionUtils.orderedMapFromPairs("media", contentUri.toString());
        } else {
            properties = CollectionUtils.orderedMapFromPairs("training", training.getUid(), "media", contentUri.toString());
        }
        EventsTrackingManager.sharedInstance().trackEvent(event, "Media", properties, false);
    }
}
