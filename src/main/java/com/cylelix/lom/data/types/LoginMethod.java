/*
 * Parses a login method key into a constant through a map keyed by each constant's lowercase key,
 * built when the class loads.
 */
package com.cylelix.lom.data.types;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public enum LoginMethod
{
    NONE("none"),
    LOGIN("login"),
    SCORM("scorm"),
    WEB("web"),
    SAML("saml"),
    WECHAT("wechat");

    static private Map<String, LoginMethod> methodsMap = new HashMap<>();

    static
    {
        for(LoginMethod method : LoginMethod.values())
        {
            methodsMap.put(method.getKey(), method);
        }
    }

    private String key;

    LoginMethod(String key)
    {
        this.key = key;
    }

    public String getKey()
    {
        return key;
    }

    public static LoginMethod fromString(String value)
    {
        // TextUtils.isEmpty is true for both null and the empty string, so neither reaches the
        // map; both give NONE.
        if(TextUtils.isEmpty(value))
        {
            return NONE;
        }
        else
        {
            // Matching is exact and case-sensitive: "SAML" finds nothing and yields NONE.
            LoginMethod type = methodsMap.get(value);
            if(type == null)
            {
                type = NONE; // default type
            }
            return type;
        }
    }
}
