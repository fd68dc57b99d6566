/*
 * Builds the player's view tree in code: an aspect-ratio frame holding the video surface, with a
 * play button and a subtitles button drawn over it. setPlayer routes video to the surface and
 * detaches any earlier player. The play button starts playback only once a player is set. The
 * subtitles button starts hidden and only posts an event on the default EventBus, so whatever
 * reacts to it lives elsewhere. All three constructors funnel into init, so every field is set
 * before any setter can run.
 */
package com.cylelix.lom.players.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.cylelix.lom.events.subtitles.SubtitleButtonPressedEvent;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The player's screen: the video frame, a play control when controls are used, and a subtitles
 * button in the top corner that posts a SubtitleButtonPressedEvent, which the player activity
 * answers with the subtitle choice.
 */
public class TomSimpleExoPlayerView extends FrameLayout {

    /**
     * Holds the SurfaceView so the aspect-ratio and resize-mode logic applies to the video alone,
     * not to the buttons.
     */
    private AspectRatioFrameLayout contentFrame;
    private SurfaceView surfaceView;
    private Button playButton;
    private Button subtitleButton;
    /**
     * May be null, before setPlayer runs or after setPlayer(null); the play button's listener
     * checks for that.
     */
    private SimpleExoPlayer player;

    public TomSimpleExoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public TomSimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TomSimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The order of addView calls is the drawing order in a FrameLayout: the frame goes in first,
     * so the buttons added after it draw on top of the video.
     */
    private void init(Context context) {
        LocalizationManager localization = LocalizationManager.sharedInstance();

        contentFrame = new AspectRatioFrameLayout(context);
        // MATCH_PARENT with CENTER lets the frame fill this view, while AspectRatioFrameLayout
        // letterboxes its content inside it.
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        playButton = new Button(context);
        playButton.setText(localization.localizedString("globals.play"));
        // A tap before any player is attached does nothing rather than throwing.
        playButton.setOnClickListener(v -> {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        });
        addView(playButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        subtitleButton = new Button(context);
        subtitleButton.setText(localization.localizedString("VideoPlayer.subtitles.caption"));
        subtitleButton.setOnClickListener(v -> EventBus.getDefault().post(new SubtitleButtonPressedEvent()));
        // Hidden by default; only setShowSubtitleButton(true) reveals it, so a video without
        // subtitles never offers the choice.
        subtitleButton.setVisibility(GONE);
        addView(subtitleButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setShowSubtitleButton(boolean showSubtitleButton) {
        subtitleButton.setVisibility(showSubtitleButton ? VISIBLE : GONE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        // Clears the old player's surface first, so two players never render into the same
        // SurfaceView when one is swapped for another.
        if (this.player != null) {
            this.player.setVideoSurface(null);
        }
        this.player = player;
        // Passing null only detaches. The view then shows no video, and the play button does
        // nothing.
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    /**
     * One of AspectRatioFrameLayout's RESIZE_MODE values.
     */
    public void setResizeMode(int resizeMode) {
        // Forwards straight to the frame; the value takes effect at the frame's next layout pass.
        contentFrame.setResizeMode(resizeMode);
    }

    public void setUseController(boolean useController) {
        // Only the play button follows this flag; the subtitles button keeps its own visibility.
        playButton.setVisibility(useController ? VISIBLE : GONE);
    }
}
