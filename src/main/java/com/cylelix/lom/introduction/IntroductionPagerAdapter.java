/*
 * Serves one introduction page fragment per entry in the cards list of the parameter map; a
 * missing list gives zero pages.
 */
package com.cylelix.lom.introduction;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntroductionPagerAdapter extends FragmentPagerAdapter {

    private final static String CARDS_KEY = "cards";

    private List<Map<String, Object>> cardsData;

    public IntroductionPagerAdapter(Map<String, Object> parameters, FragmentManager fm) {
        super(fm);
        cardsData = (List<Map<String, Object>>) parameters.get(CARDS_KEY);
    }

    @Override
    public Fragment getItem(int position) {
        // Each card entry must actually be a HashMap, or this cast throws at runtime.
        return IntroductionPageFragment.newInstance((HashMap<String, Object>) cardsData.get(position));
    }

    @Override
    public int getCount() {
        return cardsData == null ? 0 : cardsData.size();
    }

}
