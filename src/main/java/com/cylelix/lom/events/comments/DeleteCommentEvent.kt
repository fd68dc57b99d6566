/*
 * Event carrying a comment to delete and its list position.
 */
package com.cylelix.lom.events.comments

import com.cylelix.lom.wsTom.services.response.social.Comment

class DeleteCommentEvent(var comment: Comment, var position: Int)
