/*
 * Lists at most three task entries in a popup, each showing the related module, a subject and an
 * activity icon. replaceAll loads the tasks and the nested holder inflates and binds each row. A
 * tap on a row's root layout reaches the holder's OnClickListener with the adapter position.
 * onBindViewHolder passes that position on to the listener registered through setListener, and
 * does nothing if no listener was set.
 */
package com.beldalix.salezshark.features.dashboard.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.mytask.model.MyTasksModel;
import com.beldalix.salezshark.features.shared.utils.ActivityUtils;

import java.util.ArrayList;

public class ActivityTasksPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Context context;
  private ArrayList<MyTasksModel> myTasks;
  private OnActivityTasksPopupClickListener listener;

  public ActivityTasksPopupAdapter(Context context) {
    this.context = context;
    this.myTasks = new ArrayList<>();
  }

  /**
   * Returns null only for an empty list; any other out-of-range position throws from
   * ArrayList.get.
   */
  public MyTasksModel get(int position) {
    return myTasks.size() > 0 ? myTasks.get(position) : null;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    MyTasksModel myTasksModel = myTasks.get(position);
    if (holder instanceof ActivityTasksPopupViewHolder) {
      final ActivityTasksPopupViewHolder vh = (ActivityTasksPopupViewHolder) holder;
      vh.associatedWithTextView.setText(myTasksModel.getRelatedModule());
      // The text shown comes from getOtherSubject, while the icon check below tests getSubject.
      vh.subjectTextView.setText(myTasksModel.getOtherSubject());
      vh.associatedWithLbl.setText("Associated With");
      // The icon is set only when the subject is non-empty; otherwise the image view keeps
      // whatever it already shows.
      if (!TextUtils.isEmpty(myTasksModel.getSubject()))
        vh.activityImageView.setImageResource(ActivityUtils.getDodgerBlueIcon(myTasksModel));

      // Rebinding replaces the holder's listener, so a recycled row reports clicks for the task
      // now bound to it.
      vh.setOnClickListener(new ActivityTasksPopupViewHolder.OnClickListener() {
        @Override public void onClick(int position) {
          if (listener != null) listener.onClick(ActivityTasksPopupAdapter.this, position);
        }
      });
    }
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(context).inflate(R.layout.item_activity_tasks_popup, parent, false);
    return new ActivityTasksPopupViewHolder(v);
  }

  @Override public int getItemCount() {
    // Returns 0 for a null list, 3 once there are more than two tasks, and otherwise the size: 2
    // tasks show 2, 7 tasks show 3.
    return myTasks == null ? 0 : myTasks.size() > 2 ? 3 : myTasks.size();
  }

  public void replaceAll(ArrayList<MyTasksModel> models) {
    myTasks.clear();
    myTasks.addAll(models);
  }

  public void setListener(OnActivityTasksPopupClickListener listener) {
    this.listener = listener;
  }

  public interface OnActivityTasksPopupClickListener {
    void onClick(ActivityTasksPopupAdapter activityTasksPopupAdapter, int position);
  }

  /**
   * Holds one row's views and turns a click on the row layout into a position-only callback.
   */
  private static class ActivityTasksPopupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView associatedWithLbl;
    private TextView subjectTextView;
    private TextView associatedWithTextView;
    private ImageView activityImageView;
    private OnClickListener listener;

    ActivityTasksPopupViewHolder(View view) {
      super(view);
      this.associatedWithLbl = view.findViewById(R.id.tv_associated_with_lbl);
      this.subjectTextView = view.findViewById(R.id.tv_activity_task_subject);
      this.associatedWithTextView = view.findViewById(R.id.tv_label_assign_by);
      this.activityImageView = view.findViewById(R.id.iv_activity_task);
      LinearLayout rootView = view.findViewById(R.id.ll_item_activity_task);
      // Only the root LinearLayout is clickable here, so taps on child views that consume clicks
      // themselves would not arrive.
      rootView.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
      // getAdapterPosition gives the row's current place in the adapter at click time rather than
      // the position from the last bind.
      if (listener != null) listener.onClick(getAdapterPosition());
    }

    public void setOnClickListener(OnClickListener listener) {
      this.listener = listener;
    }

    public interface OnClickListener {
      void onClick(int position);
    }
  }
}
