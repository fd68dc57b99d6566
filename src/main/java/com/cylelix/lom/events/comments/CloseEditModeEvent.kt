package com.cylelix.lom.events.comments

/**
 * Carries no data: the comment being edited is dropped and the input goes back to a new comment.
 */
class CloseEditModeEvent
