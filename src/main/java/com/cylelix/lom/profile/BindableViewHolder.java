package com.cylelix.lom.profile;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylelix.lom.utils.configurationManager.StyleManager;

/**
 * A ViewHolder that looks up its views and styles them once, when created, so bindData only fills
 * them.
 */
public abstract class BindableViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The views are looked up and styled before any bindData call, so subclasses must not read
     * bound data in onViewCreated or onApplyStyle.
     */
    public BindableViewHolder(View itemView) {
        super(itemView);
        onViewCreated(itemView);
        onApplyStyle(StyleManager.sharedInstance());
    }

    protected abstract void onViewCreated(View view);

    protected abstract void onApplyStyle(StyleManager styleManager);

    public abstract void bindData(T data);
}
