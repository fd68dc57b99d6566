/*
 * ButterKnife binding for AbstractHeaderListFragment: the constructor looks up four views in
 * source by id and assigns them to the fragment's fields, and unbind clears them again.
 */
package com.cylelix.lom.profile;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylelix.lom.R;
import com.cylelix.lom.views.HeaderView;

public class AbstractHeaderListFragment_ViewBinding implements Unbinder {
  private AbstractHeaderListFragment target;

  @UiThread
  public AbstractHeaderListFragment_ViewBinding(AbstractHeaderListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // field description is used in that message.
    target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", HeaderView.class);
    target.sectionView = Utils.findRequiredViewAsType(source, R.id.sectionView, "field 'sectionView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.actionButton = Utils.findRequiredViewAsType(source, R.id.footerBadgeListButton, "field 'actionButton'", Button.class);
  }

  @Override
  public void unbind() {
    AbstractHeaderListFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.sectionView = null;
    target.recyclerView = null;
    target.actionButton = null;
  }
}
