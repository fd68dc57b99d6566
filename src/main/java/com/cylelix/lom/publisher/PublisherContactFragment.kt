package com.cylelix.lom.publisher

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.os.bundleOf
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.cylelix.framework.utils.AlertsUtils
import com.cylelix.framework.utils.CollectionUtils
import com.cylelix.framework.utils.LogUtils
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Learner
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.impl.Training
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.toJSONObject
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.DrawableUtils
import com.cylelix.lom.utils.NavigationUtils
import com.cylelix.lom.utils.analytics.EventsTrackingManager
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import com.cylelix.lom.views.HeaderView
import com.cylelix.lom.views.RatioPlaceholderImageView
import com.cylelix.lom.views.RoundedCornerLinearLayout
import com.cylelix.lom.wsTom.services.api.Publishers
import com.tapadoo.alerter.OnHideAlertListener
import convalida.ktx.isEmail
import convalida.ktx.isRequired
import convalida.ktx.actions
import convalida.ktx.validateByClickingOn
import convalida.ktx.validationSet
import convalida.ktx.whenOnError
import convalida.ktx.whenOnSuccess
import io.reactivex.rxkotlin.subscribeBy

/**
 * Shows a contact form about one training for one publisher and sends it as JSON through
 * Publishers.contactPublisher. onDestroy reports whether the form was sent or cancelled.
 */
class PublisherContactFragment : AbstractFragment() {
    companion object {
        /**
         * Only the two uids go into the arguments bundle. onCreate turns them back into entities
         * through EntitiesFactory, so both entities must still resolve by uid whenever the
         * fragment is created, including when the system recreates it from its saved arguments.
         */
        fun newInstance(publisher: Publisher, training: Training): PublisherContactFragment {
            return PublisherContactFragment().apply {
                arguments = bundleOf(
                    ARG_PUBLISHER_ID to publisher.uid,
                    ARG_TRAINING_ID to training.uid
                )
            }
        }

        /**
         * Argument keys written by newInstance and read back in onCreate. The two sides must keep
         * the same strings.
         */
        private const val ARG_PUBLISHER_ID = "arg_publisher_id"
        private const val ARG_TRAINING_ID = "arg_training_id"

        /**
         * Field names of the JSON body built in onValidationSuccess. Renaming one changes the
         * request payload the contact service receives, for example PHONE goes out as "telephone".
         */
        private const val NAME = "name"
        private const val COMPANY = "company"
        private const val EMAIL = "email"
        private const val PHONE = "telephone"
        private const val MESSAGE = "message"
        private const val PUBLISHER_ID = "publisherId"
        private const val TRAINING_ID = "trainingId"
        private const val AUTHORIZE_CONTACT = "authorizeContact"
    }

