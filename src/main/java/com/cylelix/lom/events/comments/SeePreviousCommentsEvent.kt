package com.cylelix.lom.events.comments

/**
 * Carries no data: the next page of older comments is to be loaded.
 */
class SeePreviousCommentsEvent
