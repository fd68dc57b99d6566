/*
 * A RecyclerView view holder that runs a setup hook and then a StyleManager styling hook from its
 * constructor.
 */
package com.cylelix.lom.utils.configurationManager;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class StyleableViewHolder extends RecyclerView.ViewHolder {

    public StyleableViewHolder(View itemView) {
        super(itemView);
        // onViewCreated runs first, so views found there can be styled in onApplyStyle.
        onViewCreated(itemView);
        applyStyle();
    }

    private void applyStyle() {
        onApplyStyle(StyleManager.sharedInstance());
    }

    protected void onViewCreated(View view) {}
    protected void onApplyStyle(StyleManager styleManager) {}
}
