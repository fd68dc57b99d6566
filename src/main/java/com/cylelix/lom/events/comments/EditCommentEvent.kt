/*
 * Event carrying a comment to edit, its position and optional replacement text.
 */
package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

class EditCommentEvent(var comment: Comment, var newMessage: String? = null, var position: Int)
