/*
 * Converts maps and lists to org.json objects through JSONUtils.
 */
package com.cylelix.lom.extensions

import com.cylelix.framework.utils.JSONUtils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Values are nullable here, while list elements must be non-null.
 */
fun Map<String, Any?>.toJSONObject(): JSONObject = JSONUtils.javaMapToJSONObject(this)
fun List<Any>.toJSONArray(): JSONArray = JSONUtils.javaListToJSONArray(this)
