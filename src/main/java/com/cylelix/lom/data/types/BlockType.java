/*
 * Connects each content block kind to its string code, an integer code from 1 to 12, a layout
 * resource and the view class that shows it. Two static maps filled from values() resolve a block
 * from either code. Anything unrecognised, including null, becomes GAP. TEXT, TITLE and HIGHLIGHT
 * use the same view_blocklist_text layout but different view classes, so the layout alone does not
 * tell those three apart.
 */
package com.cylelix.lom.data.types;

import com.cylelix.lom.R;
import com.cylelix.lom.blocksList.blocks.BlockAudioView;
import com.cylelix.lom.blocksList.blocks.BlockBannerView;
import com.cylelix.lom.blocksList.blocks.BlockButtonView;
import com.cylelix.lom.blocksList.blocks.BlockGapView;
import com.cylelix.lom.blocksList.blocks.BlockHighlightView;
import com.cylelix.lom.blocksList.blocks.BlockImageView;
import com.cylelix.lom.blocksList.blocks.BlockItemView;
import com.cylelix.lom.blocksList.blocks.BlockQuoteView;
import com.cylelix.lom.blocksList.blocks.BlockTextImageView;
import com.cylelix.lom.blocksList.blocks.BlockTextView;
import com.cylelix.lom.blocksList.blocks.BlockTitleView;
import com.cylelix.lom.blocksList.blocks.BlockTrainingView;
import com.cylelix.lom.blocksList.blocks.BlockVideoView;

import java.util.HashMap;
import java.util.Map;

public enum BlockType {

    /**
     * The third argument is the layout resource and the fourth is the view class for that layout.
     */
    IMAGE("image", 1, R.layout.view_blocklist_image, BlockImageView.class),
    TEXT_IMAGE("text-image", 2, R.layout.view_blocklist_text_image, BlockTextImageView.class),
    AUDIO("audio", 3, R.layout.view_blocklist_audio, BlockAudioView.class),
    TEXT("text", 4, R.layout.view_blocklist_text, BlockTextView.class),
    BANNER("banner", 5, R.layout.view_blocklist_banner, BlockBannerView.class),
    BUTTON("button", 6, R.layout.view_blocklist_button, BlockButtonView.class),
    VIDEO("video", 7, R.layout.view_blocklist_video, BlockVideoView.class),
    GAP("gap", 8, R.layout.view_blocklist_gap, BlockGapView.class),
    TITLE("title", 9, R.layout.view_blocklist_text, BlockTitleView.class),
    HIGHLIGHT("highlight", 10, R.layout.view_blocklist_text, BlockHighlightView.class),
    QUOTE("quote", 11, R.layout.view_blocklist_quote, BlockQuoteView.class),
    TRAINING("training", 12, R.layout.view_blocklist_training, BlockTrainingView.class);

    private static Map<String, BlockType> blockTypeMap = new HashMap<>();
    private static Map<Integer, BlockType> blockTypeIntMap = new HashMap<>();

    static {
        BlockType[] types = BlockType.values();
        for (BlockType type : types) {
            blockTypeIntMap.put(type.getIntValue(), type);
            blockTypeMap.put(type.getValue(), type);
        }
    }

    public static BlockType fromString(String value) {
        // For example, "text-image" returns TEXT_IMAGE, while "Text" returns GAP because the
        // lookup is case-sensitive.
        if (value == null) return BlockType.GAP;
        BlockType type = blockTypeMap.get(value);
        return type == null ? BlockType.GAP : type;
    }

    /**
     * Null needs no check here: HashMap.get(null) returns null, so the result is GAP, the same as
     * for 0 or 13.
     */
    public static BlockType fromInteger(Integer value) {
        BlockType type = blockTypeIntMap.get(value);
        return type == null ? BlockType.GAP : type;
    }

    private String value;
    private int intValue;
    /**
     * An R.layout id. More than one constant can share the same value.
     */
    private int layout;
    private Class<? extends BlockItemView> itemClass;

    BlockType(String value, int intValue, int layout, Class<? extends BlockItemView> itemClass) {
        this.value = value;
        this.intValue = intValue;
        this.layout = layout;
        this.itemClass = itemClass;
    }

    public String getValue() {
        return value;
    }

    public int getIntValue() {
        return intValue;
    }

    public int getLayout() {
        return layout;
    }

    public Class<? extends BlockItemView> getItemClass() {
        return itemClass;
    }
}
