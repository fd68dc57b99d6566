/*
 * Holds one content block, such as text, image or gap, and renders its text through a markup
 * parser into a SpannableString. The constructor is private, so instances come from the static
 * factories: by type alone, from a map of server fields, or copied from another BlockInterface. A
 * static initializer registers a handler with BlocksActionsManager under
 * BLOCK_ELEMENT_ACTION_CODE. When the manager runs a block whose action is that code, the block's
 * own blockElementAction is executed.
 */
package com.cylelix.lom.data.blockUtils;

import android.content.Context;
import android.graphics.Rect;
import android.text.SpannableString;

import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.JSONUtils;
import com.cylelix.framework.utils.LogUtils;
import com.cylelix.framework.utils.RectStringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableObject;
import com.cylelix.lom.data.archive.ObjectArchiver;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.StringUtils;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BlockElement implements BlockInterface {

    private static final String TAG = BlockElement.class.getSimpleName();

    /**
     * Gap value stored by centerBlockElement, so a center element is a GAP block whose gap is -1.
     */
    public static final int CENTER_ELEMENT_GAP_VALUE = -1;

    public static BlockElement blockElement(BlockType blockType) {
        return new BlockElement(blockType);
    }

    public static BlockElement centerBlockElement() {
        return gapBlockElement(CENTER_ELEMENT_GAP_VALUE);
    }

    public static BlockElement imageBlockElement(String imageFile) {
        BlockElement blockElement = new BlockElement(BlockType.IMAGE);
        blockElement.image = imageFile;
        return blockElement;
    }

    /**
     * The parser must be non-null because it renders the text at once; unlike setText,
     * placeholders in text are not resolved here.
     */
    public static BlockElement textBlockElement(String text, MarkupParser parser) {
        BlockElement blockElement = new BlockElement(BlockType.TEXT);
        blockElement.text = text;
        blockElement.parser = parser;
        blockElement.spannableText = SpannableString.valueOf(parser.spannableString(text));
        return blockElement;
    }

    public static BlockElement gapBlockElement(int gap) {
        BlockElement blockElement = new BlockElement(BlockType.GAP);
        blockElement.gap = gap;
        return blockElement;
    }

    /**
     * Copies the fields BlockInterface exposes and re-renders spannableText from the copied text
     * with the given parser instead of taking spans from the source.
     */
    public static BlockElement blockElementFromBlock(BlockInterface block, MarkupParser parser) {
        BlockElement blockElement = new BlockElement(block.blockType());
        blockElement.uid = block.getUid();
        blockElement.file = block.getFile();
        blockElement.position = block.getPosition();
        blockElement.zoomable = block.isZoomable();
        blockElement.right = block.isRight();
        blockElement.value = block.getValue();
        blockElement.text = block.getText();
        blockElement.image = block.getImage();
        blockElement.gap = block.getGap();
        blockElement.fitWidth = block.isFitWidth();
        blockElement.action = block.getAction();
        blockElement.backgroundColor = block.backgroundColor();
        blockElement.backgroundInsetsValue = block.backgroundInsetsValue();
        blockElement.spannableText = SpannableString.valueOf(parser.spannableString(blockElement.text));
        blockElement.url = block.getUrl();
        blockElement.subtitles = block.getSubtitles();
        blockElement.parser = parser;
        blockElement.trainingID = block.trainingID();
        blockElement.trainingDescription = block.trainingDescription();
        return blockElement;
    }

    /**
     * One element per map, in list order, each built by blockElementFromMap with the same parser.
     */
    public static List<BlockElement> blockElementArrayList(List<Map<String, Object>> objects, MarkupParser parser) {
        List<BlockElement> blockElements = new ArrayList<>();
        for (Map<String, Object> object : objects) {
            blockElements.add(blockElementFromMap(object, parser));
        }
        return blockElements;
    }

    /**
     * Reads the server field names: "order" into position, "id" into uid, "background" as a color
     * string, "backgroundInsets" as a rect string. A key is applied only when its value is
     * non-null, so missing keys leave the defaults 0, false or null.
     */
    public static BlockElement blockElementFromMap(Map<String, Object> map, MarkupParser parser) {
        BlockElement blockElement = new BlockElement(BlockType.fromString((String) map.get("type")));
        // Set before setText below, which renders with this parser; if parser is null, setText
        // falls back to the default parser from ParsersConfiguration.
        blockElement.parser = parser;
        if (map.get("file") != null) {
            blockElement.file = ValuesUtils.stringFromObject(map.get("file"));
        }
        if (map.get("order") != null) {
            blockElement.position = ValuesUtils.integerFromObject(map.get("order"));
        }
        if (map.get("zoomable") != null) {
            blockElement.zoomable = ValuesUtils.booleanFromObject(map.get("zoomable"));
        }
        if (map.get("right") != null) {
            blockElement.right = ValuesUtils.booleanFromObject(map.get("right"));
        }
        if (map.get("fitWidth") != null) {
            blockElement.fitWidth = ValuesUtils.booleanFromObject(map.get("fitWidth"));
        }
        if (map.get("image") != null) {
            blockElement.image = ValuesUtils.stringFromObject(map.get("image"));
        }
        if (map.get("gap") != null) {
            blockElement.gap = ValuesUtils.integerFromObject(map.get("gap"));
        }
        if (map.get("action") != null) {
            blockElement.action = ValuesUtils.stringFromObject(map.get("action"));
        }
        if (map.get("url") != null) {
            blockElement.url = ValuesUtils.stringFromObject(map.get("url"));
        }
        if (map.get("background") != null) {
            blockElement.backgroundColor = ColorUtils.representedColorProtected((String) map.get("background"));
        }
        if (map.get("id") != null) {
            blockElement.uid = ValuesUtils.stringFromObject(map.get("id"));
        }
        if (map.get("backgroundInsets") != null) {
            blockElement.backgroundInsetsValue = RectStringUtils.rectFromString((String) map.get("backgroundInsets"));
        }
        if (map.get("text") != null) {
            blockElement.setText(ValuesUtils.stringFromObject(map.get("text")));
        }
        if (map.get("value") != null) {
            // Converted from JSON types to Java types and wrapped: a List becomes an
            // ArchivableList, a Map an ArchivableMap, and any other result null.
            blockElement.value = extractTo("value", map);
        }
        if (map.get("subtitles") != null) {
            blockElement.subtitles = extractTo("subtitles", map);
        }
        // Width and height are read as integers and stored in the double fields; e.g. {"width":
        // 320} sets imageWidth to 320.0 and leaves imageHeight at 0.
        Map imageSizeMap = (Map) map.get("imageSize");
        if (imageSizeMap != null) {
            if (imageSizeMap.get("width") != null) {
                blockElement.imageWidth = ValuesUtils.integerFromObject(imageSizeMap.get("width"));
            }
            if (imageSizeMap.get("height") != null) {
                blockElement.imageHeight = ValuesUtils.integerFromObject(imageSizeMap.get("height"));
            }
        }
        // "value" is read twice: archived whole above, and also inspected for training fields when
        // it is a map; a non-map value is skipped here.
        Map valueMap = map.get("value") instanceof Map ? (Map) map.get("value") : null;
        if (valueMap != null) {
            if (valueMap.get("description") != null) {
                blockElement.trainingDescription = ValuesUtils.stringFromObject(valueMap.get("description"));
            }
            if (valueMap.get("trainingId") != null) {
                blockElement.trainingID = ValuesUtils.stringFromObject(valueMap.get("trainingId"));
            }
        }
        return blockElement;
    }

    /**
     * Returns null when the conversion throws, in which case the key and map are logged, or when
     * the converted value is not an ArchivableObject, List or Map.
     */
    private static ArchivableObject extractTo(String extractedKey, Map<String, Object> map) {
        ArchivableObject archivableObject = null;
        try {
            archivableObject = ObjectArchiver.makeObjectArchivable(JSONUtils.jsonObjectToJavaObject(map.get(extractedKey)));
        } catch (Exception e) {
            LogUtils.d(TAG, "extractTo failed for key " + extractedKey + " on map " + map);
        }
        return archivableObject;
    }

    private String uid;
    private String file;
    private int position;
    private String image;
    private double imageWidth;
    private double imageHeight;
    private String text;
    private boolean zoomable;
    private boolean right;
    private boolean fitWidth;
    private ArchivableObject value;
    /**
     * CENTER_ELEMENT_GAP_VALUE here marks a center element.
     */
    private double gap;
    private String action;
    private int backgroundColor;
    private Rect backgroundInsetsValue;
    /**
     * The rendered form of text; setText and the factories refresh it, setParser does not.
     */
    private SpannableString spannableText;
    private String url;
    private boolean is360Video;
    private boolean is3dVideo;
    private ArchivableObject subtitles;
    /**
     * Run by executeAction when the registered BlockElement action fires for this block.
     */
    private Action blockElementAction;

    /**
     * When null, getParser and setText fall back to the default parser.
     */
    private MarkupParser parser;
    private String trainingID;
    private String trainingDescription;

    private BlockType blockType;

    public static final String BLOCK_ELEMENT_ACTION_CODE = "BlockElement.action";

    static {
        // Runs once, when the class is initialized, so the handler is in the manager only after
        // BlockElement has been loaded. All BlockElements share this one handler, which casts the
        // block back to BlockElement.
        BlocksActionsManager.Action action = new BlocksActionsManager.Action() {
            @Override
            protected void executeAction(Context context, BlockInterface block, AssetsManager assetsManager) {
                ((BlockElement)block).executeAction();
            }

            @Override
            public String actionCode() {
                return BlockElement.BLOCK_ELEMENT_ACTION_CODE;
            }
        };

        BlocksActionsManager.sharedInstance().registerAction(action.actionCode(), action);
    }

    private BlockElement(BlockType type) {
        super();
        this.blockType = type;
    }

    /**
     * Called without a null check, so setBlockElementAction must have been used before a block
     * with this action code is executed.
     */
    private void executeAction() {
        blockElementAction.execute();
    }

    @Override
    public BlockType blockType() {
        return blockType;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    /**
     * Resolves placeholders before storing, then renders spannableText with the block's parser or,
     * if it has none, the default one; call it again after setParser for a new parser to take
     * effect.
     */
    public void setText(String text) {
        this.text = StringUtils.resolvedStringPlaceholdersInContent(text);
        if (parser == null) {
            this.spannableText = SpannableString.valueOf(ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false).spannableString(this.text));
        } else {
            this.spannableText = SpannableString.valueOf(parser.spannableString(this.text));
        }
    }

    public boolean isZoomable() {
        return zoomable;
    }

    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public ArchivableObject getValue() {
        return value;
    }

    public void setValue(ArchivableObject value) {
        this.value = value;
    }

    public double getGap() {
        return gap;
    }

    public void setGap(double gap) {
        this.gap = gap;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int backgroundColor() {
        return backgroundColor;
    }

    public SpannableString spannableText() {
        return spannableText;
    }

    public Rect backgroundInsetsValue() {
        return backgroundInsetsValue;
    }

    public void setBackgroundInsetsValue(Rect backgroundInsetsValue) {
        this.backgroundInsetsValue = backgroundInsetsValue;
    }

    public String getAction() {
        return action;
    }

    public MarkupParser getParser() {
        // When no parser was set, returns the ParsersConfiguration parser for a null key with both
        // flags false; the field itself stays null.
        return parser == null ? ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false) : parser;
    }

    public String getUrl() {
        return url;
    }

    public boolean is360Video() {
        return is360Video;
    }

    public boolean is3DVideo() {
        return is3dVideo;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBlockElementAction(Action action) {
        this.blockElementAction = action;
    }

    public Action getBlockElementAction() {
        return blockElementAction;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setParser(MarkupParser parser) {
        this.parser = parser;
    }

    public ArchivableObject getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(ArchivableObject subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * True when the map had a convertible "subtitles" value or setSubtitles was given a non-null
     * one.
     */
    public boolean hasSubtitles() {
        return subtitles != null;
    }

    public String trainingDescription() {
        return trainingDescription;
    }

    public String trainingID() {
        return trainingID;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Callback attached to a block; execute is protected and is reached through executeAction when
     * the registered action code fires.
     */
    public static abstract class Action {

        protected abstract void execute();

    }

}
