/*
 * Base fragment for screens built on the fragment_header_list layout: once the view exists, the
 * subclass configures the header, the section caption and the action button, and then the list
 * gets a vertical LinearLayoutManager and the adapter returned by onAdapterNeeded.
 */
package com.cylelix.lom.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cylelix.lom.AbstractFragment;
import com.cylelix.lom.R;
import com.cylelix.lom.views.HeaderView;

/**
 * A header, a section caption and a list, with an action button under the list. Subclasses fill
 * each part; the list gets its adapter from onAdapterNeeded.
 */
public abstract class AbstractHeaderListFragment extends AbstractFragment {

    @BindView(R.id.headerView)
    protected HeaderView headerView;

    @BindView(R.id.sectionView)
    protected TextView sectionView;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.footerBadgeListButton)
    protected Button actionButton;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_header_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These run on every view creation, header first, before the list receives its adapter.
        configureHeader();
        configureSection();
        configureActionButton();

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(onAdapterNeeded());
    }

    @Override
    protected void configureStyle() {
    }

    protected abstract void configureHeader();

    protected abstract void configureSection();

    protected abstract void configureActionButton();

    protected abstract RecyclerView.Adapter onAdapterNeeded();
}
