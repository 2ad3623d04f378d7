package com.beldalix.salezshark.features.shared.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

/**
 * Connects CampaignsActivity to its view: the one-argument constructor searches from the window's
 * decor view, the required lookup of tv_no_campaign is cast to TextView and stored in
 * noCampaignTextView, and unbind clears that field and the target, so a second unbind throws.
 */
public class CampaignsActivity_ViewBinding implements Unbinder {
    private CampaignsActivity target;
    public CampaignsActivity_ViewBinding(CampaignsActivity target) {
        this(target, target.getWindow().getDecorView());
    }
    public CampaignsActivity_ViewBinding(CampaignsActivity target, View source) {
        this.target = target;
        target.noCampaignTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_campaign, "field 'noCampaignTextView'", TextView.class);
    }
    @Override
    public void unbind() {
        CampaignsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.noCampaignTextView = null;
    }
}
