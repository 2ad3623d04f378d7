package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.beldalix.salezshark.features.base.BaseViewHolder;
import com.beldalix.salezshark.features.shared.views.TypefaceButtonView;

/**
 * Last row of a detail screen: one delete button. The adapter sets the button text; a tap reports
 * this holder's adapter position through the OnClickListener.
 */
public class DeleteViewHolder extends BaseViewHolder implements View.OnClickListener {

    public TypefaceButtonView buttonView;
    private OnClickListener listener;

    public DeleteViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(getAdapterPosition());
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }
}
