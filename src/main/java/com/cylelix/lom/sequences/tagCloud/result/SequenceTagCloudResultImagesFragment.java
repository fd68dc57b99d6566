/*
 * Shows a tag-cloud question's images as a spaced grid, or a placeholder when there are none. The
 * question data comes from the fragment arguments in onCreate. onViewCreated then builds the grid,
 * gives the data to a new adapter, and chooses grid or placeholder from the adapter's item count.
 * configureStyle sets the column count (3 on tablets, 2 otherwise), the background and the
 * placeholder text. configureGrid reads that column count, so configureStyle must run first.
 */
package com.cylelix.lom.sequences.tagCloud.result;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.R;
import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.model.impl.SequenceTagCloud;
import com.cylelix.lom.sequences.SequenceFragment;
import com.cylelix.lom.sequences.tagCloud.home.SequenceTagCloudQuestionData;
import com.cylelix.lom.utils.configurationManager.StyleManager;
import com.cylelix.lom.utils.localization.LocalizationManager;
import com.cylelix.lom.views.NoDataView;
import com.cylelix.lom.views.itemDecorators.SpacingItemDecorator;

public class SequenceTagCloudResultImagesFragment extends SequenceFragment {
    private static final String ARG_QUESTION_DATA = "arg_question_data";

    @BindView(R.id.recycler_view) protected RecyclerView recyclerView;
    @BindView(R.id.no_data) protected NoDataView noDataView;

    /**
     * Grid span count, set in configureStyle. GridLayoutManager rejects a value below 1, so it
     * must be set before configureGrid runs.
     */
    private int columnNumber;
    private SequenceTagCloudResultImagesAdapter adapter;
    private SequenceTagCloudQuestionData data;

    public static SequenceTagCloudResultImagesFragment newInstance(SequenceTagCloud tagCloud, SequenceTagCloudQuestionData data) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_QUESTION_DATA, data);
        args.putString("arg_sequence_uid", tagCloud.getUid());
        args.putString("arg_training_uid", tagCloud.getTraining().getUid());
        SequenceTagCloudResultImagesFragment fragment = new SequenceTagCloudResultImagesFragment();
        fragment.setArguments(args);
        return fragment;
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

        // configureGrid creates the adapter, so it has to run before setData.
        configureGrid();
        // sequence is inherited from SequenceFragment and is passed on so the adapter can style
        // cells for it.
        adapter.setData(data, sequence);

        // The choice is made once here; later setData calls on the adapter do not check visibility
        // again.
        updateVisibility();
    }

    @Override
    protected void configureStyle() {
        StyleManager styleManager = StyleManager.sharedInstance();
        columnNumber = StyleManager.isTablet() ? 3 : 2;

        int backgroundColor = styleManager.colorForKey("sequence.tagCloud.question.background");
        // getView is null before the view exists, so the background is applied only when there is
        // a view.
        if (getView() != null) {
            getView().setBackgroundColor(backgroundColor);
        }

        // The placeholder text is localized in the sequence's training language, like the tab
        // titles.
        noDataView.configure("ui/placeholders/tag_cloud.png", LocalizationManager.sharedInstance().localizedString("SequenceTagCloudResultViewController.sortedImages.placeholder", sequence.getTrainingLanguage()), AssetsManager.Companion.sharedInstance());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_sequence_tag_cloud_result_images;
    }

    private void configureGrid() {
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columnNumber);
        // A fixed size tells the recycler that content changes do not resize it, which skips extra
        // layout passes.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SequenceTagCloudResultImagesAdapter();

        int spacingPixels = getResources().getDimensionPixelSize(R.dimen.multi_home_global_padding);
        SpacingItemDecorator decorator = new SpacingItemDecorator(spacingPixels, 2, true, true);
        recyclerView.addItemDecoration(decorator);
        recyclerView.setAdapter(adapter);
    }

    private void updateVisibility() {
        // A count of 0 covers null data, null images and an empty image list alike.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }
}
