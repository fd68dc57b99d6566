/*
 * Status block that every response wrapper here reads from "meta". Gson fills its five fields from
 * the status, msg, timestamp, err and errno keys, and timestamp is held as a 32-bit Int.
 */
package com.cylelix.lom.wsTom.services.response

import com.google.gson.annotations.SerializedName

data class Meta(
        @SerializedName("status") val status: Int,
        @SerializedName("msg") val msg: String,
        @SerializedName("timestamp") val timestamp: Int,
        @SerializedName("err") val err: Int,
        @SerializedName("errno") val errno: Int
)
