/*
 * Immutable event pairing a block with a card, for audio tracking.
 */
package com.cylelix.lom.events.activities

import com.cylelix.lom.data.interfaces.BlockInterface
import com.cylelix.lom.data.model.impl.Card

data class ActivitiesTrackerAudioEvent(val block: BlockInterface, val card: Card)
