/*
 * Connects MyTaskFragment to its layout: the constructor finds the add-tasks view, stores it in
 * the fragment's field and sends its clicks, debounced, to the fragment's onClick; unbind undoes
 * both.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class MyTaskFragment_ViewBinding implements Unbinder {
  private MyTaskFragment target;

  /**
   * Keeps the clicked view so unbind can still remove its click listener after the fragment's
   * field is cleared.
   */
  private View view2131296636;

  public MyTaskFragment_ViewBinding(final MyTaskFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_add_tasks, "field 'addTasksTextView' and method 'onClick'");
    target.addTasksTextView = Utils.castView(view, R.id.ll_add_tasks, "field 'addTasksTextView'", LinearLayout.class);
    view2131296636 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyTaskFragment target = this.target;
    // A second unbind fails here, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addTasksTextView = null;

    view2131296636.setOnClickListener(null);
    view2131296636 = null;
  }
}
