/*
 * Base for activities that take an optional options Bundle and own a set of Rx subscriptions.
 * onCreate applies the portrait lock, reads the Bundle stored under ARG_OPTIONS in the launching
 * intent and creates the ObservableManager. Disposables handed in through manageObservable are
 * released on every onStop, and onResume calls the handleOptions hook each time, so subclasses see
 * the options again after every return to the screen.
 */
package com.cylelix.lom;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;
import com.cylelix.lom.wsTom.tools.ObservableManager;

import io.reactivex.disposables.Disposable;

public abstract class AbstractActivityWithOptions extends AppCompatActivity implements
        DisposableManager {

    protected static final String ARG_OPTIONS = "arg_options";

    /**
     * Null when there is no intent or it has no extra under ARG_OPTIONS.
     */
    protected Bundle options;

    protected ObservableManager observableManager;

    /* ************************************************************************************************************** */
    /* region Lifecycle */
    /* ************************************************************************************************************** */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        forcePortraitModeIfNeeded();

        if (getIntent() != null) {
            options = getIntent().getBundleExtra(ARG_OPTIONS);
        }
        // Created once per instance, so the same manager is reused after a stop and restart.
        observableManager = new ObservableManager();
    }

    @Override
    protected void onStop() {
        observableManager.releaseAll();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleOptions();
    }

    /* endregion */

    /* ************************************************************************************************************** */
    /* region Utils */
    /* ************************************************************************************************************** */

    @Override
    public void manageObservable(Disposable... observables) {
        observableManager.manage(observables);
    }

    protected void forcePortraitModeIfNeeded(){
        // Portrait is forced only on non-tablets, and subclasses can opt out by returning false
        // from shouldForceOrientation.
        if (shouldForceOrientation() && !ConfigurationManager.isTablet())
            UIUtils.forceFragmentOrientationToPortrait(this);
    }

    protected void handleOptions(){}

    protected boolean shouldForceOrientation(){
        return true;
    }

    /* endregion */
}
