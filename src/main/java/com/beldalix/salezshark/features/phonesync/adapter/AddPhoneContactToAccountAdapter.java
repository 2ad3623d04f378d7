/*
 * Shows a searchable list of pick-list options: each row displays the option's value, and a null
 * entry is drawn as an indeterminate loading row. replaceAll fills both the full list and the
 * displayed list. getFilter hands a snapshot of the full list to a SearchFilter, whose results
 * replace the displayed list and refresh every row. A row tap travels from the view holder's
 * position callback to the registered OnItemClickListener along with this adapter, so the listener
 * can read the tapped option through get. The listener is also told each time a filter pass has
 * been published.
 */
package com.beldalix.salezshark.features.phonesync.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.PickListModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AddPhoneContactToAccountAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    Filterable {

  private static final int TYPE_ITEM = 0;
  private static final int TYPE_LOADING = 1;

  private Context context;
  private OnItemClickListener listener;
  /**
   * Full set of options from the last replaceAll; searches run over this list.
   */
  private List<PickListModel> options;
  /**
   * Rows currently shown. get, getItemCount, getItemViewType and binding all index into this list.
   */
  private List<PickListModel> filtered;

  public interface OnItemClickListener {

    void onItemClick(AddPhoneContactToAccountAdapter adapter, int position);
    /**
     * Runs after filtered rows are published, which Filter does on the main thread.
     */
    void onFilterFinished();

  }

  public AddPhoneContactToAccountAdapter(Context context) {
    this.context = context;
    this.options = new ArrayList<>();
    this.filtered = new ArrayList<>();
  }

  public PickListModel get(int position) {
    // The position refers to the filtered list, so after a search it can differ from the option's
    // index among all options.
    return filtered.get(position);
  }

  @Override
  public Filter getFilter() {
    // Each call builds a new filter from the options present at that moment. A filter obtained
    // earlier keeps searching its older copy after replaceAll.
    return new SearchFilter(this, options);
  }

  @Override
  public int getItemCount() {
    return filtered.size();
  }

  @Override
  public int getItemViewType(int position) {
    return (filtered.get(position) == null) ? TYPE_LOADING : TYPE_ITEM;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof CommonListViewHolder) {
      final CommonListViewHolder itemHolder = (CommonListViewHolder) holder;
      final PickListModel option = filtered.get(position);
      itemHolder.nameTextView.setText(option.getValue());
      itemHolder.setOnClickListener(new CommonListViewHolder.OnClickListener() {

        @Override
        public void onClick(int position) {
          if (listener != null) {
            listener.onItemClick(AddPhoneContactToAccountAdapter.this, position);
          }
        }

      });
    } else if (holder instanceof LoadingViewHolder) {
      LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
      loadingViewHolder.progressBar.setIndeterminate(true);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;
    switch (viewType) {
      case TYPE_ITEM: {
        view = LayoutInflater.from(context).inflate(R.layout.item_product_interest_adapter, parent, false);
        return new CommonListViewHolder(view);
      }

      case TYPE_LOADING: {
        view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        return new LoadingViewHolder(view);
      }
    }
    // Only the two view types above produce a holder.
    return null;
  }

  public void replaceAll(ArrayList<PickListModel> options) {
    // Both lists receive the same contents, so before any search every option is shown. This
    // method does not notify observers itself.
    this.options.clear();
    this.options.addAll(options);
    this.filtered.clear();
    this.filtered.addAll(options);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  private static class CommonListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView nameTextView;

    private OnClickListener listener;

    CommonListViewHolder(View view) {
      super(view);
      nameTextView = ButterKnife.findById(view, R.id.tv_pia_name);
      // The whole row is the click target.
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (listener != null) {
        listener.onClick(getAdapterPosition());
      }
    }

    public void setOnClickListener(OnClickListener listener) {
      this.listener = listener;
    }

    public void setOnItemClickListener(final OnClickListener listener) {
      this.listener = listener;
    }

    // custom interface for our click listener in our viewholder

    interface OnClickListener {

      void onClick(int position);

    }

  }

  private class SearchFilter extends Filter {

    private final AddPhoneContactToAccountAdapter adapter;

    private final List<PickListModel> originalList;

    private final List<PickListModel> filteredList;

    private SearchFilter(AddPhoneContactToAccountAdapter adapter, List<PickListModel> originalList) {
      this.adapter = adapter;
      // Copying keeps later changes to the adapter's options out of what this filter searches.
      this.originalList = new LinkedList<>(originalList);
      this.filteredList = new ArrayList<>();
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
      // The same result list is reused and cleared on each pass.
      filteredList.clear();
      final FilterResults results = new FilterResults();

      // An empty query matches every option. Otherwise the query is trimmed and lowercased and
      // matched as a substring of each lowercased value; for example "ACME " becomes "acme" and
      // matches "Acme Corp".
      if (charSequence.length() == 0) {
        filteredList.addAll(originalList);
      } else {
        final String filterPattern = charSequence.toString().toLowerCase().trim();

        for (final PickListModel pickListModel: originalList) {
          if (pickListModel.getValue().toLowerCase().contains(filterPattern)) {
            filteredList.add(pickListModel);
          }
        }
      }
      results.values = filteredList;
      results.count = filteredList.size();
      return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, final FilterResults results) {
      adapter.filtered.clear();
      // results.values is this filter's own ArrayList. Its contents are copied into the displayed
      // list, and the whole list is redrawn.
      adapter.filtered.addAll((ArrayList<PickListModel>) results.values);
      adapter.notifyDataSetChanged();

      if (adapter.listener != null) {
        adapter.listener.onFilterFinished();
      }
    }

  }

}
