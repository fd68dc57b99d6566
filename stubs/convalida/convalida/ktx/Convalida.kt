// Stand-in for convalida-ktx: field rules (required, e-mail) checked when a button is clicked.
package convalida.ktx

import android.util.Patterns
import android.view.View
import android.widget.EditText

/** A rule on one field: the error shown on it while its text fails the check. */
class Validation(val field: EditText, val errorMessage: String, val isValid: (String) -> Boolean)

fun isRequired(field: EditText, errorMessage: String) = Validation(field, errorMessage) { it.isNotBlank() }

fun isEmail(field: EditText, errorMessage: String) =
    Validation(field, errorMessage) { Patterns.EMAIL_ADDRESS.matcher(it.trim()).matches() }

/** What runs the validation and what follows it. */
class Actions {
    internal var trigger: View? = null
    internal var onSuccess: () -> Unit = {}
    internal var onError: () -> Unit = {}
}

/** A new, empty set of actions each time it is read. */
val actions: Actions
    get() = Actions()

fun Actions.validateByClickingOn(view: View): Actions = apply { trigger = view }

fun Actions.whenOnSuccess(block: () -> Unit): Actions = apply { onSuccess = block }

fun Actions.whenOnError(block: () -> Unit): Actions = apply { onError = block }

class ValidationSet(private val validations: List<Validation>, private val actions: Actions) {
    /** Shows the first failing rule's error on each field, clears the others, then runs onSuccess or onError. */
    fun validate(): Boolean {
        var valid = true
        for (field in validations.map { it.field }.distinct()) {
            val failed = validations.firstOrNull { it.field == field && !it.isValid(field.text?.toString() ?: "") }
            field.error = failed?.errorMessage
            if (failed != null) valid = false
        }
        if (valid) actions.onSuccess() else actions.onError()
        return valid
    }
}

fun validationSet(validations: List<Validation>, actions: Actions): ValidationSet {
    val set = ValidationSet(validations, actions)
    actions.trigger?.setOnClickListener { set.validate() }
    return set
}
