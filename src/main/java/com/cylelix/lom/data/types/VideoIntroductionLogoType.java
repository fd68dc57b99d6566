/*
 * Maps the logo placement keys of a video introduction to constants, with TOP as the fallback for
 * empty or unknown keys.
 */
package com.cylelix.lom.data.types;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum VideoIntroductionLogoType
{
    TOP("top"),
    CENTERED("centered"),
    ANIMATED("animated");

    //Properties

    private static Map<String, VideoIntroductionLogoType> logoTypeMap = new HashMap<>();
    String key;

    static
    {
        for (VideoIntroductionLogoType type : values())
        {
            logoTypeMap.put(type.getKey(), type);
        }
    }

    VideoIntroductionLogoType(String key)
    {
        this.key = key;
    }

    //Getter  / setters
    public String getKey()
    {
        return key;
    }

    //Helpers
    public static VideoIntroductionLogoType logoTypeFromString(String key)
    {
        // TextUtils.isEmpty covers both null and "", so either gives TOP. An unmatched key such as
        // "left" also gives TOP.
        if (TextUtils.isEmpty(key))
        {
            return TOP;
        }
        VideoIntroductionLogoType found = logoTypeMap.get(key);
        return found == null ? TOP : found;
    }
}
