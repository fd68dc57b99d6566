/*
 * Shows a yes/no alert screen whose title and message come from the fragment arguments. A yes
 * click posts a ChangeAvatarEvent on the default EventBus and then dismisses; a no click only
 * dismisses. onCreate reads the arguments into fields, and onViewCreated then builds the screen
 * from those fields. Any Runnable stored through configureWithDismissAction runs on every
 * dismissal.
 */
package com.cylelix.lom.dialogs.avatar

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.cylelix.lom.R
import com.cylelix.lom.dialogs.AbstractDialogContainerFragment
import com.cylelix.lom.dialogs.AlertDialogView
import com.cylelix.lom.events.ChangeAvatarEvent

import org.greenrobot.eventbus.EventBus

class AvatarDialogFragment : AbstractDialogContainerFragment() {

    private lateinit var title: String
    private lateinit var message: String
    private var action: Runnable? = null


    companion object {
        private const val ARGS_TITLE = "arg_title"
        private const val ARGS_MESSAGE = "arg_message"

        /**
         * Puts both keys that onCreate reads, so the later non-null assertions hold.
         */
        fun newInstanceNoAvatar(title: String, message: String): AvatarDialogFragment {
            val fragment = AvatarDialogFragment()
            val args = Bundle()
            args.putString(ARGS_TITLE, title)
            args.putString(ARGS_MESSAGE, message)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The non-null assertions throw if either key is absent from the arguments.
            title = arguments!!.getString(ARGS_TITLE)!!
            message = arguments!!.getString(ARGS_MESSAGE)!!
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showNoAvatarScreen()
    }

    /**
     * A null argument clears any earlier action, so nothing runs on dismiss.
     */
    fun configureWithDismissAction(action: Runnable?) {
        this.action = action
    }

    private fun showNoAvatarScreen() {
        val alertScreen = AlertDialogView(context)
        alertScreen.setIconResLottie(R.raw.animation_avatar)
        alertScreen.setTitleText(title)
        alertScreen.setMessageText(message)
        alertScreen.setPositive("globals.yes")
        alertScreen.setPositiveAction(View.OnClickListener {
            EventBus.getDefault().post(ChangeAvatarEvent())
            dismiss()
        })
        alertScreen.setNegative("globals.no")
        alertScreen.setNegativeAction(View.OnClickListener { dismiss() })
        alertScreen.configure()

        addNewScreen(alertScreen)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs after either button or any other dismissal of the dialog.
        action?.run()
    }
}
