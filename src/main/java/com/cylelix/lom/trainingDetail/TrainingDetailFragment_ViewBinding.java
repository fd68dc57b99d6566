/*
 * Connects a TrainingDetailFragment's fields to views of its inflated layout and routes clicks on
 * eight of them to fragment methods, in ButterKnife's binding form. The constructor looks up each
 * view by id in source, casts it to the field's type and assigns it. For clickable views it also
 * keeps its own reference and sets a DebouncingOnClickListener that calls the matching fragment
 * method. unbind reverses this by nulling the fragment's fields and removing those listeners, and
 * it may succeed only once per binding.
 */
package com.cylelix.lom.trainingDetail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import at.blogc.android.views.ExpandableTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.cylelix.lom.R;
import com.cylelix.lom.search.views.SearchLoadingView;
import com.cylelix.lom.views.AppCompatProgressBar;
import com.cylelix.lom.views.EmptiableRecyclerView;
import com.cylelix.lom.views.HeaderImageView;
import com.cylelix.lom.views.HeaderView;

public class TrainingDetailFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private TrainingDetailFragment target;

  /**
   * These eight references exist only so unbind can detach the click listeners; the fragment's own
   * fields are cleared separately.
   */
  private View publisherLayoutView;

  private View descriptionButtonView;

  private View badgesButtonView;

  private View rankingButtonView;

  private View toolboxesButtonView;

  private View downloadButtonView;

  /**
   * Holds the same view as target.fadingView, but as the binding's own copy, cleared in unbind
   * separately from the fragment field.
   */
  private View fadingView;

  private View discourseButtonView;

  /**
   * Must run on the UI thread after the layout is inflated. Every lookup is required: if an id is
   * missing or the view has the wrong type, ButterKnife throws IllegalStateException with the
   * quoted field text in its message.
   */
  @UiThread
  public TrainingDetailFragment_ViewBinding(final TrainingDetailFragment target, View source) {
    this.target = target;

    // Reused as a temporary for each clickable view, so the view can be both cast into the
    // fragment field and given a listener.
    View view;
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.training_detail_cover, "field 'coverView'", HeaderImageView.class);
    target.headerView = Utils.findRequiredViewAsType(source, R.id.training_detail_header, "field 'headerView'", HeaderView.class);
    target.informationLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_information_layout, "field 'informationLayout'", LinearLayout.class);
    // The description names both the field and the click method, so a missing view is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.training_detail_publisher_layout, "field 'publisherLayout' and method 'onPublisherClicked'");
    target.publisherLayout = Utils.castView(view, R.id.training_detail_publisher_layout, "field 'publisherLayout'", LinearLayout.class);
    publisherLayoutView = view;
    // DebouncingOnClickListener drops taps that arrive before the next frame, so a fast double tap
    // does not call the fragment method twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPublisherClicked();
      }
    });
    target.publisherCaptionTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_publisher_caption, "field 'publisherCaptionTextView'", TextView.class);
    target.publisherNameTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_publisher_name, "field 'publisherNameTextView'", TextView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_description, "field 'descriptionTextView'", ExpandableTextView.class);
    view = Utils.findRequiredView(source, R.id.training_detail_description_button, "field 'descriptionButton' and method 'onSeeMoreClicked'");
    target.descriptionButton = Utils.castView(view, R.id.training_detail_description_button, "field 'descriptionButton'", TextView.class);
    descriptionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSeeMoreClicked();
      }
    });
    target.actionLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_actions_layout, "field 'actionLayout'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.training_detail_progress_bar, "field 'progressBar'", AppCompatProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.training_detail_progress_text, "field 'progressTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.training_detail_badges_button, "field 'badgesButton' and method 'onBadgesClicked'");
    target.badgesButton = Utils.castView(view, R.id.training_detail_badges_button, "field 'badgesButton'", ImageButton.class);
    badgesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBadgesClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.training_detail_ranking_button, "field 'rankingButton' and method 'onRankingClicked'");
    target.rankingButton = Utils.castView(view, R.id.training_detail_ranking_button, "field 'rankingButton'", ImageButton.class);
    rankingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRankingClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.training_detail_toolboxes_button, "field 'toolboxesButton' and method 'onToolboxesClicked'");
    target.toolboxesButton = Utils.castView(view, R.id.training_detail_toolboxes_button, "field 'toolboxesButton'", ImageButton.class);
    toolboxesButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolboxesClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.training_detail_recycler_view, "field 'recyclerView'", EmptiableRecyclerView.class);
    // timelineView is typed as a plain View, so findRequiredView is used without a cast.
    target.timelineView = Utils.findRequiredView(source, R.id.training_detail_timeline, "field 'timelineView'");
    view = Utils.findRequiredView(source, R.id.training_detail_download_button, "field 'downloadButton' and method 'onDownloadClick'");
    target.downloadButton = Utils.castView(view, R.id.training_detail_download_button, "field 'downloadButton'", Button.class);
    downloadButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDownloadClick();
      }
    });
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.training_detail_loading, "field 'loadingView'", SearchLoadingView.class);
    target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
    // The fragment's fadingView field is a plain View, so the found view is assigned directly with
    // no castView step. It is then kept for listener removal like the other clickable views.
    view = Utils.findRequiredView(source, R.id.fading_view, "field 'fadingView' and method 'onFadingViewClicked'");
    target.fadingView = view;
    fadingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFadingViewClicked();
      }
    });
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.training_detail_banner, "field 'bannerView'", TextView.class);
    target.downloadLoadingView = Utils.findRequiredViewAsType(source, R.id.training_detail_download_loading, "field 'downloadLoadingView'", SearchLoadingView.class);
    target.downloadButtonLayout = Utils.findRequiredViewAsType(source, R.id.training_detail_download_layout, "field 'downloadButtonLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.training_detail_discourse_button, "field 'discourseButton' and method 'onDiscourseClicked'");
    target.discourseButton = Utils.castView(view, R.id.training_detail_discourse_button, "field 'discourseButton'", TextView.class);
    discourseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDiscourseClicked();
      }
    });
  }

  /**
   * Clears target before anything else, so a second call throws instead of touching the views
   * twice. CallSuper marks that subclasses overriding this must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    TrainingDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the view hierarchy, so the views can
    // be collected once the fragment's view is destroyed.
    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.coverView = null;
    target.headerView = null;
    target.informationLayout = null;
    target.publisherLayout = null;
    target.publisherCaptionTextView = null;
    target.publisherNameTextView = null;
    target.descriptionTextView = null;
    target.descriptionButton = null;
    target.actionLayout = null;
    target.progressBar = null;
    target.progressTextView = null;
    target.badgesButton = null;
    target.rankingButton = null;
    target.toolboxesButton = null;
    target.recyclerView = null;
    target.timelineView = null;
    target.downloadButton = null;
    target.loadingView = null;
    target.mainLayout = null;
    target.fadingView = null;
    target.bannerView = null;
    target.downloadLoadingView = null;
    target.downloadButtonLayout = null;
    target.discourseButton = null;

    // Each of the eight clickable views loses its listener, whose closure holds the fragment, and
    // the binding's reference to the view is then dropped.
    publisherLayoutView.setOnClickListener(null);
    publisherLayoutView = null;
    descriptionButtonView.setOnClickListener(null);
    descriptionButtonView = null;
    badgesButtonView.setOnClickListener(null);
    badgesButtonView = null;
    rankingButtonView.setOnClickListener(null);
    rankingButtonView = null;
    toolboxesButtonView.setOnClickListener(null);
    toolboxesButtonView = null;
    downloadButtonView.setOnClickListener(null);
    downloadButtonView = null;
    fadingView.setOnClickListener(null);
    fadingView = null;
    discourseButtonView.setOnClickListener(null);
    discourseButtonView = null;
  }
}
