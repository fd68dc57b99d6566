/*
 * Wraps a stored content block of a card. It gives the block a uid if it has none and defaults a
 * missing type to text. After configuration, it normalizes the text, stores the type as an int and
 * reads the optional image size. The accessors read typed properties from the block's value map,
 * but only for the matching block type. Text rendering resolves placeholders and parses markup
 * with a parser styled for the owning card's sequence.
 */
package com.cylelix.lom.data.model.impl;

import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;

import com.galrora.colorUtils.ColorUtils;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.RectStringUtils;
import com.cylelix.framework.utils.StringUtils;
import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.data.interfaces.BlockInterface;
import com.cylelix.lom.data.model.definition.AbstractBlock;
import com.cylelix.lom.data.model.realm.RealmBlock;
import com.cylelix.lom.data.types.BlockType;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Block extends AbstractBlock implements BlockInterface {

	private static final String IMAGE_SIZE_KEY = "imageSize";

	public Block(RealmBlock realmObject) {
		super(realmObject);
		//set an uid if not present (do not override the one received from API)
		if (TextUtils.isEmpty(getUid())) {
			// A random UUID is assigned only when the uid is empty, so a uid received from the
			// data is kept.
			setUid(UUID.randomUUID().toString());
		}
	}

	public Map<String, Object> willConfigureWithMap(Map<String, Object> map, Realm realm) {
        Map<String, Object> convertedMap = new HashMap<>(map);
        String type = (String) convertedMap.get("type");
		// A null, empty or whitespace-only type becomes the text block type.
		if (type == null || type.trim().length() == 0) {
			convertedMap.put("type", BlockType.TEXT.getValue());
		}
        return convertedMap;
    }

    @Override
    public void didConfigureWithMap(Map<String, Object> map, Realm realm) {
        // Non-breaking spaces are added to the stored text once, at configuration time, not on
        // every render.
        setText(StringUtils.stringByAddingNonBreakingSpaceCharacters(getText()));
        setType(BlockType.fromString((String) map.get("type")).getIntValue());
		// imageSize is optional. When it is absent, the stored width and height are left
		// unchanged.
		Map<String, Object> imageSizeMap = (Map<String, Object>) map.get(IMAGE_SIZE_KEY);
		if (imageSizeMap != null) {
			setImageWidth(ValuesUtils.doubleFromObject(imageSizeMap.get("width")));
			setImageHeight(ValuesUtils.doubleFromObject(imageSizeMap.get("height")));
		}
    }

	@Override
	public SpannableString spannableText() {
		// Placeholders are resolved before parsing, so the markup sees the final content.
		String text = com.cylelix.lom.utils.StringUtils.resolvedStringPlaceholdersInContent(getText());
		if (getParser() == null) {
			// Fallback parser, built without a style manager, used when getParser yields null.
			MarkupParser parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, false);
			return SpannableString.valueOf(parser.spannableString(text));
		}
		return SpannableString.valueOf(getParser().spannableString(text));
	}

	@Override
	public Rect backgroundInsetsValue() {
		return RectStringUtils.rectFromString(getBackgroundInsets());
	}

	@Override
	public MarkupParser getParser() {
		// A block with no card uses the shared style manager. Otherwise it uses the style of the
		// card's sequence.
		StyleManager styleManager = getCard() == null ? StyleManager.sharedInstance() : StyleManager.styleManagerForSequence(getCard().getSequence());
		return ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(null, false, true, styleManager);
	}

	@Override
	public BlockType blockType() {
		return BlockType.fromInteger(getType());
	}

	@Override
	public int backgroundColor() {
		// An absent or unparsable background falls back to android.R.color.transparent.
		return ColorUtils.representedColorWithDefault(getBackground(), android.R.color.transparent);
	}

	@Override
	public boolean hasSubtitles() {
		return getSubtitles() != null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean is360Video() {
        boolean is360 = false;
        // The "360" flag is read only for video blocks. Any other type, or a missing value map,
        // gives false.
        if (blockType() == BlockType.VIDEO) {
            ArchivableMap<Object> properties = (ArchivableMap<Object>) getValue();
            if (properties != null) {
                is360 = ValuesUtils.booleanFromObject(properties.get("360"));
            }
        }
        return is360;
	}

    @SuppressWarnings("unchecked")
    @Override
	public boolean is3DVideo() {
        boolean is3d = false;
        if (blockType() == BlockType.VIDEO) {
            ArchivableMap<Object> properties = (ArchivableMap<Object>) getValue();
            if (properties != null) {
                is3d = ValuesUtils.booleanFromObject(properties.get("3d"));
            }
        }
        return is3d;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String trainingDescription() {
		String description = null;
		// Returns null unless this is a training block with a value map.
		if (blockType() == BlockType.TRAINING) {
			ArchivableMap<Object> properties = (ArchivableMap<Object>) getValue();
			if (properties != null) {
				description = ValuesUtils.stringFromObject(properties.get("description"));
			}
		}
		return description;
	}

	@SuppressWarnings("unchecked")
	@Override
	public String trainingID() {
		String id = null;
		if (blockType() == BlockType.TRAINING) {
			ArchivableMap<Object> properties = (ArchivableMap<Object>) getValue();
			if (properties != null) {
				id = ValuesUtils.stringFromObject(properties.get("trainingId"));
			}
		}
		return id;
	}

	@Override
	public void didConvertObjectToMap(Map<String, Object> map) {

	}
}