    /**
     * Assigned in onCreate and read in onResume, onDestroy and the send path, all of which run
     * after onCreate.
     */
    private lateinit var publisher: Publisher
    private lateinit var training: Training
    /**
     * Set to true only when the success alert hides after a completed request. onDestroy reads it
     * to pick which analytics event to send.
     */
    var hasSentForm = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the factory to return a Publisher for this uid. Any other result,
        // including null, throws here and stops fragment creation.
        publisher = EntitiesFactory.entityForUID(Publisher.ENTITY_NAME, arguments?.getString(ARG_PUBLISHER_ID)) as Publisher
        training = EntitiesFactory.entityForUID(Training.ENTITY_NAME, arguments?.getString(ARG_TRAINING_ID)) as Training
    }

    override fun getLayoutResource(): Int = R.layout.fragment_publisher_contact

    /**
     * Header and form content are bound on every resume, not once. So each return to this screen
     * overwrites the name and email fields with the current learner's values.
     */
    override fun onResume() {
        super.onResume()
        refreshHeader()
        configureForm()
        // Accessing the lazy property sets up form validation once
        validations
    }

    override fun onDestroy() {
        // The uids are read before super.onDestroy, while the lateinit fields are still usable.
        // The ordered map keeps training before publisher in the tracked parameters.
        val params = CollectionUtils.orderedMapFromPairs(
            "training", training.uid,
            "publisher", publisher.uid
        )
        // After a successful send followed by the alert hiding, this is "PublisherContactSent".
        // After backing out or a failed request, hasSentForm is still false and the event is
        // "PublisherContactCancelled".
        val eventName = if (hasSentForm) "PublisherContactSent" else "PublisherContactCancelled"
        EventsTrackingManager.sharedInstance().trackEvent(eventName, "Action", params, false)
        super.onDestroy()
    }

    override fun analyticsScreenViewName(): String {
        return "PublisherDetail"
    }

    /**
     * Applies only colours and text styles. The actual texts, image and prefilled values are set
     * in refreshHeader and configureForm.
     */
    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()
        view?.setBackgroundColor(styleManager.colorForKey("publisherContact.background"))
        val notificationFormText = requireView().findViewById<TextView>(R.id.publisherFormMessage)
        notificationFormText.style("publisherContact.message.text")

        val publisherFormTrainingTitleTextView = requireView().findViewById<TextView>(R.id.publisherFormTrainingTitleTextView)
        publisherFormTrainingTitleTextView.style("wall.communications.title.text")

        val publisherFormTrainingDescriptionTextView = requireView().findViewById<TextView>(R.id.publisherFormTrainingDescriptionTextView)
        publisherFormTrainingDescriptionTextView.style("wall.communications.description.text")
        // The training card uses square corners with a 1-unit border coloured from the
        // "wall.communications.border" key.
        requireView().findViewById<RoundedCornerLinearLayout>(R.id.publisherFormTrainingLayout).apply {
            setCornerRadius(0)
            showBorder(true)
            configureBorder(1, styleManager.colorForKey("wall.communications.border"))
        }
        // The banner ratio is stored as a float dimension resource. getValue with resolveRefs true
        // fills the TypedValue, and its float property reads the raw value, such as 2.0 for a 2:1
        // banner.
        val typedBannerRatio = TypedValue()
        resources.getValue(R.dimen.fresco_training_banner_ratio, typedBannerRatio, true)
        val trainingBannerRatio = typedBannerRatio.float
        // The image view gets the ratio plus the fallback drawable and colours. configureForm
        // later loads the real cover image into it.
        requireView().findViewById<RatioPlaceholderImageView>(R.id.publisherFormTrainingImageView)
            .configure(
                trainingBannerRatio,
                R.drawable.ic_no_image,
                styleManager.colorForKey("training.image.picto"),
                styleManager.colorForKey("training.image.background")
            )

        val publisherFormNameEditText = requireView().findViewById<TextInputEditText>(R.id.publisherFormNameEditText)
        publisherFormNameEditText.style("publisherContact.field.title.text")
        val publisherFormCompanyEditText = requireView().findViewById<EditText>(R.id.publisherFormCompanyEditText)
        publisherFormCompanyEditText.style("publisherContact.field.title.text")
        val publisherFormEmailEditText = requireView().findViewById<EditText>(R.id.publisherFormEmailEditText)
        publisherFormEmailEditText.style("publisherContact.field.title.text")
        val publisherFormPhoneEditText = requireView().findViewById<EditText>(R.id.publisherFormPhoneEditText)
        publisherFormPhoneEditText.style("publisherContact.field.title.text")
        val publisherFormInformationEditText = requireView().findViewById<EditText>(R.id.publisherFormInformationEditText)
        publisherFormInformationEditText.style("publisherContact.field.title.text")

        val publisherFormContactSwitch = requireView().findViewById<SwitchCompat>(R.id.publisherFormContactSwitch)
        publisherFormContactSwitch.style("publisherContact.footer.switch")
        val publisherFormContactTextView = requireView().findViewById<TextView>(R.id.publisherFormContactTextView)
        publisherFormContactTextView.style("publisherContact.footer.text")

        val publisherFormSendButton = requireView().findViewById<Button>(R.id.publisherFormSendButton)
        // The send button reuses a catalog button style, with the localized "globals.send" text
        // upper-cased as its label.
        publisherFormSendButton.style("catalog.placeholder.button", text = upperCased(localized("globals.send")))
    }

    /**
     * Binds the header to a localized title with the publisher's name, and fills the message line
     * under it.
     */
    private fun refreshHeader() {
        requireView().findViewById<HeaderView>(R.id.publisherFormHeaderView).bind(
            localized("PublisherContactViewController.header.title"),
            publisher.name
        )
        requireView().findViewById<TextView>(R.id.publisherFormMessage).text = localized("PublisherContactViewController.header.subtitle")
    }

    private fun configureForm() {
        // Loads the training cover through the shared AssetsManager into the view prepared in
        // configureStyle.
        requireView().findViewById<RatioPlaceholderImageView>(R.id.publisherFormTrainingImageView).setImage(
            AssetsManager.sharedInstance(),
            training.coverImageDownloadUrl
        )
        // Title and description are rendered through text parsers built for the same style keys
        // that configureStyle applies to these views.
        requireView().findViewById<TextView>(R.id.publisherFormTrainingTitleTextView).style(training.title, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.title.text", false, false))
        requireView().findViewById<TextView>(R.id.publisherFormTrainingDescriptionTextView).style(training.trainingDescription, ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey("wall.communications.description.text", false, false))
        // A trailing " *" marks name and email as required. These are exactly the fields with
        // isRequired validators; company, phone and information have no validator.
        requireView().findViewById<TextInputLayout>(R.id.publisherFormNameLayout).hint = "${localized("PublisherContactForm.name.placeholder")} *"
        requireView().findViewById<TextInputLayout>(R.id.publisherFormCompanyLayout).hint = "${localized("PublisherContactForm.company.placeholder")}"
        requireView().findViewById<TextInputLayout>(R.id.publisherFormEmailLayout).hint = "${localized("PublisherContactForm.email.placeholder")} *"
        requireView().findViewById<TextInputLayout>(R.id.publisherFormPhoneLayout).hint = "${localized("PublisherContactForm.phone.placeholder")}"
        requireView().findViewById<TextInputLayout>(R.id.publisherFormInformationLayout).hint = "${localized("PublisherContactForm.information.placeholder")}"

        requireView().findViewById<TextView>(R.id.publisherFormContactTextView).text = localized("PublisherContactViewController.header.condition")

        // Name and email are prefilled from the current learner, so a learner with both set can
        // pass validation without typing anything.
        requireView().findViewById<TextInputEditText>(R.id.publisherFormNameEditText).setText(Learner.currentLearner().fullName)
        requireView().findViewById<EditText>(R.id.publisherFormEmailEditText).setText(Learner.currentLearner().email)
    }

    /**
     * Built on the first access, from onResume, so the views must already exist. Name must be
     * non-empty, and email must be non-empty and a valid address. A click on the send button runs
     * all three checks, then calls onValidationSuccess or onValidationError.
     */
    private val validations by lazy {
        val publisherFormNameEditText = requireView().findViewById<TextInputEditText>(R.id.publisherFormNameEditText)
        val publisherFormEmailEditText = requireView().findViewById<EditText>(R.id.publisherFormEmailEditText)
        validationSet(
            listOf(
                isRequired(publisherFormNameEditText, localized("globals.validation.requiredField")),
                isRequired(publisherFormEmailEditText, localized("globals.validation.requiredField")),
                isEmail(publisherFormEmailEditText, localized("globals.validation.invalidEmail"))
            ),
            actions
                .validateByClickingOn(requireView().findViewById<Button>(R.id.publisherFormSendButton))
                .whenOnSuccess(::onValidationSuccess)
                .whenOnError(::onValidationError)
        )
    }

    /**
     * Runs only after all validators pass. It reads every field again at send time rather than
     * caching values from earlier.
     */
    fun onValidationSuccess() {
        // The name field serves as the view handle for hiding the soft keyboard before the request
        // starts.
        UIUtils.hideSoftKeyboard(requireView().findViewById<TextInputEditText>(R.id.publisherFormNameEditText))
        // Each text is trimmed, so optional fields left blank go out as empty strings. A null
        // Editable stays null. The switch state is sent as a boolean.
        val body = mapOf(
            NAME to requireView().findViewById<TextInputEditText>(R.id.publisherFormNameEditText).text?.trim(),
            COMPANY to requireView().findViewById<EditText>(R.id.publisherFormCompanyEditText).text?.trim(),
            EMAIL to requireView().findViewById<EditText>(R.id.publisherFormEmailEditText).text?.trim(),
            PHONE to requireView().findViewById<EditText>(R.id.publisherFormPhoneEditText).text?.trim(),
            MESSAGE to requireView().findViewById<EditText>(R.id.publisherFormInformationEditText).text?.trim(),
            PUBLISHER_ID to publisher.uid,
            TRAINING_ID to training.uid,
            AUTHORIZE_CONTACT to requireView().findViewById<SwitchCompat>(R.id.publisherFormContactSwitch).isChecked
        ).toJSONObject()
        // The subscription is handed to manageObservable rather than kept here. On error the form
        // stays open with a generic network message and hasSentForm unchanged, so a later exit
        // counts as cancelled.
        manageObservable(
            Publishers.contactPublisher(body).subscribeBy(
                onError = {
                    LogUtils.e("Error while sending publisher contact form")
                    AlertsUtils.alertError(localized("globals.standard.network.error.message"))
                },
                onComplete = {
                    LogUtils.d("Publisher contact form sending complete")
                    AlertsUtils.alert(
                        DrawableUtils.getIconWithPoint(R.drawable.ic_alert_info, StyleManager.sharedInstance().colorForKey("alert.dot.info")),
                        localized("PublisherContactViewController.form.sent.success"),
                        null,
                        null as View.OnClickListener?,
                        object : OnHideAlertListener {
                            // The flag is set before goBack, so the destroy that leaving this
                            // screen may trigger reports the form as sent.
                            override fun onHide() {
                                hasSentForm = true
                                NavigationUtils.goBack()
                            }
                        }
                    )
                }
            )
        )
    }

    /**
     * This is the error callback of the validation set and takes no action. A failed check sends
     * no request and leaves hasSentForm unchanged.
     */
    fun onValidationError() {
    }
}
