/*
 * Shows the guest profile screen: a tinted locker pictogram, a title, a description and buttons
 * that lead into the login flow. onViewCreated checks whether a registration URL is configured,
 * stores the answer in registrationDisabled and sets the texts to match. configureStyle applies
 * colours and styles and attaches the click listeners. The register listener reads
 * registrationDisabled when tapped, not when attached, so it always sees the value last set by
 * onViewCreated.
 */
package com.cylelix.lom.profile

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf

import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.configurationManager.AppConfig
import com.cylelix.lom.utils.configurationManager.StyleManager

class ProfileGuestFragment : AbstractFragment() {

    companion object {
        fun newInstance(): ProfileGuestFragment {
            return ProfileGuestFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.view_profile_guest
    }

    /**
     * Starts false, so a register tap before onViewCreated has run would take the registration
     * variant.
     */
    private var registrationDisabled = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null and an empty URL both count as no registration, e.g. "" gives true.
        registrationDisabled = AppConfig.sharedInstance().registrationUrl().isNullOrEmpty()

        requireView().findViewById<TextView>(R.id.titleTextView).text = "profile.guest.title".localized().upperCased()
        requireView().findViewById<TextView>(R.id.descriptionTextView).text = "profile.guest.description".localized()

        // Without a registration URL the register button becomes the only login entry point
        if (registrationDisabled) {
            requireView().findViewById<Button>(R.id.registerButton).text = "globals.login".localized().upperCased()
            requireView().findViewById<Button>(R.id.loginButton).visibility = View.GONE
        } else {
            requireView().findViewById<Button>(R.id.loginButton).text = "profile.guest.login.button".localized()
            requireView().findViewById<Button>(R.id.registerButton).text = "profile.guest.register.button".localized().upperCased()
        }
    }

    override fun configureStyle() {
        view?.setBackgroundColor(StyleManager.sharedInstance().colorForKey("profile.guest.background"))

        val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.ic_locker)
        DrawableUtils.tintDrawable(drawable, StyleManager.sharedInstance().colorForKey("profile.guest.picto"))
        requireView().findViewById<ImageView>(R.id.pictoView).setImageDrawable(drawable)

        requireView().findViewById<TextView>(R.id.titleTextView).style("profile.guest.title.text")
        requireView().findViewById<TextView>(R.id.descriptionTextView).style("profile.guest.description.text")

        requireView().findViewById<Button>(R.id.registerButton).style("profile.guest.register.button")
        requireView().findViewById<Button>(R.id.loginButton).style("profile.guest.login.button")
        // Set after style() so the transparent colour replaces any background that styling gave
        // the login button.
        requireView().findViewById<Button>(R.id.loginButton).setBackgroundColor(resources.getColor(R.color.transparent))

        requireView().findViewById<Button>(R.id.loginButton).setOnClickListener {
            NavigationUtils.showLogin(context, null)
        }
        // Both branches open login; only with a registration URL are extras passed,
        // bundleOf("name" to "registration"). Without one the extras are null, the same call the
        // login button makes.
        requireView().findViewById<Button>(R.id.registerButton).setOnClickListener {
            if (registrationDisabled) {
                NavigationUtils.showLogin(context, null)
            } else {
                NavigationUtils.showLogin(context, bundleOf("name" to "registration"))
            }
        }
    }
}
