/*
 * Parses a JSON string into a JSONConvertable type with Gson.
 */
package com.cylelix.lom.extensions

import com.google.gson.Gson

inline fun <reified T: JSONConvertable>String.toObject(): T = Gson().fromJson(this, T::class.java)
