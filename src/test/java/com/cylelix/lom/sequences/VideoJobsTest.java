package com.cylelix.lom.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.cylelix.lom.AbstractMainActivity;
import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.blocks.BlockVideoView;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.players.video.AbstractVideoPlayerActivity;
import com.cylelix.lom.players.video.Subtitle;
import com.cylelix.lom.players.video.VideoPlayerActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The video jobs: a card's video blocks play their films in the video player, with the subtitle beside a film. */
public class VideoJobsTest extends SequenceJobs {

    @Test
    public void cardsVideoBlocksPlayTheirFilmsWithTheirSubtitle() throws Exception {
        openSequence("alice", "alice-pass", "training-onboarding", "seq-films");
        idleUntilShown("Watch the films");
        List<View> videos = shownViews().stream().filter(view -> view instanceof BlockVideoView).collect(Collectors.toList());
        assertEquals(2, videos.size());

        // The first film has its English subtitle beside it in the training's files; the second has none.
        List<Subtitle> subtitles = play(videos.get(0), "videos/greeting.mp4");
        assertEquals(1, subtitles.size());
        assertEquals("en", subtitles.get(0).getLocaleCode());
        assertTrue(new String(Files.readAllBytes(new File(subtitles.get(0).getUri().getPath()).toPath()), "UTF-8").contains("Hello and welcome."));
        assertTrue(play(videos.get(1), "videos/questions.mp4").isEmpty());
    }

    /** Taps the block's play button: the player opens on the film, plays it to its end and closes, back on the card. Returns its subtitles. */
    private List<Subtitle> play(View video, String file) {
        settle();
        video.findViewById(R.id.play_button).performClick();
        Intent player = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        // The film is played from the training's downloaded files.
        assertEquals(AssetsManager.Companion.forID("training-onboarding").uriForFile(file), player.getData());
        awaitScreen(AbstractMainActivity.class);
        return player.getParcelableArrayListExtra(AbstractVideoPlayerActivity.CONTENT_SUBTITLES_EXTRA);
    }
}
