/*
 * Lists related records returned for a search, showing each record's name or, when the name is
 * null or empty, its account name. A tap on a row's linear layout reaches the view holder, which
 * reports its adapter position to a per-bind callback. The adapter then passes itself and that
 * position to the OnSearchAccountNameClickListener, so the caller can read the record through get.
 */
package com.beldalix.salezshark.features.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.network.response.activity.ActivityRelatedWithData;

import java.util.ArrayList;

public class SearchAccountNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<ActivityRelatedWithData> modules;

    private OnSearchAccountNameClickListener listener;

    public SearchAccountNameAdapter(Context context) {
        this.context = context;
        this.modules = new ArrayList<>();
    }

    public ActivityRelatedWithData get(int position) {
        return modules.get(position);
    }

    @Override
    public int getItemCount() {
        return modules == null ? 0 : modules.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityRelatedWithData module = modules.get(position);
        if (holder instanceof SearchAccountNameViewHolder) {
            SearchAccountNameViewHolder viewHolder = (SearchAccountNameViewHolder) holder;
            viewHolder.moduleName.setText(!TextUtils.isEmpty(module.getName()) ? module.getName() : module.getAccountName());
            // The holder callback is replaced on every bind. A tap does nothing while no adapter
            // listener is set.
            viewHolder.setOnClickListener(new SearchAccountNameViewHolder.OnClickListener() {
                @Override
                public void onClick(int position) {
                    if (listener != null) {
                        listener.onClick(SearchAccountNameAdapter.this, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_search_account_name, parent, false);
        return new SearchAccountNameViewHolder(v);
    }

    /**
     * Copies the entries into the adapter's own list. The view is not notified here, so the caller
     * must call a notify method afterwards.
     */
    public void replaceAll(ArrayList<ActivityRelatedWithData> modules) {
        this.modules.clear();
        this.modules.addAll(modules);
    }

    public void setListener(OnSearchAccountNameClickListener listener) {
        this.listener = listener;
    }

    public interface OnSearchAccountNameClickListener {
        void onClick(SearchAccountNameAdapter adapter, int position);
    }

    private static class SearchAccountNameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView moduleName;
        private LinearLayout moduleLinearLayout;
        private OnClickListener listener;

        public interface OnClickListener {
            void onClick(int position);
        }

        SearchAccountNameViewHolder(View itemView) {
            super(itemView);

            moduleName = ButterKnife.findById(itemView, R.id.tv_search_account_name);
            moduleLinearLayout = ButterKnife.findById(itemView, R.id.ll_search_account_name);

            // Registers the holder itself as the click handler for the linear layout, so taps on
            // it enter through onClick below.
            moduleLinearLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the adapter
                // data is being updated, and that value is passed on unchanged.
                listener.onClick(getAdapterPosition());
            }
        }

        public void setOnClickListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
