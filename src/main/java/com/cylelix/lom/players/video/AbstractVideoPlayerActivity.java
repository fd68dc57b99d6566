/*
 * Plays a video with ExoPlayer from the launching Intent's data URI, merging it with any SubRip
 * subtitle files passed as Subtitle parcelables. onCreate reads the intent and inflates the
 * subclass layout. initialize() must run after that, because it uses exoView; it builds the track
 * selector and player, prepares a merged (optionally looping) source with subtitles off, and
 * starts playback. When tracks are first reported, the subtitle matching the current learner's
 * stored language is enabled. Event-bus events open a subtitle dialog and save the learner's
 * choice to Realm. Completion (unless looping) and errors go to analytics, completion closes the
 * activity, and onPause releases the player.
 */
package com.cylelix.lom.players.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.AbstractActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.factories.EntitiesFactory;
import com.cylelix.lom.data.model.impl.Learner;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.data.realm.RealmManager;
import com.cylelix.lom.events.subtitles.SubtitleButtonPressedEvent;
import com.cylelix.lom.events.subtitles.SubtitleChangedEvent;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.analytics.strategies.EventsTrackingManagerStrategyCapptain;
import com.cylelix.lom.utils.localization.LocalizationManager;

import io.realm.Realm;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractVideoPlayerActivity extends AbstractActivity implements ExoPlayer.EventListener {

    /**
     * Intent extra keys read in onCreate; the content URI itself comes from the Intent's data, not
     * from an extra.
     */
    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String TRAINING_ID_EXTRA = "training_id";
    public static final String CONTENT_TYPE_EXTRA = "content_type";

    /**
     * Key for an ArrayList of Subtitle parcelables; when it is absent, subtitles stays null and
     * only the main media source is built.
     */
    public static final String CONTENT_SUBTITLES_EXTRA = "content_subtitles";

    /**
     * Allowed values of contentType; configureMediaSources throws IllegalStateException for any
     * other value, so a bad CONTENT_TYPE_EXTRA fails when initialize() runs.
     */
    public static final int TYPE_HLS = 0;
    public static final int TYPE_OTHER = 1;

    /**
     * Analytics event names; the AtFirstLaunch variants are sent with a final argument of true and
     * the plain ones with false.
     */
    protected static final String VIDEO_FIRST_LAUNCH_EVENT = "VideoFirstLaunch";
    protected static final String VIDEO_LAUNCHED_EVENT = "VideoLaunched";
    protected static final String VIDEO_COMPLETED_EVENT = "VideoCompleted";
    protected static final String VIDEO_COMPLETED_AT_FIRST_LAUNCH_EVENT = "VideoCompletedAtFirstLaunch";
    protected static final String VIDEO_SKIPPED_EVENT = "VideoSkipped";
    protected static final String VIDEO_SKIPPED_AT_FIRST_LAUNCH_EVENT = "VideoSkippedAtFirstLaunch";
    protected static final String VIDEO_ERROR_EVENT = "VideoError";
    protected static final String VIDEO_ERROR_AT_FIRST_LAUNCH_EVENT = "VideoErrorFirstLaunch";

    /**
     * Bundle key under which the content URI string is sent with analytics events.
     */
    protected static final String VIDEO_KEY = "video";

    protected TomSimpleExoPlayerView exoView;
    protected SimpleExoPlayer player;

    protected String contentId;
    protected int contentType;
    protected Uri contentUri;
    protected List<Subtitle> subtitles;

    protected Training training;

    /**
     * Read only in configurePlayer, so a subclass must set it before initialize() for it to take
     * effect.
     */
    protected boolean shouldDisplayControls = true;
    /**
     * When true, the source is wrapped in a LoopingMediaSource and the ENDED handling (analytics
     * and finish) is skipped.
     */
    protected boolean shouldLoopVideo = false;

    /**
     * Chooses the resize mode each time the video size changes; see configureResizeMode.
     */
    protected boolean centerCrop = false;

    /**
     * This extra holds an extension without its dot; inferContentType prepends one, e.g. "m3u8"
     * becomes ".m3u8" and selects HLS.
     */
    protected static final String CONTENT_EXT_EXTRA = "type";
    protected static final String EXT_HLS = ".m3u8";

    private DefaultTrackSelector trackSelector;
    private TrackSelectionHelper trackSelectionHelper;
    /**
     * Set by initialize() and cleared by the first onTracksChanged that has mapped track info, so
     * the learner's language is applied once per initialize().
     */
    private boolean pendingSubtitleSelection;

    /**
     * One static manager, shared by every instance of this activity, that accepts cookies only
     * from the server that set them.
     */
    private static final CookieManager DEFAULT_COOKIE_MANAGER;
    static {
        DEFAULT_COOKIE_MANAGER = new CookieManager();
        DEFAULT_COOKIE_MANAGER.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installs that manager as the process-wide default CookieHandler, replacing any other
        // default, and does nothing if it is already installed.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != DEFAULT_COOKIE_MANAGER) {
            CookieHandler.setDefault(DEFAULT_COOKIE_MANAGER);
        }

        Intent intent = getIntent();
        contentUri = intent.getData();
        contentId = intent.getStringExtra(CONTENT_ID_EXTRA);
        subtitles = intent.getParcelableArrayListExtra(CONTENT_SUBTITLES_EXTRA);

        // Without a data URI, contentType keeps its default of 0, which equals TYPE_HLS.
        if (contentUri != null) {
            // An explicit CONTENT_TYPE_EXTRA wins; the type inferred from the URI or the extension
            // extra is only the fallback.
            contentType = intent
                    .getIntExtra(CONTENT_TYPE_EXTRA, inferContentType(contentUri,
                            intent.getStringExtra(CONTENT_EXT_EXTRA)));
        }

        String trainingUid = intent.getStringExtra(TRAINING_ID_EXTRA);
        if (trainingUid != null) {
            // Without a training, selectCurrentLanguageSubtitle returns early and analytics omit
            // the training UID.
            training = (Training) EntitiesFactory.entityForUID("Training", trainingUid);
        }

        // The subclass layout must contain a view with id simpleExoPlayerView, since exoView is
        // used without a null check in configurePlayer.
        setContentView(getLayoutResource());
        exoView = findViewById(R.id.simpleExoPlayerView);
    }

    @Override
    protected boolean shouldForceOrientation() {
        return false;
    }

    @Override
    protected void onPause() {
        // The released player is not reused, so playing again needs a new initialize().
        if (player != null) {
            player.release();
        }
        super.onPause();
    }

    //region Player Initialization
    protected void initialize() {
        // configurePlayer must come first, because configureMediaSources uses the player and
        // trackSelector it creates.
        configurePlayer();
        configureMediaSources();
        player.setPlayWhenReady(true);

        // The learner's subtitle is chosen in onTracksChanged, since track selection
        // needs getCurrentMappedTrackInfo, which is filled in only once the prepared source has
        // reported its tracks.
        pendingSubtitleSelection = true;
    }

    private void configurePlayer() {

        // Video tracks are chosen adaptively from measured bandwidth.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());

        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        trackSelectionHelper = new TrackSelectionHelper(trackSelector);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);

        // Two listeners are registered: the activity handles track changes, completion and errors,
        // while subtitleTracker only toggles the subtitle button. The button stays hidden until
        // the player is READY.
        player.addListener(this);
        exoView.setShowSubtitleButton(false);
        player.addListener(subtitleTracker);
        // The logger subclass is used only to re-apply the resize mode whenever the decoded video
        // size changes.
        player.setVideoDebugListener(new EventLogger(){
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                configureResizeMode(centerCrop, width, height);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }
        });
        exoView.setPlayer(player);
        exoView.setUseController(shouldDisplayControls);
    }

    private void configureMediaSources() {
        String userAgent = Util.getUserAgent(this, getString(R.string.app_name_override));
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

        DefaultExtractorsFactory extractorFactory = new DefaultExtractorsFactory();

        // One slot for the main media and one per subtitle. For example, two subtitles give three
        // sources: the video at index 0 and the subtitles at 1 and 2.
        MediaSource[] sources = new MediaSource[subtitles == null ? 1:subtitles.size() + 1];

        switch (contentType){
            case TYPE_OTHER:
                sources[0] = new ExtractorMediaSource(contentUri, mediaDataSourceFactory, extractorFactory, null, null);
                break;
            case TYPE_HLS:
                sources[0] = new HlsMediaSource(contentUri, mediaDataSourceFactory, null, null);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + contentType);
        }

        if (subtitles != null) {
            for (int i = 0; i < subtitles.size(); i++) {
                Subtitle subtitle = subtitles.get(i);
                // The format id is the Subtitle's generatedID, the key later used to find its
                // selection override and to match SubtitleChangedEvent. The displayed language is
                // set to localeName.
                Format textFormat = Format.createTextSampleFormat(subtitle.getGeneratedID(), MimeTypes.APPLICATION_SUBRIP, null, Format.NO_VALUE, Format.NO_VALUE,
                        subtitle.getLocaleName(), null);
                // Each subtitle file becomes its own single-sample source, given a duration of 0.
                MediaSource textSource = new SingleSampleMediaSource(subtitle.getUri(), mediaDataSourceFactory, textFormat, 0L);
                sources[i + 1] = textSource;
            }
        }

        // Merging makes the subtitle tracks available alongside the video's own tracks.
        MediaSource mediaSource = new MergingMediaSource(sources);
        if (shouldLoopVideo){
            // The merged source is looped as a whole, so the subtitles repeat with the video.
            mediaSource = new LoopingMediaSource(mediaSource);
        }

        player.prepare(mediaSource);
        // Subtitles start disabled; only selectCurrentLanguageSubtitle or the selection dialog
        // turns them on.
        trackSelector.setRendererDisabled(SUBTITLE_TRACK_RENDER,true);
    }

    /**
     * When centerCrop is set, the side with the smaller screen-to-video ratio is fixed. For
     * example, on a 1080x1920 screen a 1920x1080 video gives 0.5625 < 1.78, so the height is fixed
     * and the sides are cropped. Otherwise the video is fitted.
     */
    private void configureResizeMode(boolean centerCrop, int width, int height) {
        final float widthRatio = (float) UIUtils.getScreenWidth(this) / (float) width;
        final float heightRatio = (float) UIUtils.getScreenHeight(this) / (float) height;
        boolean isCropNeeded = widthRatio < heightRatio;
        int cropResizeMode = isCropNeeded ? AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT : AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
        exoView.setResizeMode(centerCrop ? cropResizeMode : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * Leaves the subtitle renderer disabled, as prepared, when there are no subtitles or no
     * training. It is also disabled when the learner has no language code or no subtitle has that
     * code. Only the first subtitle whose localeCode matches is tried. If no track override
     * carries its generatedID, the renderer state is left as it is.
     */
    private void selectCurrentLanguageSubtitle() {
        if (subtitles == null || subtitles.isEmpty() || training == null) {
            return;
        }

        String languageCode = Learner.currentLearner().getDefaultSubtitlesLanguageCode();

        if (TextUtils.isEmpty(languageCode)) {
            trackSelector.setRendererDisabled(SUBTITLE_TRACK_RENDER, true);
            return;
        }

        for (int positionInSubtitle = 0; positionInSubtitle < subtitles.size(); positionInSubtitle++) {
            Subtitle subtitle = subtitles.get(positionInSubtitle);

            if (languageCode.equals(subtitle.getLocaleCode())) {
                // The override is looked up among the mapped tracks by the format id given in
                // configureMediaSources.
                MappingTrackSelector.SelectionOverride selectionOverride = trackSelectionHelper.getTrackOverrideWithID(
                        trackSelector.getCurrentMappedTrackInfo(), SUBTITLE_TRACK_RENDER, subtitle.getGeneratedID());

                if (selectionOverride != null) {
                    trackSelector.setRendererDisabled(SUBTITLE_TRACK_RENDER, false);
                    trackSelector.setSelectionOverride(SUBTITLE_TRACK_RENDER,
                            trackSelector.getCurrentMappedTrackInfo().getTrackGroups(SUBTITLE_TRACK_RENDER), selectionOverride);
                }

                return;
            }
        }

        // No subtitle matches the learner's language
        trackSelector.setRendererDisabled(SUBTITLE_TRACK_RENDER, true);
    }

    //endregion

    //region Layout
    public abstract int getLayoutResource();
    //endregion

    //region Player callbacks
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // The mapped track info is null until the prepared source reports its tracks, so the
        // pending selection waits for a later call.
        if (pendingSubtitleSelection && trackSelector != null
                && trackSelector.getCurrentMappedTrackInfo() != null) {
            pendingSubtitleSelection = false;
            selectCurrentLanguageSubtitle();
        }
    }


    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Completion is handled only for non-looping playback. It sends the named analytics
        // events, then a general event with the media URI (and the training UID when present),
        // then closes the activity.
        if (!shouldLoopVideo && playbackState == ExoPlayer.STATE_ENDED){
            // The strategy registered under this name is cast to its concrete type; its events are
            // sent only when it reports itself available.
            EventsTrackingManagerStrategyCapptain capptain =
                    (EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain");
            if (capptain.isStrategyAvailable()) {
                Bundle bundle = new Bundle();
                bundle.putString(VIDEO_KEY, contentUri.toString());
                capptain.trackEventCapptain(VIDEO_COMPLETED_AT_FIRST_LAUNCH_EVENT, bundle, true);
                capptain.trackEventCapptain(VIDEO_COMPLETED_EVENT, bundle, false);
            }

            Map<String, String> properties;
            if (training == null) {
                properties = CollectionUtils.orderedMapFromPairs("media", contentUri.toString());
            } else {
                properties = CollectionUtils.orderedMapFromPairs("training", training.getUid(),
                        "media", contentUri.toString());
            }
            EventsTrackingManager.sharedInstance().trackEvent(VIDEO_COMPLETED_EVENT, "Media",
                    properties, false);

            finish();
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        EventsTrackingManagerStrategyCapptain capptain =
                (EventsTrackingManagerStrategyCapptain) EventsTrackingManager.sharedInstance().getStrategy("Capptain");
        if (capptain.isStrategyAvailable()) {
            Bundle bundle = new Bundle();
            bundle.putString(VIDEO_KEY, contentUri.toString());
            capptain.trackEventCapptain(VIDEO_ERROR_AT_FIRST_LAUNCH_EVENT, bundle, true);
            capptain.trackEventCapptain(VIDEO_ERROR_EVENT, bundle, false);
        }

        // Without a training, the error event is sent with null properties, so the media URI is
        // not included.
        if (training == null){
            EventsTrackingManager.sharedInstance().trackEvent(VIDEO_ERROR_EVENT, "Media", null, false);
        } else {
            Map<String, String> properties = CollectionUtils.orderedMapFromPairs("training", training.getUid(),
                    "media", contentUri.toString());
            EventsTrackingManager.sharedInstance().trackEvent(VIDEO_ERROR_EVENT, "Media", properties, false);
        }
    }

    //endregion

    //region Utils
    private int inferContentType(Uri uri, String contentExt) {
        // A non-empty extension extra takes priority over the URI's last path segment. For
        // example, ".../playlist.m3u8" gives TYPE_HLS, the extension "mp4" gives TYPE_OTHER, and a
        // null last segment gives TYPE_OTHER.
        String lastPathSegment = TextUtils.isEmpty(contentExt) ? uri.getLastPathSegment() : "." + contentExt;
        if (lastPathSegment != null && lastPathSegment.endsWith(EXT_HLS)) {
            return TYPE_HLS;
        } else {
            return TYPE_OTHER;
        }
    }
    //endregion

    private static final int SUBTITLE_TRACK_RENDER = 2;

    /**
     * A listener that reacts only to the READY state, to show or hide the subtitle button.
     */
    private ExoPlayer.EventListener subtitleTracker = new ExoPlayer.EventListener() {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Visibility is recomputed on every READY transition, so it follows the current track
            // groups.
            if (playbackState == ExoPlayer.STATE_READY) {
                exoView.setShowSubtitleButton(hasSubtitles());
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }

        @Override
        public void onPositionDiscontinuity() {
        }

        // Scans every track group, not only the text ones, and returns true on the first format
        // whose language is neither empty nor "und". A video or audio track with a language
        // therefore also counts.
        private boolean hasSubtitles() {
            TrackGroupArray trackGroupArray = player.getCurrentTrackGroups();
            for (int i = 0; i < trackGroupArray.length; i++) {
                TrackGroup trackGroup = trackGroupArray.get(i);
                for (int j = 0; j < trackGroup.length; j++) {
                    Format trackFormat = trackGroup.getFormat(j);
                    String language = trackFormat.language;
                    if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "und")) {
                        return true;
                    }
                }
            }
            return false;
        }

    };

    /**
     * Pauses playback and opens the subtitle dialog when track info is mapped; if it is not mapped
     * yet, no dialog appears and playback stays paused.
     */
    @Subscribe
    public void onEvent(SubtitleButtonPressedEvent event) {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        if (trackSelector.getCurrentMappedTrackInfo() != null) {
            trackSelectionHelper.showSelectionDialog(this, LocalizationManager.sharedInstance().localizedString("VideoPlayer.subtitles.caption"), trackSelector.getCurrentMappedTrackInfo(), SUBTITLE_TRACK_RENDER);
        }
    }

    /**
     * Saves the chosen language to the current learner in a Realm transaction and then resumes
     * playback. A null subtitleID clears the preference. Otherwise every subtitle whose
     * generatedID equals it sets the code, so the last match wins. An unknown ID leaves the
     * preference unchanged.
     */
    @Subscribe
    public void onEvent(final SubtitleChangedEvent event) {
        Realm realm = RealmManager.sharedInstance().getDefaultRealm();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Learner learner = Learner.currentLearner(realm);
                if (event.subtitleID == null) {
                    learner.setDefaultSubtitlesLanguageCode(null);
                } else {
                    String subtitleID = event.subtitleID;
                    for (Subtitle subtitle : subtitles) {
                        if (subtitleID.equals(subtitle.getGeneratedID())) {
                            learner.setDefaultSubtitlesLanguageCode(subtitle.getLocaleCode());
                        }
                    }
                }
            }
        });
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

}
