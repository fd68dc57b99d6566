/*
 * Mutable event carrying a training, an optional Bundle and changelog text.
 */
package com.cylelix.lom.events

import android.os.Bundle

import com.cylelix.lom.data.model.impl.Training

data class ChangelogEvent(var training: Training, var options: Bundle?, var changelog: String)
