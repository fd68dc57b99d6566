/*
 * Shows the answers to one tag cloud question as a read-only vertical list of result words. A
 * factory packs the question data and the sequence and training uids into arguments, and onCreate
 * unpacks the question data. configureStyle builds the adapter, the spacing and the placeholder.
 * onViewCreated turns the answers into word rows, sorts them and hands them to the adapter. The
 * adapter field is only assigned in configureStyle, so updateData relies on that having run first.
 * Every row is flagged as a result, which makes the adapter's click handler ignore taps.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.framework.utils.CollectionUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudWordAdapter;
import com.cylelix.lom.sequences.tagCloud.suggestions.SequenceTagCloudWordData;
import com.cylelix.lom.utils.SortUtils;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.DividerItemDecorator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SequenceTagCloudResultSuggestionsFragment extends SequenceFragment {

    /**
     * Key shared by newInstance and onCreate for the parcelled question data.
     */
    private final static String ARG_QUESTION_DATA = "arg_question_data";

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.no_data)
    NoDataView noDataView;

    private SequenceTagCloudWordAdapter adapter;
    /**
     * Stays null when the fragment has no arguments; onViewCreated then skips filling the list.
     */
    private SequenceTagCloudQuestionData data;


    public static SequenceTagCloudResultSuggestionsFragment newInstance(SequenceTagCloud sequence, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();

        args.putParcelable(ARG_QUESTION_DATA, data);
        // These uid keys are literal strings, not constants of this class, so any reader of these
        // arguments must use exactly these spellings.
        args.putString("arg_sequence_uid", sequence.getUid());
        // sequence.getTraining() is dereferenced here, so the sequence must already have a
        // training.
        args.putString("arg_training_uid", sequence.getTraining().getUid());

        SequenceTagCloudResultSuggestionsFragment instance = new SequenceTagCloudResultSuggestionsFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            data = getArguments().getParcelable(ARG_QUESTION_DATA);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only non-empty answer lists reach updateData, so from here its empty branch is not
        // taken, and the list and placeholder keep the visibility the layout gives them.
        if (data != null && !CollectionUtils.isEmpty(data.answers)) {
            updateData();
        }
    }

    @Override
    protected void configureStyle() {
        // Created once and reused, so a later call keeps the same adapter and any data already set
        // on it.
        if (adapter == null) {
            adapter = new SequenceTagCloudWordAdapter(StyleManager.styleManagerForSequence(sequence), AssetsManager.Companion.forTraining(sequence.getTraining()), sequence);
        }
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.sequence_tag_cloud_list_item_spacing);


        // A transparent square of itemSpace by itemSpace pixels is handed to the decorator as the
        // divider, so rows are separated by empty space rather than a visible line.
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.TRANSPARENT);
        divider.setSize(itemSpace, itemSpace);

        recyclerView.addItemDecoration(new DividerItemDecorator(getContext(), divider, 0, false, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Setup placeholder
        noDataView.configure("ui/placeholders/tag_cloud.png", LocalizationManager.sharedInstance().localizedString("SequenceTagCloudResultViewController.contributions.placeholder", sequence.getTrainingLanguage()), AssetsManager.Companion.sharedInstance());
    }

    private void updateData() {
        List<SequenceTagCloudWordData> adapterData = new ArrayList<>();

        // Each answer becomes one row. An answer with no learner is treated as the trainer's and
        // gets no avatar.
        for (SequenceTagCloudQuestionData.TagCloudAnswer answer : data.answers) {
            SequenceTagCloudWordData wordData = new SequenceTagCloudWordData();
            if (answer.learner != null) {
                wordData.avatar = answer.learner.avatar;
            }
            wordData.id = answer.id;
            wordData.word = answer.item;
            wordData.isOwnWord = false;
            wordData.isLiked = false;
            // isResults makes the adapter's ViewHolder skip the tap animation and the click event,
            // so these rows are read-only.
            wordData.isResults = true;
            wordData.likesCount = answer.votesCount;
            // The cast requires the fragment's sequence to be a SequenceTagCloud, and the
            // anonymity setting applies to every row alike.
            wordData.showAvatar = !((SequenceTagCloud) sequence).isAnonymousEnabled();
            wordData.isFromTrainer = answer.learner == null;
            wordData.created = answer.created;

            adapterData.add(wordData);
        }

        // Trainer words are ordered only by creation time. Learner words are ordered by likes,
        // then by word text ignoring case, then by creation time. The text is compared in forward
        // argument order, unlike the swapped likes and time checks. For example, two learner words
        // with 3 likes each, apple and Banana, tie on likes and are then settled by the
        // case-insensitive text comparison.
        Collections.sort(adapterData, new Comparator<SequenceTagCloudWordData>() {
            @Override
            public int compare(SequenceTagCloudWordData data1, SequenceTagCloudWordData data2) {
                int priority;
                // words from trainer are first
                priority = SortUtils.compare(data2.isFromTrainer, data1.isFromTrainer);
                // A priority of 0 here means both rows share the same trainer flag, so checking
                // data1 alone picks out the case where both are trainer words.
                if (priority == 0 && data1.isFromTrainer) {
                    // if both are from trainer, they are sorted by recent
                    return SortUtils.compare(data2.created, data1.created);
                }
                if (priority == 0) {
                    priority = SortUtils.compare(data2.likesCount, data1.likesCount);
                }
                if (priority == 0) {
                    priority = SortUtils.compareIgnoreCase(data1.word, data2.word);
                }
                if (priority == 0) {
                    priority = SortUtils.compare(data2.created, data1.created);
                }

                return priority;
            }
        });

        // setData copies the list, so later changes to adapterData do not reach the adapter.
        adapter.setData(adapterData);

        // Exactly one of the list and the placeholder ends up visible.
        if (CollectionUtils.isEmpty(adapterData)) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result_suggestions;
    }
}
