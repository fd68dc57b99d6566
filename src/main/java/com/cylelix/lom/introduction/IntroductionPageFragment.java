/*
 * Shows one carousel page. Its configuration map arrives as a serialized argument, and the map's
 * "type" entry picks a view class from cardTypes. That class is built by reflection through a
 * single-Context constructor and returned as the fragment's view. Once the view exists, it is
 * configured with the map and an assets manager.
 */
package com.cylelix.lom.introduction;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cylelix.framework.utils.ValuesUtils;
import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.Training;
import com.cylelix.lom.utils.configurationManager.ConfigurationManager;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"WeakerAccess", "rawtypes"})
public class IntroductionPageFragment extends AbstractFragment {

    protected Map<String, Object> configurationData;
    protected IntroductionPageView view;

    private static final String ARG_DATA = "args_data";
    private static final String CARD_TYPE_KEY = "type";

    // Maps a page's "type" value to the view class to build. Only "centeredTitle" and "final" are
    // registered.
    protected static Map<String, Class> cardTypes = new HashMap<>();

    static {
        cardTypes.put("centeredTitle", IntroductionPageCenteredTitleView.class);
        cardTypes.put("final", IntroductionPageFinalView.class);
    }

    @Override
    protected int getLayoutResource() {
        // onCreateView is overridden and builds the view itself, so no layout resource is given.
        return 0;
    }

    @Override
    protected void configureStyle() {
    }

    public static IntroductionPageFragment newInstance(HashMap<String, Object> configurationData) {
        IntroductionPageFragment fragment = new IntroductionPageFragment();
        Bundle args = new Bundle();
        // Stored as Serializable, which HashMap is, so every value inside the map must be
        // serializable as well.
        args.putSerializable(ARG_DATA, configurationData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            configurationData = (Map<String, Object>) getArguments().getSerializable(ARG_DATA);
        }

        String cardType = ValuesUtils.stringFromObject(configurationData.get(CARD_TYPE_KEY));
        try {
            // Looks up the class for the type and calls its single-Context constructor with the
            // container's context. The result is cast to the nested IntroductionPageView
            // interface.
            view = (IntroductionPageView) cardTypes.get(cardType).getDeclaredConstructor(Context.class).newInstance(container.getContext());
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return (View) view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Configuration runs only after the view has been created, and only when reflection built
        // one.
        if (this.view != null) {
            // Picks the assets manager the same way IntroductionFragment does: shared for
            // multi-training, otherwise the current training's manager.
            AssetsManager assetsManager = ConfigurationManager.sharedInstance().multiTrainingEnabled() ? AssetsManager.Companion.sharedInstance() : AssetsManager.Companion.forTraining(Training.currentTraining());
            this.view.configure(configurationData, assetsManager);
        }
    }


    // Contract this fragment uses to configure a page view with its map and the assets manager.
    public interface IntroductionPageView {
        void configure(Map<String, Object> configurationData, AssetsManager assetsManager);
    }
}
