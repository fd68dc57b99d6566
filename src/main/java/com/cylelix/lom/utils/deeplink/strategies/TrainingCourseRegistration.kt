/*
 * Handles the "trainingcourseregistration" deeplink by opening the training registration screen,
 * prefilled with the bundle's "code" value when one is present.
 */
package com.cylelix.lom.utils.deeplink.strategies

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.cylelix.framework.utils.LogUtils
import com.cylelix.lom.utils.NavigationUtils

object TrainingCourseRegistration : DeeplinkStrategy {
    override val action = "trainingcourseregistration"

    override fun execute(context: Context, options: Bundle) {
        LogUtils.d("Deeplink", "Processing Training course registration")
        val courseRegistrationCode = options.getString("code")
        // A null or empty code opens the screen through the overload without a code.
        if(TextUtils.isEmpty(courseRegistrationCode)) {
            NavigationUtils.showTrainingRegistration(context)
        }
        else {
            NavigationUtils.showTrainingRegistration(context, courseRegistrationCode)
        }
    }
}
