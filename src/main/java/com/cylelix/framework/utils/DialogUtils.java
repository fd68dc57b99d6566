/*
 * Shows two kinds of modal UI. A shared instance tracks one spinner ProgressDialog at a time: each
 * show call first dismisses the previous one, and the blocking variants also switch user
 * interaction on the Activity off and back on. DialogBuilder collects the icon, texts, captions,
 * callbacks and cancel behaviour through chained setters. Its buildAndShow then picks an alert or
 * an edit-text dialog fragment, configures it and hands it to NavigationUtils for display.
 */
package com.cylelix.framework.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.cylelix.lom.dialogs.AbstractDialogContainerFragment;
import com.cylelix.lom.dialogs.EditDialogView;
import com.cylelix.lom.dialogs.alert.AlertDialogFragment;
import com.cylelix.lom.dialogs.alert.EditDialogFragment;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.localization.LocalizationManager;

public class DialogUtils {
    /**
     * Created on the first sharedInstance() call; it holds the progressDialog field, so all show
     * and hide calls act on the same dialog.
     */
    private static DialogUtils sharedInstance;

    public static DialogUtils sharedInstance() {
        if (sharedInstance == null)
            sharedInstance = new DialogUtils();
        return sharedInstance;
    }

    /**
     * Capitalised static factory; each call returns a fresh builder with default values that
     * shares nothing with the singleton.
     */
    public static DialogBuilder Builder() {
        return new DialogBuilder();
    }

    /**
     * The only reference to the current spinner; hideProcessing can close a dialog only while this
     * still points to it.
     */
    private ProgressDialog progressDialog = null;

