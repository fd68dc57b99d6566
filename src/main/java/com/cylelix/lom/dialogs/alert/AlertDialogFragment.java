/*
 * Shows a one-screen alert whose icon, texts and button callbacks are held in fields. The caller
 * fills them with configure, and they are turned into one AlertDialogView when the activity is
 * created. configure must therefore run before onActivityCreated, otherwise the defaults are
 * shown: -1 icon ids, no texts, no callbacks. The values live only in instance fields and are not
 * put into the fragment arguments. Each button runs its optional listener and then dismisses the
 * dialog.
 */
package com.cylelix.lom.dialogs.alert;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.AlertDialogView;

public class AlertDialogFragment extends AbstractDialogContainerFragment
{
    /**
     * -1 is the default for both resource icons when configure supplies none.
     */
    private int iconResLottie = -1;
    private int iconResVector = -1;
    private String iconStaticPath = null;
    private Drawable iconDrawable = null;
    private String title = null;
    private String message = null;
    private String positiveCaption = null;
    private View.OnClickListener positiveAction = null;
    private String negativeCaption = null;
    private View.OnClickListener negativeAction = null;

    public AlertDialogFragment()
    {
    }

    public static AlertDialogFragment newInstance()
    {
        return new AlertDialogFragment();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        configureScreen();
    }

    /**
     * Only stores the values; nothing is built until configureScreen runs from onActivityCreated.
     */
    public void configure(@RawRes int iconResLottie, @DrawableRes int iconResVector, String iconStaticPath, Drawable iconDrawable, String title, String message, String positiveCaption, View.OnClickListener positiveAction, String negativeCaption, View.OnClickListener negativeAction)
    {
        this.iconResLottie = iconResLottie;
        this.iconResVector = iconResVector;
        this.iconStaticPath = iconStaticPath;
        this.iconDrawable = iconDrawable;
        this.title = title;
        this.message = message;
        this.positiveCaption = positiveCaption;
        this.positiveAction = positiveAction;
        this.negativeCaption = negativeCaption;
        this.negativeAction = negativeAction;
    }
    private void configureScreen()
    {
        AlertDialogView alertDialogView = new AlertDialogView(getContext());
        alertDialogView.setIconResLottie(this.iconResLottie);
        alertDialogView.setIconResVector(this.iconResVector);
        alertDialogView.setIconDrawable(this.iconDrawable);
        alertDialogView.setIconStaticPath(this.iconStaticPath);
        alertDialogView.setTitleText(this.title);
        alertDialogView.setMessageText(this.message);
        alertDialogView.setPositiveText(this.positiveCaption);
        // The caller's listener is optional, and dismiss runs after it in every case, so a
        // callback cannot keep the dialog open.
        alertDialogView.setPositiveAction(view -> {
            if (this.positiveAction != null)
            {
                this.positiveAction.onClick(view);
            }
            dismiss();
        });
        alertDialogView.setNegativeText(this.negativeCaption);
        // Handled the same way as the positive button: the optional listener runs, then the dialog
        // dismisses.
        alertDialogView.setNegativeAction(view -> {
            if (this.negativeAction != null)
            {
                this.negativeAction.onClick(view);
            }
            dismiss();
        });
        alertDialogView.configure();

        // The single screen is added without navigation, and updateDialog follows so that the
        // container picks it up.
        this.addNewScreen(alertDialogView);
        this.updateDialog();
    }
}
