/*
 * Supplies the two pages of the tag-cloud result screen, suggestions and sorted images, to a view
 * pager. Each page position maps through the tabs list to a tab type. That type picks both the
 * fragment built in getItem and the title in tabTitles. Titles are localized once, in the
 * sequence's training language, when the adapter is built.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.localization.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

public class SequenceTagCloudResultAdapter extends FragmentPagerAdapter {
    private static final int TAB_SUGGESTIONS = 0;
    private static final int TAB_IMAGES = 1;

    /**
     * Ordered tab types. The pager's page positions index this list, so reordering it reorders the
     * pages.
     */
    private List<Integer> tabs = new ArrayList<>();
    private String[] tabTitles;
    private SequenceTagCloudQuestionData data;
    private SequenceTagCloud sequence;

    public SequenceTagCloudResultAdapter(FragmentManager fm, SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        super(fm);
        this.data = data;
        this.sequence = sequence;
        // Entries are indexed by tab type, so their order must follow TAB_SUGGESTIONS (0) and then
        // TAB_IMAGES (1).
        tabTitles = new String[] {
                LocalizationManager.sharedInstance().localizedString("SequenceTagCloudResultViewController.contributions.title", sequence.getTrainingLanguage()),
                LocalizationManager.sharedInstance().localizedString("SequenceTagCloudResultViewController.sortedImages.title", sequence.getTrainingLanguage())
        };

        tabs.add(TAB_SUGGESTIONS);
        tabs.add(TAB_IMAGES);

    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Stays null for any tab type that no case handles.
        Fragment result = null;
        int type = tabs.get(position);
        switch (type) {
            case TAB_SUGGESTIONS:
                result = SequenceTagCloudResultSuggestionsFragment.newInstance(sequence, data);
                break;
            case TAB_IMAGES:
                result = SequenceTagCloudResultImagesFragment.newInstance(sequence, data);
            default:
        }
        return result;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Maps position to type and then type to title; for example, position 1 gives TAB_IMAGES,
        // which gives the sorted-images title.
        return tabTitles[tabs.get(position)];
    }
}
