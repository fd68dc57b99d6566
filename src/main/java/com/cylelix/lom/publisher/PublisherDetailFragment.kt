/*
 * Shows one publisher's page: a header with a cover image and a collapsible description, above a
 * grid of that publisher's trainings. onCreate resolves the publisher from the uid that
 * newInstance puts in the arguments, so that argument must be set before any view work.
 * onViewCreated builds the grid once, wrapping the Realm results in a sectioned adapter with a
 * single titled section. onResume redraws the header each time the fragment comes back to the
 * foreground. A configuration change only adjusts the column count and cover padding on the
 * existing layout manager, so refreshGrid must already have run.
 */
package com.cylelix.lom.publisher

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import at.blogc.android.views.ExpandableTextView
import com.cylelix.framework.utils.UIUtils
import com.cylelix.lom.AbstractFragment
import com.cylelix.lom.R
import com.cylelix.lom.catalog.CatalogSpacingItemDecorator
import com.cylelix.lom.catalog.categories.CatalogCategoriesSectionedAdapter
import com.cylelix.lom.data.AssetsManager
import com.cylelix.lom.data.model.factories.EntitiesFactory
import com.cylelix.lom.data.model.impl.Publisher
import com.cylelix.lom.data.model.realm.RealmTraining
import com.cylelix.lom.data.realm.RealmManager
import com.cylelix.lom.extensions.localized
import com.cylelix.lom.extensions.style
import com.cylelix.lom.extensions.upperCased
import com.cylelix.lom.utils.configurationManager.ConfigurationManager
import com.cylelix.lom.utils.configurationManager.ParsersConfiguration
import com.cylelix.lom.utils.configurationManager.StyleManager
import io.realm.RealmResults
import kotlinx.android.synthetic.main.fragment_publisher_detail.*

class PublisherDetailFragment : AbstractFragment() {

    private lateinit var publisher: Publisher
    private lateinit var sectionedAdapter: CatalogCategoriesSectionedAdapter
    private lateinit var adapter: PublisherTrainingsAdapter
    private lateinit var realmTrainings: RealmResults<RealmTraining>
    // Starts at 1 but is overwritten from the configuration-dependent integer resource in both
    // refreshGrid and onConfigurationChanged.
    private var columnNumber = 1
    // Shared by refreshGrid, onConfigurationChanged and the span lookup; the lookup reads its
    // spanCount at call time, so header rows follow later column changes.
    private lateinit var layoutManager: GridLayoutManager

    override fun getLayoutResource(): Int {
        return R.layout.fragment_publisher_detail
    }
    companion object {

        private const val DESCRIPTION_MAX_LINES = 5
        private const val ARG_PUBLISHER_ID = "arg_publisher_id"

        fun newInstance(publisher: Publisher) = PublisherDetailFragment().apply {
            // Only the uid is stored, so a recreated fragment resolves the publisher again from
            // the factory rather than keeping the object.
            arguments = bundleOf(ARG_PUBLISHER_ID to publisher.uid)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the argument written by newInstance; the cast throws unless the factory returns
        // a Publisher for that uid.
        publisher = EntitiesFactory.entityForUID("Publisher", arguments?.getString(ARG_PUBLISHER_ID)) as Publisher
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshGrid()
    }

    override fun onResume() {
        super.onResume()
        refreshHeader()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The resource can hold a different value per configuration, so it is read again here.
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)
        // Updating spanCount in place keeps the adapter and decoration; header rows widen with it
        // because the span lookup returns this spanCount for them.
        layoutManager.spanCount = columnNumber
        publisherCover.updatePadding()
    }

    override fun configureStyle() {
        val styleManager = StyleManager.sharedInstance()

        view?.setBackgroundColor(styleManager.colorForKey("background"))
        publisherAppBarLayout.setBackgroundColor(styleManager.colorForKey("trainingDetail.background"))

        publisherCover.configure(R.dimen.fresco_category_banner_ratio, R.dimen.catalog_category_cover_horizontal_padding)
        publisherDescriptionTextView.style("trainingDetail.description.text")
        publisherDescriptionLayout.setBackgroundColor(styleManager.colorForKey("publisherDetail.description.background"))
        publisherDescriptionButton.style("trainingDetail.description.more.text")
    }

    //region Header

    private fun refreshHeader() {
        val assetsManager = AssetsManager.sharedInstance()

        publisherCover.setCover(assetsManager, publisher.coverImageDownloadUrl)

        configureDescription()
    }

