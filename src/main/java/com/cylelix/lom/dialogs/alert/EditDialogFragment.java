/*
 * Shows a one-screen text-input dialog built the same way as the alert fragment. configure stores
 * the icon, texts, hint and two EditDialogView.Action callbacks in fields, and onActivityCreated
 * turns them into one EditDialogView. Each action receives the text handed over by the view, and
 * the dialog dismisses after it. configure has to be called before the activity is created, or the
 * defaults (-1 icons, null texts and actions) are used.
 */
package com.cylelix.lom.dialogs.alert;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.EditDialogView;

public class EditDialogFragment extends AbstractDialogContainerFragment
{
    private int iconResLottie = -1;
    private int iconResVector = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;
    private String title = null;
    private String message = null;
    /**
     * Hint shown in the empty input field; null when configure gives none.
     */
    private String editHint = null;
    private String positiveCaption = null;
    private EditDialogView.Action positiveAction = null;
    private String negativeCaption = null;
    private EditDialogView.Action negativeAction = null;

    public EditDialogFragment()
    {
    }

    public static EditDialogFragment newInstance()
    {
        return new EditDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        configureScreen();
    }

    /**
     * Stores the values only. The screen is built later in configureScreen, so calls made after
     * onActivityCreated are not shown.
     */
    public void configure(@RawRes int iconResLottie, @DrawableRes int iconResVector, String iconStaticPath, Drawable iconDrawable, String title, String message, String editHint, String positiveCaption, EditDialogView.Action positiveAction, String negativeCaption, EditDialogView.Action negativeAction)
    {
        this.iconResLottie = iconResLottie;
        this.iconResVector = iconResVector;
        this.iconStaticPath = iconStaticPath;
        this.iconDrawable = iconDrawable;
        this.title = title;
        this.message = message;
        this.editHint = editHint;
        this.positiveCaption = positiveCaption;
        this.positiveAction = positiveAction;
        this.negativeCaption = negativeCaption;
        this.negativeAction = negativeAction;
    }
    private void configureScreen()
    {
        // The local variable is named alertDialogView, but it holds the edit view that owns the
        // input field.
        EditDialogView alertDialogView = new EditDialogView(getContext());
        alertDialogView.setIconResLottie(this.iconResLottie);
        alertDialogView.setIconResVector(this.iconResVector);
        alertDialogView.setIconDrawable(this.iconDrawable);
        alertDialogView.setIconStaticPath(this.iconStaticPath);
        alertDialogView.setTitleText(this.title);
        alertDialogView.setMessageText(this.message);
        alertDialogView.setEditHintText(this.editHint);
        alertDialogView.setPositiveText(this.positiveCaption);
        // The entered data is forwarded as received, without trimming or case changes, and dismiss
        // follows whether or not an action was set.
        alertDialogView.setPositiveEditAction(data -> {
            if (this.positiveAction != null)
            {
                this.positiveAction.executeAction(data);
            }
            dismiss();
        });
        alertDialogView.setNegativeText(this.negativeCaption);
        // The negative action also receives the current text, so a caller can read it even on
        // cancel.
        alertDialogView.setNegativeEditAction(data -> {
            if (this.negativeAction != null)
            {
                this.negativeAction.executeAction(data);
            }
            dismiss();
        });
        alertDialogView.configure();

        // Added as the only screen; updateDialog then refreshes the container with it.
        this.addNewScreen(alertDialogView);
        this.updateDialog();
    }
}
