package com.cylelix.lom.comments.actions

import android.content.Context
import com.cylelix.lom.utils.localization.LocalizationManager
import com.cylelix.lom.wsTom.services.response.social.Comment

/**
 * An entry of a comment's action menu: offered when isEnable accepts the comment, titled by
 * getLocalizable.
 */
interface CommentAction {
    fun isEnable(comment: Comment): Boolean

    fun execute(context: Context, comment: Comment, position: Int)

    fun getLocalizable(comment: Comment): String

    /**
     * Looks up the key in the shared LocalizationManager, for titles built in getLocalizable.
     */
    fun localized(key: String): String = LocalizationManager.sharedInstance().localizedString(key)
}
