/*
 * Binds the fragment's view fields to layout views by id and sends clicks on the clear-search icon
 * to the fragment's onClick. unbind nulls those fields and detaches the click listener.
 */
package com.beldalix.salezshark.features.mytask.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beldalix.salezshark.R;

public class OverdueTaskFragment_ViewBinding
  implements Unbinder
{
  private OverdueTaskFragment target;
  private View view2131296521;
  
  /**
   * Each required lookup throws if its id is missing from the layout or the view has the wrong
   * type.
   */
  public OverdueTaskFragment_ViewBinding(final OverdueTaskFragment target, View source)
  {
    this.target = target;
    target.noTasksView = Utils.findRequiredViewAsType(source, R.id.tv_no_tasks, "field 'noTasksView'", TextView.class);
    target.searchEditText =
        Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchEditText'", EditText.class);
    target.myTasksRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.rv_my_tasks, "field 'myTasksRecyclerView'", RecyclerView.class);
    
    target.statsRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.rv_stats, "field 'statsRecyclerView'", RecyclerView.class);
    View clearSearchView = Utils.findRequiredView(source, R.id.iv_clear_search,
        "field 'clearSearchImageView' and method 'onClick'");
    // The icon is looked up again as an ImageView inside itself, so the field refers to the same
    // view that gets the click listener.
    target.clearSearchImageView = Utils.findOptionalViewAsType(clearSearchView, R.id.iv_clear_search, "field 'clearSearchImageView'", ImageView.class);
    view2131296521 = clearSearchView;
    // Repeated clicks that arrive in quick succession are dropped before reaching the fragment.
    clearSearchView.setOnClickListener(new DebouncingOnClickListener()
    {
      public void doClick(View clickedView)
      {
          target.onClick(clickedView);
      }
    });

    target.swipeRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.srl_my_tasks_list,
            "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }
  
  /**
   * Clears the fields so the fragment keeps no views after its view is destroyed. A second call
   * throws.
   */
  public void unbind()
  {
    OverdueTaskFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;
    target.noTasksView = null;
    target.searchEditText = null;
    target.myTasksRecyclerView = null;
    target.statsRecyclerView = null;
    target.clearSearchImageView = null;
    target.swipeRefreshLayout = null;
    // The saved view reference lets the click listener be removed here.
    view2131296521.setOnClickListener(null);
    view2131296521 = null;
  }
}
