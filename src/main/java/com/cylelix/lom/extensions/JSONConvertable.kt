/*
 * Serializes any implementing object to a JSON string with Gson.
 */
package com.cylelix.lom.extensions

import com.google.gson.Gson

interface JSONConvertable {
    fun toJSON(): String = Gson().toJson(this)
}
