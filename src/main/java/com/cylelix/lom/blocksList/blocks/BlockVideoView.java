/*
 * Shows a video block as a BlockImageView with a play button, and plays the video when the image
 * or button is tapped. onClick picks a URI, tells the listener, fetches subtitles, and opens
 * either the VR player for 360 or 3D videos or the regular player with subtitles.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.players.video.Subtitle;
import com.cylelix.lom.serverConnection.ServerURLBuilder;
import com.cylelix.lom.utils.DrawableUtils;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import java.util.List;
import java.util.Locale;

public class BlockVideoView extends BlockImageView {

    @BindView(R.id.play_button)
    protected ImageButton playButton;

    public BlockVideoView(Context context) {
        super(context);
    }

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface blockData, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean isTransition) {
        // The parent defers its sizing to a layout callback, so the play icon is set before the
        // image is sized.
        super.configureWithBlockAndBackgroundColor(blockData, backgroundColor, assetsManager, styleManager, isTransition);
        Drawable videoDrawable = DrawableUtils.getVideoPlayerDrawable(getContext());
        playButton.setImageDrawable(videoDrawable);
    }

    @Override
    @OnClick({R.id.ratio_image, R.id.play_button})
    protected void onClick() {
        Uri uri = null;
        // Source order: a local file, then a streaming path on the server when no URL is set, then
        // the block's URL. Existence is checked on, and the URI comes from, this block's
        // assetsManager.
        if (this.assetsManager.fileExists(block.getFile())) {
            uri = this.assetsManager.uriForFile(block.getFile());
        } else if (TextUtils.isEmpty(block.getUrl())) {
            // With assets manager ID abc and file clip.mp4, this gives
            // content/training/abc/stream-video/assets/clip.mp4, which is then resolved against
            // the server URL.
            String path = String.format(Locale.getDefault(), "content/training/%1$s/stream-video/assets/%2$s",
                    this.assetsManager.getAssetsManagerID(),
                    block.getFile());
            uri = Uri.parse(ServerURLBuilder.serverURL(path).toString());
        } else {
            uri = Uri.parse(block.getUrl());
        }
        // The listener is told before the URI check.
        if (blockActionListener != null) {
            blockActionListener.blockDidPlayVideo(block);
        }
        if (uri == null)
            return;
        List<Subtitle> subtitles = retrieveSubtitles(block);
        // The VR player gets the 360 and 3D flags but no subtitles.
        if (block.is360Video() || block.is3DVideo()) {
            NavigationUtils.showVideoVR(getContext(), uri, block.is360Video(), block.is3DVideo());
        } else {
            NavigationUtils.showVideo(getContext(), uri, subtitles, this.assetsManager.getAssetsManagerID());
        }
    }

    /**
     * Subtitles archived on the block come first; otherwise the assets manager looks them up by
     * the block's file. blockData and block are the same object at the only call.
     */
    private List<Subtitle> retrieveSubtitles(BlockInterface blockData) {
        if (blockData.hasSubtitles()) {
            ArchivableList subtitlesArchived = (ArchivableList) blockData.getSubtitles();
            return Subtitle.listFromArchive(subtitlesArchived);
        } else {
            return assetsManager.subtitlesForVideo(block.getFile());
        }
    }

    @Override
    protected int getPlaceholderPicto() {
        return -1;
    }
}
