package com.cylelix.lom.wsTom.services.response.social

import com.cylelix.lom.wsTom.services.response.Meta

import com.google.gson.annotations.SerializedName

/**
 * The reaction counters of one social activity (a wall item), one per reaction type.
 */
data class ActivityCountersResponse(
        @SerializedName("meta") val meta: Meta,
        @SerializedName("response") val response: List<Counters>
)
