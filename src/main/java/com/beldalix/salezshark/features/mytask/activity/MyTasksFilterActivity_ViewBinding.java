/*
 * Binds MyTasksFilterActivity's content container and routes clicks on the clear and clear-all
 * views to the activity's single onClick handler. It passes the clicked view so that the handler
 * can tell the two apart. unbind releases the container field and detaches both listeners, and it
 * throws if called a second time.
 */
package com.beldalix.salezshark.features.mytask.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class MyTasksFilterActivity_ViewBinding implements Unbinder {
  private MyTasksFilterActivity target;

  private View clearView;

  private View clearAllView;

  public MyTasksFilterActivity_ViewBinding(MyTasksFilterActivity target) {
    // Uses the window's decor view as the search root, so ids are looked up across the whole
    // activity window, and the content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyTasksFilterActivity_ViewBinding(final MyTasksFilterActivity target, View source) {
    this.target = target;

    target.contentLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll__dashboard_filter_content, "field 'contentLinearLayout'", LinearLayout.class);
    clearView = Utils.findRequiredView(source, R.id.tv_dashboard_filter_clear, "method 'onClick'");
    clearView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    clearAllView = Utils.findRequiredView(source, R.id.tv_dashboard_filter_clear_all, "method 'onClick'");
    clearAllView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MyTasksFilterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLinearLayout = null;

    // The anonymous listeners capture the activity, so detaching them stops these views from
    // holding it.
    clearView.setOnClickListener(null);
    clearView = null;
    clearAllView.setOnClickListener(null);
    clearAllView = null;
  }
}
