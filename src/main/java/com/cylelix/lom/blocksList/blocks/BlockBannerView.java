/*
 * Renders a banner block as a styled title on a colored strip. The strip's bottom margin comes
 * from the block's gap. Its width, side margins and horizontal gravity come from the configured
 * title style. For right-to-left text the style's left and right alignments are swapped before
 * they are applied, while center and full span stay as they are.
 */
package com.cylelix.lom.blocksList.blocks;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.types.BannerType;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;

public class BlockBannerView extends BlockItemView{

    public BlockBannerView(Context context) {
        super(context);
    }

    @BindView(R.id.title_text_view)
    protected TextView titleTextView;

    @BindView(R.id.banner_view)
    protected LinearLayout bannerView;

    @Override
    public void configureWithBlockAndBackgroundColor(BlockInterface block, int backgroundColor, AssetsManager assetsManager, StyleManager styleManager, boolean relaxed) {
        super.configureWithBlockAndBackgroundColor(block, backgroundColor, assetsManager, styleManager, relaxed);

        styleManager.configureTextView(titleTextView,"sequence.cards.title.text","bannerTitle");
        // The strip color comes from the block itself, not from the backgroundColor argument.
        bannerView.setBackgroundColor(block.backgroundColor());
        titleTextView.setText(StringUtils.resolvedStringPlaceholdersInContent(block.getText()));
        titleTextView.setLineSpacing(block.getParser().getLineSpacing(),1.0f);

        ViewGroup.MarginLayoutParams bannerMargins = (ViewGroup.MarginLayoutParams) bannerView.getLayoutParams();
        // A positive gap becomes the bottom margin minus the label's inner vertical margin, so a
        // gap of 24 with an 8 px inner margin gives 16; a gap of 0 or below uses the block inner
        // margin instead. The cast truncates fractions.
        if (block.getGap()>0){
            bannerMargins.bottomMargin= (int) (block.getGap() - getResources().getDimension(R.dimen.banner_label_inner_vertical_margin));
        } else{
            bannerMargins.bottomMargin= (int) (getResources().getDimension(R.dimen.banner_block_inner_margin));
        }
        bannerView.setLayoutParams(bannerMargins);

        BannerType type = BannerType.fromString(styleManager.stringForKey("sequence.cards.title.style"));
        // This is the same params object as bannerMargins, so the bottom margin set above carries
        // into each setMargins below; the cast requires the strip's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();

        // Gravity.LEFT and RIGHT are absolute, so the side is mirrored here for right-to-left
        // text.
        if (styleManager.isTextAlignmentRTL()) {
            switch (type) {
                case ALIGNMENT_LEFT:
                    type = BannerType.ALIGNMENT_RIGHT;
                    break;
                case ALIGNMENT_RIGHT:
                    type = BannerType.ALIGNMENT_LEFT;
                    break;
                default:
                    break;
            }
        }

        switch(type){
            case ALIGNMENT_CENTER:
                // A centered banner keeps the inner margin on both sides and wraps its content.
                params.setMargins((int) (getResources().getDimension(R.dimen.banner_block_inner_margin)), params.topMargin, (int) (getResources().getDimension(R.dimen.banner_block_inner_margin)), params.bottomMargin);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case ALIGNMENT_FULL_SPAN:
                // Full span drops the side margins and stretches to the parent's width.
                params.setMargins(0, params.topMargin, 0, params.bottomMargin);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                break;
            case ALIGNMENT_LEFT:
                // Each side-aligned banner keeps the inner margin only on the side away from its
                // edge.
                params.setMargins(0, params.topMargin, (int) (getResources().getDimension(R.dimen.banner_block_inner_margin)), params.bottomMargin);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.LEFT;
                break;
            case ALIGNMENT_RIGHT:
                params.setMargins((int) (getResources().getDimension(R.dimen.banner_block_inner_margin)), params.topMargin, 0, params.bottomMargin);
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.RIGHT;
                break;
            // Any other style leaves width, gravity and side margins as the layout had them.
            default:
                break;
        }

        bannerView.setLayoutParams(params);
    }
}
