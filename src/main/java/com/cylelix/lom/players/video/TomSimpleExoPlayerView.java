package com.cylelix.lom.players.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.cylelix.lom.events.subtitles.SubtitleButtonPressedEvent;
import com.cylelix.lom.utils.localization.LocalizationManager;

import org.greenrobot.eventbus.EventBus;

/**
 * The ExoPlayer view with a subtitles button in its top corner; pressing it posts a
 * SubtitleButtonPressedEvent, which the player activity answers with the subtitle choice.
 */
public class TomSimpleExoPlayerView extends FrameLayout {

    private SimpleExoPlayerView playerView;
    private Button subtitleButton;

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

    private void init(Context context) {
        playerView = new SimpleExoPlayerView(context);
        addView(playerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        subtitleButton = new Button(context);
        subtitleButton.setText(LocalizationManager.sharedInstance().localizedString("VideoPlayer.subtitles.caption"));
        subtitleButton.setOnClickListener(v -> EventBus.getDefault().post(new SubtitleButtonPressedEvent()));
        subtitleButton.setVisibility(GONE);
        addView(subtitleButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setShowSubtitleButton(boolean showSubtitleButton) {
        subtitleButton.setVisibility(showSubtitleButton ? VISIBLE : GONE);
    }

    public void setPlayer(SimpleExoPlayer player) {
        playerView.setPlayer(player);
    }

    public void setResizeMode(int resizeMode) {
        playerView.setResizeMode(resizeMode);
    }

    public void setUseController(boolean useController) {
        playerView.setUseController(useController);
    }
}
