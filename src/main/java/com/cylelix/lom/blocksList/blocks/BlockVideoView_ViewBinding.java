/*
 * Binds a BlockVideoView's play button and its ratio image to the view's onClick handler, on top
 * of the image-view bindings that the parent constructor sets up. Both views use
 * DebouncingOnClickListener, which drops rapid repeat taps, and both call the same target.onClick,
 * so a tap on either does the same thing. unbind detaches both listeners before clearing the
 * parent's bindings.
 */
package com.cylelix.lom.blocksList.blocks;

import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylelix.lom.R;

public class BlockVideoView_ViewBinding extends BlockImageView_ViewBinding {
  private BlockVideoView target;

  private View playButtonClickView;

  private View ratioImageView;

  public BlockVideoView_ViewBinding(BlockVideoView target) {
    this(target, target);
  }

  public BlockVideoView_ViewBinding(final BlockVideoView target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if play_button is absent from source. The same view is also kept in
    // playButtonClickView so that unbind can detach its listener.
    target.playButton = Utils.castView(view = Utils.findRequiredView(source, R.id.play_button, "field 'playButton' and method 'onClick'"), R.id.play_button, "field 'playButton'", ImageButton.class);
    playButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    ratioImageView = view = Utils.findRequiredView(source, R.id.ratio_image, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    BlockVideoView target = this.target;
    // A second unbind fails here, before any of the already-nulled views are touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playButton = null;

    playButtonClickView.setOnClickListener(null);
    playButtonClickView = null;
    ratioImageView.setOnClickListener(null);
    ratioImageView = null;

    super.unbind();
  }
}
