/*
 * Binds DeleteViewHolder's delete button through ButterKnife. The constructor stores the button in
 * the holder's buttonView field and routes its clicks to the holder's onClick, and unbind undoes
 * both. unbind may run only once per binding.
 */
package com.beldalix.salezshark.features.shared.adapter.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.views.TypefaceButtonView;

public class DeleteViewHolder_ViewBinding implements Unbinder {
  private DeleteViewHolder target;

  /**
   * Keeps the bound button so unbind can still clear its click listener after the holder reference
   * is nulled.
   */
  private View view2131296338;

  public DeleteViewHolder_ViewBinding(final DeleteViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the source has no btn_delete view. The typed lookup on the next
    // line then casts that view to TypefaceButtonView.
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'buttonView' and method 'onClick'");
    target.buttonView = Utils.findOptionalViewAsType(view, R.id.btn_delete, "field 'buttonView'", TypefaceButtonView.class);
    view2131296338 = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another one, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeleteViewHolder target = this.target;
    // A second call throws instead of working on fields that are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonView = null;

    view2131296338.setOnClickListener(null);
    view2131296338 = null;
  }
}
