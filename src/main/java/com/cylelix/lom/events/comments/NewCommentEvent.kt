/*
 * Event for a new comment: optional message and optional attached media.
 */
package com.cylelix.lom.events.comments

import com.cylelix.lom.comments.model.MediaData

class NewCommentEvent(val message: String?, val mediaData: MediaData?)
