/*
 * Shows one chip per task-stats model, with its count, an icon picked by the model's type string,
 * and a bolder, opaque outline when the model is selected. Selection state lives on the models. A
 * click only reports the adapter and position to the listener, which decides what to select.
 * replaceAll and resetSelected change data without notifying, so callers refresh the list
 * themselves.
 */
package com.beldalix.salezshark.features.mytask.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatsModel;

import java.util.ArrayList;

public class MyTasksStatsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<MyTasksStatsModel> myTasksStats;
    private OnMyTaskStatsClickListener listener;

    public MyTasksStatsAdapter(Context context) {
        this.context = context;
        this.myTasksStats = new ArrayList<>();
    }

    public MyTasksStatsModel get(int position) {
        return myTasksStats.get(position);
    }

    @Override
    public int getItemCount() {
        // myTasksStats is set in the constructor and only refilled in place, so it is not null in
        // the shown code.
        return this.myTasksStats == null ? 0 : this.myTasksStats.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MyTasksStatsModel model = this.myTasksStats.get(position);
        if (holder instanceof MyAllTasksStatsViewHolder) {
            MyAllTasksStatsViewHolder statsHolder = (MyAllTasksStatsViewHolder) holder;
            statsHolder.statsTextView.setText(String.valueOf(model.getCount()));
            // Visibility is reset on each bind because holders are recycled. Without this, a
            // holder last used for "All" would keep its icon hidden when reused for "Email".
            statsHolder.statsImageView.setVisibility(View.VISIBLE);
            statsHolder.allStatsLbl.setVisibility(View.GONE);
            // Matching is case-sensitive. Any other type, for example "Task", gets the generic
            // icon. A null type throws, as a Java switch on a null String does.
            switch (model.getType()) {
                case "All": {
                    statsHolder.statsImageView.setVisibility(View.GONE);
                    statsHolder.allStatsLbl.setVisibility(View.VISIBLE);
                    statsHolder.allStatsLbl.setText("All  ");
                    break;
                }
                case "Email": {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_email_activity_black);
                    break;
                }
                case "Call": {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_call_activity_black);
                    break;
                }
                case "Meeting": {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_meeting_activity_black);
                    break;
                }
                case "Chat": {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_chat_activity_black);
                    break;
                }
                case "Demo": {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_demo_activity_black);
                    break;
                }
                default: {
                    statsHolder.statsImageView.setImageResource(R.drawable.ic_others_activity_black);
                    break;
                }
            }
            // A selected chip is drawn fully opaque with the bold outline, and any other chip at
            // half opacity with the plain outline.
            statsHolder.statsLinearLayout.setAlpha(model.getIsSelected() ? 1.0f
                : 0.5f);
            statsHolder.statsLinearLayout.setBackgroundResource(model.getIsSelected() ? R.drawable.shape_circle_corner_outline_bold_black
                : R.drawable.shape_circle_corner_outline_black);
            // Set again on each bind so recycled holders report to this adapter's current
            // listener.
            statsHolder.setOnClickListener(new MyAllTasksStatsViewHolder.OnClickListener() {

                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(MyTasksStatsAdapter.this, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_my_tasks_stats, parent, false);
        return new MyAllTasksStatsViewHolder(v);
    }

    /**
     * Replaces the contents of the same list in place and does not notify.
     */
    public void replaceAll( ArrayList<MyTasksStatsModel> models) {
        this.myTasksStats.clear();
        this.myTasksStats.addAll(models);
    }

    /**
     * Only clears flags and does not notify; the chips change once they are bound again.
     */
    public void resetSelected() {
        for (MyTasksStatsModel model : myTasksStats) {
            if (model.getIsSelected()) {
                model.setIsSelected(false);
            }
        }
    }

    public void setListener(OnMyTaskStatsClickListener listener) {
        this.listener = listener;
    }

    public interface OnMyTaskStatsClickListener {
        void onClick(MyTasksStatsAdapter adapter, int position);
    }

    /**
     * Views are looked up by id directly, and only the chip layout, not the whole row, takes
     * clicks.
     */
    private static class MyAllTasksStatsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView statsImageView;
        private TextView statsTextView;
        private LinearLayout statsLinearLayout;
        private TextView allStatsLbl;
        private OnClickListener listener;

        MyAllTasksStatsViewHolder(View itemView) {
            super(itemView);
            this.statsImageView = ButterKnife.findById(itemView, R.id.iv_stats_image);
            this.statsTextView = ButterKnife.findById(itemView, R.id.tv_stats_count);
            this.statsLinearLayout = ButterKnife.findById(itemView, R.id.ll_stats);
            this.allStatsLbl = ButterKnife.findById(itemView, R.id.tv_all_stats_lbl);
            this.statsLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (this.listener != null) {
                // The position is read at click time and forwarded as is.
                this.listener.onClick(this.getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }

        public interface OnClickListener {
            void onClick(int position);
        }
    }
}
