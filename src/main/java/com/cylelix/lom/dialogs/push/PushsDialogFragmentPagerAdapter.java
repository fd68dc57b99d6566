/*
 * Supplies one message page per push map to the pager, built from the map's "created" and
 * "message" values converted to strings.
 */
package com.cylelix.lom.dialogs.push;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.Map;

public class PushsDialogFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private static final String DATE_KEY = "created";
    private static final String MESSAGE_KEY = "message";
    private List<Map<String, Object>> pushs;

    public PushsDialogFragmentPagerAdapter(FragmentManager childFragmentManager, List<Map<String, Object>> pushs) {
        super(childFragmentManager);
        this.pushs = pushs;
    }

    @Override
    public Fragment getItem(int position) {
        // Both keys must hold non-null values, since toString is called on them directly.
        Map<String, Object> push = pushs.get(position);
        return PushsDialogMessageFragment.newInstance(
                push.get(DATE_KEY).toString(),
                push.get(MESSAGE_KEY).toString()
        );
    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so the pager shows no pages.
        return this.pushs == null ? 0 : this.pushs.size();
    }
}
