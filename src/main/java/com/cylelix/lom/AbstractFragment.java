/*
 * Base fragment that inflates a subclass layout, binds its views with ButterKnife and applies the
 * styled background before the subclass styles itself. Its lifecycle mirrors the activity base:
 * options come from the arguments Bundle under ARG_OPTIONS, handleOptions runs on every resume,
 * and disposables passed to manageObservable are released on every stop. Overridable hooks return
 * defaults: a back-style left button, no tabs, a visible action bar, popups allowed, and null for
 * the back-stack code and the tab item.
 */
package com.cylelix.lom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cylelix.lom.home.ActionBarController;
import com.cylelix.lom.home.BottomNavigationItemDescription;
import com.cylelix.lom.utils.NavigationUtils;
import com.cylelix.lom.utils.analytics.EventsTrackingManager;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.wsTom.tools.ObservableManager;

import io.reactivex.disposables.Disposable;

public abstract class AbstractFragment extends Fragment implements DisposableManager {

    protected static final String ARG_OPTIONS = "arg_options";

    protected Bundle options;

    private Unbinder unbinder;

    protected ObservableManager observableManager;

    /**
     * Reads onBackAction at click time, so assigning a different Runnable later changes what the
     * button does, and setting it to null makes the button do nothing.
     */
    public OnClickListener onTopLeftButtonClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(onBackAction != null){
                onBackAction.run();
            }
        }
    };

    public OnClickListener onTopRightButtonClick = view -> {
        // NOP
    };

    /**
     * Default back behaviour delegates to NavigationUtils.goBack.
     */
    public Runnable onBackAction = NavigationUtils::goBack;

    /* ************************************************************************************************************** */
    /* region Lifecycle */
    /* ************************************************************************************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            options = getArguments().getBundle(ARG_OPTIONS);
        }
        observableManager = new ObservableManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutResource(), container, false);
        // The Unbinder is kept so the bound fields can be cleared in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventsTrackingManager.sharedInstance().trackView(analyticsScreenViewName());
        // The background is applied before configureStyle, so a subclass can still change it
        // there.
        int background = StyleManager.sharedInstance().colorForKey("background");

        if (getView() != null) {
            getView().setBackgroundColor(background);
        }

        configureStyle();
    }

    @Override
    public void onResume() {
        super.onResume();
        handleOptions();
    }

    @Override
    public void onDestroyView() {
        // Stays null if this onCreateView never ran, so the unbind is guarded.
        if (unbinder != null) {
            unbinder.unbind();
        }

        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike the activity base, the release happens after super.onStop.
        observableManager.releaseAll();

    }



    /* ************************************************************************************************************** */
    /* region Utils */
    /* ************************************************************************************************************** */

    @Override
    public void manageObservable(Disposable... observables) {
        observableManager.manage(observables);
    }

    protected abstract void configureStyle();

    protected abstract int getLayoutResource();

    protected String analyticsScreenViewName(){
        return null;
    };

    public ActionBarController.LeftButtonMode leftButtonMode() {
        return ActionBarController.LeftButtonMode.BACK;
    }

    public boolean showTabs() {
        return false;
    }

    public boolean showActionBar() {
        return true;
    }

    protected void handleOptions() {
    }

    public boolean allowMessageQueuePopups() {
        return true;
    }

    public String backStackCode(){
        return null;
    }

    public BottomNavigationItemDescription tabItem() {
        return null;
    }

    /* endregion */

}