    public ProgressDialog showProcessing(Context context, String message) {
        // Dismisses any spinner still showing, so a second call replaces the first and its
        // reference is not lost.
        hideProcessing();
        progressDialog = new ProgressDialog(context);
        // Not cancelable, so neither the back key nor an outside touch closes it; callers must
        // call hideProcessing or hideBlockingProcessing.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The context must be an Activity because it is cast for UIUtils; any other Context throws
     * ClassCastException.
     */
    public ProgressDialog showBlockingProcessing(final Context context, final String message) {
        // The old dialog is hidden and interaction re-enabled first, then interaction is disabled,
        // so interaction stays off once the new spinner is up.
        hideBlockingProcessing(context);
        UIUtils.disableUserInteraction((Activity) context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        return progressDialog;
    }

    public void hideProcessing() {
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached, for example after its Activity is destroyed; that exception is ignored.
        try {
            // The field is cleared only when the dialog was still showing; a dialog that is
            // already gone stays referenced until the next show call replaces it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Same Activity precondition as showBlockingProcessing; interaction is re-enabled even when no
     * spinner is showing.
     */
    public void hideBlockingProcessing(Context context) {
        UIUtils.enableUserInteraction((Activity) context);
        hideProcessing();
    }

    /**
     * Each setter stores one value and returns this for chaining; a later call for the same field
     * overwrites the earlier one, whether it took raw text or a localization key.
     */
    public static class DialogBuilder {
        private int iconResLottie;
        private int iconResVector;
        private String iconStaticPath;
        private Drawable iconDrawable;
        private boolean withEditText;
        private String title;
        private String message;
        private String editHint;
        private String positiveCaption;
        private View.OnClickListener positiveAction;
        private EditDialogView.Action positiveEditAction;
        private String negativeCaption;
        private View.OnClickListener negativeAction;
        private EditDialogView.Action negativeEditAction;
        private DialogInterface.OnDismissListener dismissListener;
        private boolean isCancelable;

        public DialogBuilder() {
            // -1 is forwarded to the dialog when no icon resource was set; all four icon fields
            // are passed on, and setting one does not clear the others.
            iconResLottie = -1;
            iconResVector = -1;
            iconStaticPath = null;
            iconDrawable = null;
            withEditText = false;
            title = null;
            message = null;
            editHint = null;
            positiveCaption = null;
            positiveAction = null;
            positiveEditAction = null;
            negativeCaption = null;
            negativeAction = null;
            negativeEditAction = null;
            // Dialogs are cancelable unless cancelable(false) is called.
            isCancelable = true;
            dismissListener = null;
        }

        public DialogBuilder iconLottie(int iconResLottie) {
            this.iconResLottie = iconResLottie;
            return this;
        }

        public DialogBuilder iconVector(int iconResVector) {
            this.iconResVector = iconResVector;
            return this;
        }

        public DialogBuilder iconPath(String iconStaticPath) {
            this.iconStaticPath = iconStaticPath;
            return this;
        }

        public DialogBuilder iconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }

        public DialogBuilder editText() {
            withEditText = true;
            return this;
        }

        public DialogBuilder titleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * Key variants resolve the text through LocalizationManager at the moment of the call, and
         * the two-argument form passes one parameter into it; the titleText, messageText and other
         * Text variants keep the argument as given.
         */
        public DialogBuilder title(String locaKey) {
            this.title = LocalizationManager.sharedInstance().localizedString(locaKey);
            return this;
        }

        public DialogBuilder title(String locaKey, String param) {
            this.title = LocalizationManager.sharedInstance().localizedString(locaKey, param);
            return this;
        }

        public DialogBuilder messageText(String message) {
            this.message = message;
            return this;
        }

        public DialogBuilder message(String locaKey) {
            this.message = LocalizationManager.sharedInstance().localizedString(locaKey);
            return this;
        }

        public DialogBuilder message(String locaKey, String param) {
            this.message = LocalizationManager.sharedInstance().localizedString(locaKey, param);
            return this;
        }

        public DialogBuilder editHintText(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public DialogBuilder editHint(String locaKey) {
            this.editHint = LocalizationManager.sharedInstance().localizedString(locaKey);
            return this;
        }

        public DialogBuilder editHint(String locaKey, String param) {
            this.editHint = LocalizationManager.sharedInstance().localizedString(locaKey, param);
            return this;
        }

        public DialogBuilder positiveText(String positiveCaption) {
            this.positiveCaption = positiveCaption;
            return this;
        }

        public DialogBuilder positive(String locaKey) {
            this.positiveCaption = LocalizationManager.sharedInstance().localizedString(locaKey);
            return this;
        }

        public DialogBuilder positive(String locaKey, String param) {
            this.positiveCaption = LocalizationManager.sharedInstance().localizedString(locaKey, param);
            return this;
        }

        /**
         * Plain click listeners are forwarded only when editText() was not called; in edit mode
         * buildAndShow passes positiveEditAction instead and this value is dropped.
         */
        public DialogBuilder positiveAction(View.OnClickListener positiveAction) {
            this.positiveAction = positiveAction;
            return this;
        }

        /**
         * Edit actions and the edit hint are used only after editText() was called; the alert form
         * ignores them.
         */
        public DialogBuilder positiveEditAction(EditDialogView.Action positiveEditAction) {
            this.positiveEditAction = positiveEditAction;
            return this;
        }

        public DialogBuilder negativeText(String negativeCaption) {
            this.negativeCaption = negativeCaption;
            return this;
        }

        public DialogBuilder negative(String locaKey) {
            this.negativeCaption = LocalizationManager.sharedInstance().localizedString(locaKey);
            return this;
        }

        public DialogBuilder negative(String locaKey, String param) {
            this.negativeCaption = LocalizationManager.sharedInstance().localizedString(locaKey, param);
            return this;
        }

        public DialogBuilder negativeAction(View.OnClickListener negativeAction) {
            this.negativeAction = negativeAction;
            return this;
        }

        public DialogBuilder negativeEditAction(EditDialogView.Action negativeEditAction) {
            this.negativeEditAction = negativeEditAction;
            return this;
        }

        public DialogBuilder dismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public DialogBuilder cancelable(boolean cancelable) {
            this.isCancelable = cancelable;
            return this;
        }


        public void buildAndShow() {
            AbstractDialogContainerFragment dialog;
            // This branch decides which caption actions and whether the hint reach the dialog;
            // each call creates a new fragment, so one builder can show several identical dialogs.
            if (withEditText) {
                dialog = EditDialogFragment.newInstance();
                ((EditDialogFragment) dialog).configure(iconResLottie, iconResVector, iconStaticPath, iconDrawable, title, message, editHint,
                        positiveCaption, positiveEditAction, negativeCaption, negativeEditAction);
            } else {
                dialog = AlertDialogFragment.newInstance();
                ((AlertDialogFragment) dialog).configure(iconResLottie, iconResVector, iconStaticPath, iconDrawable, title, message,
                        positiveCaption, positiveAction, negativeCaption, negativeAction);
            }
            // A null listener is not passed on, so the fragment's setter is called only when one
            // was given.
            if (dismissListener != null)
                dialog.setOnDismissListener(dismissListener);

            // Applies isCancelable, which is true unless changed, before the fragment is handed to
            // NavigationUtils for display.
            dialog.setCancelable(isCancelable);
            NavigationUtils.showDialogFragment(dialog);
        }
    }
}
