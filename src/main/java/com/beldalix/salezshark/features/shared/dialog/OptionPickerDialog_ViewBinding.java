/*
 * Connects three views of OptionPickerDialog to its annotated fields and clears them again. The
 * constructor finds each view by id in the source view with ButterKnife's required lookup. unbind
 * sets the fields to null and drops the target.
 */
package com.beldalix.salezshark.features.shared.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class OptionPickerDialog_ViewBinding implements Unbinder {
    private OptionPickerDialog target;

    public OptionPickerDialog_ViewBinding(OptionPickerDialog target, View source) {
        this.target = target;

        target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'noDataTextView'", TextView.class);
        target.progress = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progress'", CircularProgressBar.class);
        target.clearSearchImageView = Utils.findRequiredViewAsType(source, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        OptionPickerDialog target = this.target;
        // A second unbind throws, since the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.noDataTextView = null;
        target.progress = null;
        target.clearSearchImageView = null;
    }
}
