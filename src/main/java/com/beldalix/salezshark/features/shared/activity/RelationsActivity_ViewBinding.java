/*
 * Connects RelationsActivity's recycler and empty-label fields to views in its layout by id during
 * ButterKnife.bind(this), and nulls them on unbind.
 */
package com.beldalix.salezshark.features.shared.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class RelationsActivity_ViewBinding implements Unbinder {
  private RelationsActivity target;

  public RelationsActivity_ViewBinding(RelationsActivity target) {
    // Searches the window's decor view, so setContentView must run before binding, as onCreate
    // does.
    this(target, target.getWindow().getDecorView());
  }

  public RelationsActivity_ViewBinding(RelationsActivity target, View source) {
    this.target = target;

    // Throws if either id is absent from the layout or is bound to a view of another type.
    target.recycler = Utils.findRequiredViewAsType(source, R.id.rv_internal_relation, "field 'recycler'", RecyclerView.class);
    target.noRelationTextView = Utils.findRequiredViewAsType(source, R.id.tv_no_relation, "field 'noRelationTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    RelationsActivity target = this.target;
    // Guards against unbinding twice; the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycler = null;
    target.noRelationTextView = null;
  }
}