    private fun configureDescription() {
        val parser = ParsersConfiguration.sharedInstance().parserBasedOnTextConfigurationKey(
            "trainingDetail.description.text",
            false,
            false
        )
        publisherDescriptionTextView.style(publisher.publisherDescription, parser)
        // The collapsed description is capped at DESCRIPTION_MAX_LINES, the same limit
        // showMoreLessButtonIfNeeded compares against.
        publisherDescriptionTextView.maxLines = DESCRIPTION_MAX_LINES

        // The line count needed for this check is only known after layout, so the check is
        // deferred.
        showMoreLessButtonIfNeeded()

        with(publisherDescriptionButton) {
            text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
        }

        // Keeps the button label in step with the text's state: "see less" while expanded, "see
        // more" once collapsed again.
        publisherDescriptionTextView.addOnExpandListener(object : ExpandableTextView.OnExpandListener {
            override fun onExpand(view: ExpandableTextView) {
                with(publisherDescriptionButton) {
                    text = "TrainingDetailViewControllerBottomHeader.seeLess.button".localized()
                }
            }

            override fun onCollapse(view: ExpandableTextView) {
                with(publisherDescriptionButton) {
                    text = "TrainingDetailViewControllerBottomHeader.seeMore.button".localized()
                }
            }
        })

        // Reads the styled text and strips line breaks, so a description made only of newlines
        // counts as empty; for example "\n\n" becomes "" and the whole description layout is
        // hidden.
        val isDescriptionEmpty = TextUtils.isEmpty(publisherDescriptionTextView.text.toString().replace("\n", ""))
        UIUtils.hideViewsOnCondition(
            TextUtils.isEmpty(publisher.publisherDescription) || isDescriptionEmpty,
            publisherDescriptionLayout
        )

        publisherDescriptionButton.setOnClickListener {
            publisherDescriptionTextView.toggle()
        }
    }

    private fun showMoreLessButtonIfNeeded() {
        // Runs after the next global layout. If the text view still has no layout, the button
        // keeps its current visibility.
        UIUtils.postOnGlobalLayout(publisherDescriptionTextView, Runnable {
            val layout = publisherDescriptionTextView.layout
            layout?.let {
                // Compares the full text's line count with the limit: 7 lines exceeds 5 and the
                // button shows, while exactly 5 lines hides it.
                UIUtils.hideViewsOnCondition(layout.lineCount <= DESCRIPTION_MAX_LINES, publisherDescriptionButton)
            }
        })
    }

    //endregion

    //region Grid

    private fun refreshGrid() {
        columnNumber = resources.getInteger(R.integer.catalog_category_detail_grid_column_number)
        layoutManager = GridLayoutManager(activity, columnNumber)

        publisherRecyclerView.layoutManager = layoutManager

        // Queries the publisher's trainings in the default Realm; the cast is needed because the
        // adapter takes an ordered Realm collection.
        realmTrainings = publisher.trainingsFromPublisher(RealmManager.sharedInstance().defaultRealm) as RealmResults<RealmTraining>

        adapter = PublisherTrainingsAdapter(realmTrainings)

        // A single section whose header row the span lookup below stretches across every column.
        val sections = arrayListOf(
            CatalogCategoriesSectionedAdapter.Section(
                0,
                "PublisherViewController.trainingsSection.title".localized().upperCased()
            )
        )
        sectionedAdapter = CatalogCategoriesSectionedAdapter(publisherRecyclerView, adapter)

        sectionedAdapter.setSections(sections)
        // Drops a previously added decoration so that repeated calls do not stack spacing; only
        // the decoration at index 0 is removed.
        if (publisherRecyclerView.itemDecorationCount > 0) {
            publisherRecyclerView.removeItemDecorationAt(0)
        }
        val padding = resources.getDimensionPixelSize(R.dimen.multi_home_global_padding)

        publisherRecyclerView.addItemDecoration(CatalogSpacingItemDecorator(ConfigurationManager.isTablet(), padding, sectionedAdapter, layoutManager))
        publisherRecyclerView.adapter = sectionedAdapter

        // Header rows take the whole row, and training cells take the span from resources; with 3
        // columns and a training span of 1, each row holds three trainings.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (sectionedAdapter.isSectionHeaderPosition(position)) {
                    layoutManager.spanCount
                } else {
                    resources.getInteger(R.integer.catalog_category_detail_grid_training_span)
                }
            }
        }
        updateVisibility()
    }

    // Hides the list when the sectioned adapter reports no items. It is called only from
    // refreshGrid, so the visibility is set once per grid build.
    private fun updateVisibility() {

        with(sectionedAdapter) {
            if (itemCount != 0) {
                publisherRecyclerView.visibility = View.VISIBLE
            } else {
                publisherRecyclerView.visibility = View.GONE
            }
        }
    }
    //endregion
}
