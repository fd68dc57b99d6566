/*
 * String helpers that look up localized text through the shared LocalizationManager, by key,
 * country code or placeholder map, and upper-case text.
 */
package com.cylelix.lom.extensions

import com.cylelix.lom.utils.localization.LocalizationManager

import java.util.Locale

fun String.localized(): String = LocalizationManager.sharedInstance().localizedString(this)
fun String.localized(countryCode : String): String = LocalizationManager.sharedInstance().localizedString(this, countryCode)
fun String.localized(placeholders: MutableMap<String, String>) : String = LocalizationManager.sharedInstance().localizedStringWithPlaceholders(this, placeholders)
/**
 * Upper-casing follows the device's default locale, so results can differ by language.
 */
fun String.upperCased() : String = this.toUpperCase(Locale.getDefault())

/**
 * The same lookups as functions of the key, for the callers that import them without a receiver.
 */
@JvmName("localizedKey")
fun localized(key: String): String = key.localized()

/**
 * Shares its JVM name with the one-argument function, which works because the parameter lists
 * differ; it also accepts null placeholder values.
 */
@JvmName("localizedKey")
fun localized(key: String, placeholders: MutableMap<String, String?>): String =
        LocalizationManager.sharedInstance().localizedStringWithPlaceholders(key, placeholders)

/**
 * Gives Java callers an upperCasedText name for this function.
 */
@JvmName("upperCasedText")
fun upperCased(text: String): String = text.upperCased()
