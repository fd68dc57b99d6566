package com.cylelix.lom.wall.items.common

import com.cylelix.lom.data.model.impl.Communication

/**
 * A wall row showing one communication; the footer actions do nothing unless the row offers them.
 */
interface WallItemInterface {
    fun bind(message: Communication)

    /**
     * The footer actions are no-ops by default, so rows without them need not override.
     */
    fun onLikeClick() {}

    fun onShareClick() {}

    fun onBookmarkClick() {}

    fun onCommentClick() {}
}
