/*
 * Supplies the views for a spinner built on two parallel string lists: the closed spinner shows
 * the upper-cased entry from selectedTexts in a SpinnerView, while each open drop-down row shows
 * the entry at the same position from selectionTexts in a SpinnerItemView.
 */
package com.cylelix.lom.login.language;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cylelix.framework.utils.UIUtils;
import com.cylelix.lom.R;
import com.cylelix.lom.utils.StringUtils;

import java.util.List;

public class SpinnerDropDownAdapter extends ArrayAdapter
{
    private List<String> selectionTexts;
    private List<String> selectedTexts;

    public SpinnerDropDownAdapter(Context context, List<String> selectedTexts, List<String> selectionTexts)
    {
        // The item count comes from selectedTexts, so selectionTexts needs at least as many
        // entries, or getDropDownView fails on a higher position.
        super(context, R.layout.view_spinner_dropdown_item, android.R.id.text1, selectedTexts);
        this.selectedTexts = selectedTexts;
        this.selectionTexts = selectionTexts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        SpinnerView spinnerView = new SpinnerView(getContext());
        spinnerView.setText(StringUtils.toUpperCase(selectedTexts.get(position)));
        return spinnerView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        SpinnerItemView spinnerItemView = new SpinnerItemView(getContext(), null, android.R.attr.spinnerDropDownItemStyle);
        spinnerItemView.setText(selectionTexts.get(position));
        spinnerItemView.setMinimumWidth(getContext().getResources().getDimensionPixelSize(R.dimen.profile_account_spinner_item_min_width));
        // Each row is 48 dp tall, converted to pixels for the current screen density.
        spinnerItemView.setHeight(UIUtils.dpToPx(getContext(),48));
        return spinnerItemView;
    }
}
