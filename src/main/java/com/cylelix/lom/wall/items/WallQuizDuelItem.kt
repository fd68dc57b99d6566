/*
 * Renders a quiz duel communication on the wall as a vertical linear layout holding a header view.
 * Unlike the other wall items, it implements the item interface directly instead of extending the
 * shared base item. Its init inflates its own layout and sets the default wall background. bind
 * reads the duel type and message from the communication's data map and passes them, with the
 * opponent avatar and the resolved title, to the header.
 */
package com.cylelix.lom.wall.items

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.cylelix.framework.utils.ValuesUtils
import com.cylelix.lom.R
import com.cylelix.lom.data.archive.ArchivableMap
import com.cylelix.lom.data.model.impl.Communication
import com.cylelix.lom.utils.StringUtils
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.wall.items.common.WallItemInterface

import kotlinx.android.synthetic.main.view_wall_quiz_duel_item.view.*

class WallQuizDuelItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), WallItemInterface
{
    private val style = StyleManager.sharedInstance()

    init {
        // Inflating with this view as the root attaches the layout's children to it, so the
        // synthetic headerView reference resolves before bind runs.
        LinearLayout.inflate(context, R.layout.view_wall_quiz_duel_item, this)
        orientation = LinearLayout.VERTICAL

        super.setBackgroundColor(StyleManager.sharedInstance().colorForKey("wall.communications.background.default"))
    }

    override fun bind(message: Communication) {
        message.let { communication ->
            val opponentAvatarUrl = communication.opponentAvatarImageDownloadUrl
            // The cast requires data to be an ArchivableMap; any other type throws a
            // ClassCastException before the header is touched.
            val communicationData = communication.data as ArchivableMap<*>
            val duelMessage = ValuesUtils.stringFromObject(communicationData["duelMessage"])

            // Only a type equal to result picks the trophy pictogram, and every other value falls
            // through to the rocket. Avatar, title and message are passed the same way in both
            // branches.
            if(ValuesUtils.stringFromObject(communicationData["type"]) == "result") {
                headerView.bind(avatar = opponentAvatarUrl,
                                pictoResourceID = R.drawable.ic_duels_trophy,
                                authorName = StringUtils.resolvedStringPlaceholdersInContent(communication.title),
                                duelMessage = duelMessage)
            } else {
                headerView.bind(avatar = opponentAvatarUrl,
                                pictoResourceID = R.drawable.ic_duels_rocket,
                                authorName = StringUtils.resolvedStringPlaceholdersInContent(communication.title),
                                duelMessage = duelMessage)
            }
        }
    }
}
