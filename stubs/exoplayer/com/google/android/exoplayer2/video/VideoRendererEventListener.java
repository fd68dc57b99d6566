// Stand-in for ExoPlayer r2.2: the video renderer's listener (nothing is rendered here, so it hears nothing).
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
