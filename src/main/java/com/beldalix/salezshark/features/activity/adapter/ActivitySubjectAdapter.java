/*
 * Lists activity subject picklist entries as chips, each showing the value's text and an icon
 * chosen from that value. A checked entry is drawn at full opacity with a bold outline; an
 * unchecked one at half opacity with a thin outline. Taps are forwarded to
 * OnActivitySubjectClickListener with this adapter and the position. The owner can clear every
 * checked flag through resetSelected. Neither replaceAll nor resetSelected notifies the view, so
 * the owner must refresh it after calling them.
 */
package com.beldalix.salezshark.features.activity.adapter;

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
import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;

public class ActivitySubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PickListModel> activitySubject;
    private Context context;
    private OnActivitySubjectClickListener listener;
    public ActivitySubjectAdapter(Context context) {
        this.context = context;
        this.activitySubject = new ArrayList<>();
    }

    /**
     * Returns the entry at that index; an index outside the list throws IndexOutOfBoundsException.
     */
    public PickListModel get(int position) {
        return activitySubject.get(position);
    }

    @Override
    public int getItemCount() {
        return activitySubject == null ? 0 : activitySubject.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PickListModel data = activitySubject.get(position);

        if (holder instanceof ActivitySubjectViewHolder) {
            ActivitySubjectViewHolder activitySubjectViewHolder = (ActivitySubjectViewHolder) holder;
            // String.valueOf would turn a null value into the text "null", but the switch below
            // throws NullPointerException on a null String, so every entry needs a non-null value.
            activitySubjectViewHolder.statsTextView.setText(String.valueOf(data.getValue()));

            // The match is exact and case-sensitive: "call" or "Call " falls to the default and
            // gets the others icon.
            switch (data.getValue()) {
                case "Call":
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_call_activity_black);
                    break;
                case "Meeting":
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_meeting_activity_black);
                    break;
                case "Demo":
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_demo_activity_black);
                    break;
                case "Chat":
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_chat_activity_black);
                    break;
                case "Email":
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_email_activity_black);
                    break;
                default:
                    activitySubjectViewHolder.statsImageView.setImageResource(R.drawable.ic_others_activity_black);
                    break;
            }

            // A checked entry gets alpha 1.0 and the bold outline; an unchecked entry gets alpha
            // 0.5 and the thin outline.
            activitySubjectViewHolder.statsLinearLayout.setAlpha(data.isChecked() ? 1.0f : 0.5f);
            activitySubjectViewHolder.statsLinearLayout.setBackgroundResource(data.isChecked() ? R.drawable.shape_circle_corner_outline_bold_black : R.drawable.shape_circle_corner_outline_black);

            // Set again on each bind so a recycled holder reports through this adapter; taps do
            // nothing until setListener has supplied a listener.
            activitySubjectViewHolder.setOnClickListener(new ActivitySubjectViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) listener.onClick(ActivitySubjectAdapter.this, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_my_tasks_stats; the holder looks up the iv_stats_image, tv_stats_count and
        // ll_stats ids inside that layout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_my_tasks_stats, parent, false);
        return new ActivitySubjectViewHolder(view);
    }

    /**
     * Copies the given entries into the adapter's own list; no notify happens here.
     */
    public void replaceAll(ArrayList<PickListModel> subjects) {
        this.activitySubject.clear();
        this.activitySubject.addAll(subjects);
    }

    /**
     * Holds the icon, label and chip container; only the container receives taps, which report the
     * holder's current adapter position.
     */
    private static class ActivitySubjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView statsImageView;
        private TextView statsTextView;
        private LinearLayout statsLinearLayout;

        private OnClickListener listener;

        ActivitySubjectViewHolder(View itemView) {
            super(itemView);
            statsImageView = ButterKnife.findById(itemView, R.id.iv_stats_image);
            statsTextView = ButterKnife.findById(itemView, R.id.tv_stats_count);
            statsLinearLayout = ButterKnife.findById(itemView, R.id.ll_stats);
            statsLinearLayout.setOnClickListener(this);
        }

        public interface OnClickListener {
            void onClick(int position);
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            this.listener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) listener.onClick(getAdapterPosition());
        }
    }

    public interface OnActivitySubjectClickListener {
        void onClick(ActivitySubjectAdapter adapter, int position);
    }

    public void setListener(OnActivitySubjectClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the checked flag on every entry that has it set. The chips keep their old styling
     * until the owner notifies the view.
     */
    public void resetSelected() {
        for (PickListModel data : this.activitySubject) {
            if (data.isChecked()) data.setChecked(false);
        }
    }
}
