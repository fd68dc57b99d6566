/*
 * Hosts the tag-cloud result screen: the question at the top and, below it, a tab bar over a
 * non-swipeable pager of suggestions and images pages. The question data travels in the fragment
 * arguments, is read back in onCreate, and is handed to the page adapter in onViewCreated.
 * configureStyle colours the tab bar and the question, and builds the markup parser that renders
 * the question text. When the question has no images, the tab bar is hidden and swiping is turned
 * off.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.galrora.markupparser.MarkupParser;
import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.views.NonSwipeableViewPager;

public class SequenceTagCloudResultFragment extends SequenceFragment {
    /**
     * Arguments key for the parcelable question data, written by newInstance and read in onCreate.
     */
    private static final String ARG_QUESTION_DATA = "arg_question_data";

    @BindView(R.id.view_pager) NonSwipeableViewPager viewPager;
    @BindView(R.id.sliding_tabs) TabLayout tabLayout;
    @BindView(R.id.question) TextView questionTextView;

    private MarkupParser questionParser;
    private SequenceTagCloudQuestionData data;

    /**
     * Stores the sequence and training uids under fixed string keys alongside the question data.
     */
    public static SequenceTagCloudResultFragment newInstance(SequenceTagCloud tagCloud, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION_DATA, data);
        args.putString("arg_sequence_uid", tagCloud.getUid());
        args.putString("arg_training_uid", tagCloud.getTraining().getUid());
        SequenceTagCloudResultFragment fragment = new SequenceTagCloudResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, data stays null, and onViewCreated leaves the question text and tab
        // visibility as inflated.
        if (getArguments() != null) {
            data = getArguments().getParcelable(ARG_QUESTION_DATA);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The child fragment manager scopes the page fragments to this fragment. The cast assumes
        // the inherited sequence is a SequenceTagCloud and throws ClassCastException otherwise.
        viewPager.setAdapter(new SequenceTagCloudResultAdapter(getChildFragmentManager(), (SequenceTagCloud) sequence, data));
        // setupWithViewPager creates the tabs from the adapter's page titles, so it must come
        // after setAdapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Reports the initial tab once, because the listener below fires only on later selections.
        trackCurrentTab(tabLayout.getSelectedTabPosition());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                trackCurrentTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (data != null) {
            // Renders the question through questionParser, the parser built in configureStyle.
            StyleManager.sharedInstance().configureTextViewWithParser(questionTextView, data.question, questionParser);
            // With no images, hiding the tabs and blocking swipes keeps the user on the
            // suggestions page at position 0.
            if (CollectionUtils.isEmpty(data.images)) {
                tabLayout.setVisibility(View.GONE);
                viewPager.allowSwipe(false);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                viewPager.allowSwipe(true);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result;
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        int trainingMenuSelectorColor = styleManager.colorForKey("training.menu.selector");
        int trainingMenuBackgroundColor = styleManager.colorForKey("training.menu.background");
        int trainingMenuTextColor = styleManager.colorForKey("training.menu.text");

        tabLayout.setSelectedTabIndicatorColor(trainingMenuSelectorColor);
        tabLayout.setSelectedTabIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.training_detail_tab_indicator_height));
        tabLayout.setBackgroundColor(trainingMenuBackgroundColor);
        // Normal and selected text share one colour, so only the indicator marks the current tab.
        tabLayout.setTabTextColors(trainingMenuTextColor, trainingMenuTextColor);
        styleManager.configureTabLayout(tabLayout, "training.menu.text", "cellTitle");

        styleManager.configureTextView(questionTextView, "sequence.tagCloud.question.text", "bigTitle");
        questionTextView.setBackgroundColor(styleManager.colorForKey("sequence.tagCloud.question.background"));

        ParsersConfiguration parsersConfiguration = ParsersConfiguration.sharedInstance();
        // Uses the same text key and style as the question view, so the parsed markup matches its
        // styling.
        questionParser = parsersConfiguration.parserBasedOnTextConfigurationKey("sequence.tagCloud.question.text", false, false, "bigTitle");
    }

    private void trackCurrentTab(int currentPosition) {

    }
}
