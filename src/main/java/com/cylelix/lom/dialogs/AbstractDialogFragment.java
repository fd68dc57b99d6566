/*
 * Base dialog fragment that reads an options bundle from its arguments, listens on the default
 * EventBus between onStart and onStop, and releases managed disposables on stop. Subclasses
 * override handleOptions, which runs on every resume, and register disposables through
 * manageObservable. A posted DismissEvent closes any visible dialog, and a listener set with
 * setOnDismissListener hears each dismissal.
 */
package com.cylelix.lom.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.cylelix.lom.wsTom.tools.ObservableManager;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class AbstractDialogFragment extends DialogFragment
{
    protected static final String ARG_OPTIONS = "arg_options";
    protected DialogInterface.OnDismissListener dismissListener;
    protected Bundle options;
    private ObservableManager observableManager;

    /*****************************************************
     * Object lifecycle
     *****************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            options = getArguments().getBundle(ARG_OPTIONS);
        }
        // The manager is created here, so manageObservable must not be called before onCreate.
        observableManager = new ObservableManager();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // EventBus rejects a subscriber that has no @Subscribe methods. The DismissEvent handler
        // ensures this class always has one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        handleOptions();
    }

    @Override
    public void onStop()
    {
        EventBus.getDefault().unregister(this);
        // Disposables added while the dialog was visible are handed back here. So one started in
        // onResume is released on each stop.
        observableManager.releaseAll();
        super.onStop();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /*****************************************************
     * Events
     *****************************************************/

    public static class DismissEvent { }

    @Subscribe
    public void onEvent(final DismissEvent event) {
        dismiss();
    }

    /*****************************************************
     * Utils
     *****************************************************/

    protected void handleOptions()
    {

    }
    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        dismissListener = listener;
    }

    @SafeVarargs
    protected final <T extends Disposable> void manageObservable(T... observables) {
        observableManager.manage(observables);
    }
}
