/*
 * Shows a row of module chips built from MyTasksStatsModel entries. Each chip is styled as
 * selected or unselected from its model's flag. Taps are forwarded to
 * OnActivityModuleClickListener with this adapter and the position, unless isClickable is false.
 * replaceAll swaps the list contents without notifying the view.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.mytask.model.MyTasksStatsModel;

import java.util.ArrayList;

public class ActivityModuleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MyTasksStatsModel> modules;
    /**
     * Read when a tap happens, not at bind time, so changing it takes effect on the next tap
     * without rebinding.
     */
    public boolean isClickable = true;
    private Context context;
    private OnActivityModuleClickListener listener;

    public ActivityModuleAdapter(Context context) {
        this.context = context;
        this.modules = new ArrayList<>();
    }

    /**
     * Returns the model at that index; an index outside the list throws IndexOutOfBoundsException.
     */
    public MyTasksStatsModel get(int position) {
        return modules.get(position);
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyTasksStatsModel myTasksStatsModel = modules.get(position);

        if (holder instanceof ActivityModuleViewHolder) {
            ActivityModuleViewHolder activityModuleViewHolder = (ActivityModuleViewHolder) holder;
            activityModuleViewHolder.moduleName.setText(myTasksStatsModel.getType());
            // A selected chip gets white text on the indigo background; an unselected chip gets
            // black text on the black outline.
            activityModuleViewHolder.moduleName.setTextColor(myTasksStatsModel.getIsSelected() ? context.getResources().getColor(R.color.white): context.getResources().getColor(R.color.black));
            activityModuleViewHolder.moduleLinearLayout.setBackgroundResource(myTasksStatsModel.getIsSelected() ? R.drawable.shape_rounded_indigo_80dp : R.drawable.shape_circle_corner_outline_black);

            // Set again on each bind so a recycled holder forwards to this adapter.
            activityModuleViewHolder.setOnClickListener(new ActivityModuleViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (!isClickable) return;
                    if (listener != null) listener.onClick(ActivityModuleAdapter.this, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_activity_module, parent, false);
        return new ActivityModuleViewHolder(view);
    }

    /**
     * Copies the given entries into the adapter's own list; no notify happens here.
     */
    public void replaceAll(ArrayList<MyTasksStatsModel> myTasksStatsModels) {
        this.modules.clear();
        this.modules.addAll(myTasksStatsModels);
    }

    /**
     * Only the chip's LinearLayout receives taps, and it reports the holder's current adapter
     * position to whatever callback the adapter set at bind time.
     */
    private static class ActivityModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView moduleName;
        private LinearLayout moduleLinearLayout;

        private OnClickListener listener;

        ActivityModuleViewHolder(View itemView) {
            super(itemView);
            moduleName = ButterKnife.findById(itemView, R.id.tv_module_name);
            moduleLinearLayout = ButterKnife.findById(itemView, R.id.ll_module);
            moduleLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onClick(getAdapterPosition());
        }

        public interface OnClickListener {
            void onClick(int position);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }
    }

    public interface OnActivityModuleClickListener {
        void onClick(ActivityModuleAdapter adapter, int position);
    }

    public void setListener(OnActivityModuleClickListener listener) {
        this.listener = listener;
    }
}
