/*
 * Shows a paged, filterable list of users, where a null entry in owners stands for a loading row
 * at the end of the list. showLoadMore appends that null and records its index, and hideLoadMore
 * removes it again. getItemViewType turns null into the loading type, so onCreateViewHolder
 * inflates the progress layout instead of a user row. While a name query is active, startFilter
 * keeps a snapshot of the full list in original and replaces owners with the matching users.
 * Clicks on a row or on its assign icon pass from OwnersViewHolder through HolderClickListener to
 * the registered OnItemClickListener.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.adapter.viewholder.LoadingViewHolder;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.features.shared.views.RecyclerSwipeView.RecyclerSwipeAdapter;
import com.beldalix.salezshark.features.shared.views.TypefaceTextView;
import com.beldalix.salezshark.utils.AppUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class UsersAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {

  private static final int TYPE_ITEM = 0;
  private static final int TYPE_LOADING = 1;
  private OnItemClickListener listener;
  private ArrayList<UserModel> owners;
  /**
   * Snapshot of the unfiltered list; it is non-null only while a filter is active.
   */
  private ArrayList<UserModel> original;
  private Context context;
  /**
   * loadMorePosition is the index of the loading row, or -1 when none is shown. self is the user
   * id whose row gets the lime-green assign icon.
   */
  private int loadMorePosition = -1, self;
  private boolean disableLoadMore;

  public UsersAdapter(Context context) {
    this.context = context;
    this.owners = new ArrayList<>();
  }

  /**
   * Redraws the whole list, because the filtered result can differ from the previous contents at
   * any position.
   */
  private void setFilter(ArrayList<UserModel> models) {
    replaceAll(models);
    notifyDataSetChanged();
  }

  public void addMore(ArrayList<UserModel> owners) {

    // Only appends the new users; no notify call is made here.
    this.owners.addAll(owners);
  }

  public ArrayList<UserModel> getFilteredList(ArrayList<UserModel> owners, String text) {
    ArrayList<UserModel> ownersList = new ArrayList<>();
    for (UserModel model : owners) {
      // Case-insensitive substring match on the name, so "an" matches both "Anna" and "Dan".
      if (model.getName().toLowerCase().contains(text.toLowerCase())) {
        ownersList.add(model);
      }
    }
    return ownersList;
  }

  @Override
  public int getItemCount() {
    return owners.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Null entries are the placeholders that showLoadMore adds.
    return (owners.get(position) == null) ? TYPE_LOADING : TYPE_ITEM;
  }

  public UserModel getOwnerModel(int position) {
    return owners.get(position);
  }

  @Override
  public int getSwipeLayoutResourceId(int position) {
    return 0;
  }

  public void hideLoadMore() {
    // The range check keeps remove from being called with an index beyond the current list, for
    // example after replaceAll has shortened owners.
    if (loadMorePosition > -1 && loadMorePosition < owners.size()) {
      owners.remove(loadMorePosition);
      notifyItemRemoved(loadMorePosition);
      loadMorePosition = -1;
    }
  }

  public boolean isLoadMore() {
    return loadMorePosition > -1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof OwnersViewHolder) {
      OwnersViewHolder ownersViewHolder = (OwnersViewHolder) holder;
      UserModel model = owners.get(position);
      String designation = model.getDesignation();
      String reportToName = model.getReportToName();
      // The icon is chosen by comparing the user id with the id set through setSelf.
      if (model.getId() == self) {
        ownersViewHolder.assignImageView.setImageResource(R.drawable.ic_assign_owner_lime_green);
      } else {
        ownersViewHolder.assignImageView.setImageResource(R.drawable.ic_assign_owner_pastel_blue);
      }
      // Each field sets text in both branches, falling back to label_empty when the value is null
      // or empty, so a recycled row never keeps a previous user's text.
      if (!TextUtils.isEmpty(model.getName())) {
        ownersViewHolder.ownersNameTextView.setText(model.getName());
      } else {
        ownersViewHolder.ownersNameTextView.setText(context.getString(R.string.label_empty));
      }
      if (!TextUtils.isEmpty(designation)) {
        ownersViewHolder.ownersDesignationTextView.setText(designation);
      } else {
        ownersViewHolder.ownersDesignationTextView.setText(context.getString(R.string.label_empty));
      }
      if (!TextUtils.isEmpty(reportToName)) {
        ownersViewHolder.ownersSupervisedByTextView.setText(reportToName);
      } else {
        ownersViewHolder.ownersSupervisedByTextView.setText(context.getString(R.string.label_empty));
      }
      // Builds a 56 by 56 letter drawable from the name and passes it to the image loader together
      // with the picture URL.
      TextDrawable drawable =
          CommonUtils.generateTextDrawable(model.getName(), 56, 56);
      ImageLoaderUtils.loadImage(context, model.getPictureUrl(), ownersViewHolder.ownersImageView,
          drawable);
      ownersViewHolder.setHolderClickListener(new HolderClickListener() {
        @Override
        public void onHolderClick(View v, int position) {
          // The position comes from the holder at click time, not from the position this row was
          // bound with.
          if (listener != null)
            listener.onItemClick(v, position);
        }
      });
    } else if (holder instanceof LoadingViewHolder) {
      LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
      loadingViewHolder.progressBar.setIndeterminate(true);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Stays null for any view type other than the two defined here; getItemViewType only ever
    // returns those two.
    RecyclerView.ViewHolder viewHolder = null;
    View view;
    switch (viewType) {
      case TYPE_ITEM:
        view = LayoutInflater.from(context).inflate(R.layout.item_users_adapter, parent, false);
        viewHolder = new OwnersViewHolder(view);
        break;
      case TYPE_LOADING:
        view = LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
        viewHolder = new LoadingViewHolder(view);
        break;
    }
    return viewHolder;
  }

  public void replaceAll(ArrayList<UserModel> models) {
    this.owners.clear();
    this.owners.addAll(models);
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.listener = listener;
  }

  public void setSelf(int self) {
    this.self = self;
  }

  public void showLoadMore() {
    // With 20 users, the null lands at index 20 and loadMorePosition becomes 20.
    owners.add(null);
    this.loadMorePosition = owners.size() - 1;
    notifyItemInserted(loadMorePosition);
  }

  public void startFilter(String text) {
    // The first call with no snapshot copies the current list, so each later query filters the
    // full set rather than the previous result.
    if (original == null) {
      original = new ArrayList<>(owners.size());
      AppUtils.copy(owners, original);
    }
    ArrayList<UserModel> ownersList;
    if (!TextUtils.isEmpty(text)) {
      // Filtering always reads original, not owners, so typing "a" and then "an" searches all
      // users both times.
      ownersList = getFilteredList(original, text);
    } else {
      ownersList = new ArrayList<>();
      // Empty text restores a copy of the snapshot and then drops it, which ends the filter; the
      // next non-empty query takes a fresh snapshot.
      AppUtils.copy(original, ownersList);
      original = null;
    }
    setFilter(ownersList);
  }

  // Interface for clicks inside a user row
  public interface HolderClickListener {
    void onHolderClick(View v, int position);
  }

  // Interface for on item view clicked
  public interface OnItemClickListener {

    void onItemClick(View v, int position);
  }

  public static class OwnersViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    CircleImageView ownersImageView;
    TextView ownersNameTextView;
    TextView ownersDesignationTextView;
    TextView ownersSupervisedByTextView;
    ImageView assignImageView;
    LinearLayout linearLayout;
    HolderClickListener holderClickListener;

    public OwnersViewHolder(View itemView) {
      super(itemView);
      ownersImageView = itemView.findViewById(R.id.civ_owners_image);
      ownersNameTextView = (TypefaceTextView) itemView.findViewById(R.id.tv_owners_name);
      ownersDesignationTextView = (TypefaceTextView) itemView.findViewById(R.id.tv_owners_designation);
      ownersSupervisedByTextView = (TypefaceTextView) itemView.findViewById(R.id.tv_owner_supervised_by);
      assignImageView = itemView.findViewById(R.id.iv_assign);
      linearLayout = itemView.findViewById(R.id.ll_owner_parent);
      // The parent layout and the assign icon share one handler, and the clicked view is passed on
      // so the listener can tell them apart by id.
      linearLayout.setOnClickListener(this);
      assignImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      if (holderClickListener != null) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
          case R.id.iv_assign:
          case R.id.ll_owner_parent:
            holderClickListener.onHolderClick(v, getAdapterPosition());
            break;
        }
      }
    }

    public void setHolderClickListener(HolderClickListener holderClickListener) {
      this.holderClickListener = holderClickListener;
    }
  }
}
