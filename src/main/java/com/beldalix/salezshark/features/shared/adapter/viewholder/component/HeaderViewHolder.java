/*
 * Shows a section header row whose text is the bound ValueModel's default value; it holds no
 * listener and no state besides the one label.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ValueModel;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    TextView nameTextView;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        nameTextView = ButterKnife.findById(itemView, R.id.tv_component_header_name);
    }

    public void onBindViewHolder(ValueModel headerModel) {
        nameTextView.setText(headerModel.getDefaultValue());
    }
}
