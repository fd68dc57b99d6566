/*
 * Event pairing a comment with the reaction type string posted on it.
 */
package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

class PostReactionCommentEvent(var comment: Comment, var reactionType: String)
