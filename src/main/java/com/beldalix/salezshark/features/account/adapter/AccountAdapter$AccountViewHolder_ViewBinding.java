/*
 * Connects an AccountAdapter.AccountViewHolder to the views of one inflated account row. The
 * constructor looks up seven views under source by id and writes them into the holder's
 * package-visible fields, and unbind later sets those fields to null. The holder's constructor
 * depends on swipeLayout being set here, because it configures swipe edges right after binding.
 */
package com.beldalix.salezshark.features.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.SwipeLayout;

public class AccountAdapter$AccountViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as used up.
   */
  private AccountAdapter.AccountViewHolder target;

  public AccountAdapter$AccountViewHolder_ViewBinding(AccountAdapter.AccountViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.account_item_swipe_recycler, "field 'swipeLayout'", SwipeLayout.class);
    target.accountImage = Utils.findRequiredViewAsType(source, R.id.civ_account_image, "field 'accountImage'", ImageView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.tv_account_name, "field 'accountName'", TextView.class);
    target.accountTotalContacts = Utils.findRequiredViewAsType(source, R.id.tv_account_contacts, "field 'accountTotalContacts'", TextView.class);
    target.accountTotalOpportunities = Utils.findRequiredViewAsType(source, R.id.tv_account_opportunities, "field 'accountTotalOpportunities'", TextView.class);
    target.accountCreated = Utils.findRequiredViewAsType(source, R.id.tv_account_created, "field 'accountCreated'", TextView.class);
    target.accountOwner = Utils.findRequiredViewAsType(source, R.id.tv_account_owner, "field 'accountOwner'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountAdapter.AccountViewHolder target = this.target;
    // A second unbind throws here, because the first call cleared target before it nulled the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeLayout = null;
    target.accountImage = null;
    target.accountName = null;
    target.accountTotalContacts = null;
    target.accountTotalOpportunities = null;
    target.accountCreated = null;
    target.accountOwner = null;
  }
}
