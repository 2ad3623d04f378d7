/*
 * Row holding just a progress bar, looked up once by the progressBar id so callers can show or
 * hide it.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.base.BaseViewHolder;

public class LoadingViewHolder extends BaseViewHolder {
    public ProgressBar progressBar;

    public LoadingViewHolder(View view) {
        super(view);
        progressBar = ButterKnife.findById(view, R.id.progressBar);
    }
}
