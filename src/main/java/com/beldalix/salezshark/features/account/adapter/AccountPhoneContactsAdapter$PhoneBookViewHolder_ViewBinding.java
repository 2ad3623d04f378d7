/*
 * Binds an AccountPhoneContactsAdapter.PhoneBookViewHolder to a contact row. The constructor fills
 * the name, email and check-mark views and sends clicks on the row container to the holder's
 * onClick through a debouncing listener. unbind clears the fields and detaches that listener,
 * using the container view kept in a field for that purpose.
 */
package com.beldalix.salezshark.features.account.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class AccountPhoneContactsAdapter$PhoneBookViewHolder_ViewBinding implements Unbinder {
  private AccountPhoneContactsAdapter.PhoneBookViewHolder target;

  /**
   * Row container that received the click listener, kept so that unbind can remove the listener.
   */
  private View view2131296681;

  public AccountPhoneContactsAdapter$PhoneBookViewHolder_ViewBinding(
      final AccountPhoneContactsAdapter.PhoneBookViewHolder target, View source) {
    this.target = target;

    View view;
    target.textContactName = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'textContactName'", TextView.class);
    target.contactEmailTextView = Utils.findRequiredViewAsType(source, R.id.tv_contact_email, "field 'contactEmailTextView'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_contact, "field 'checkBox'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_item_phone_book, "method 'onClick'");
    view2131296681 = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before its posted
    // re-enable runs, so rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p_view) {
        target.onClick(p_view);
      }
    });
  }

  @Override
  public void unbind() {
    AccountPhoneContactsAdapter.PhoneBookViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textContactName = null;
    target.contactEmailTextView = null;
    target.checkBox = null;

    view2131296681.setOnClickListener(null);
    view2131296681 = null;
  }
}
