/*
 * Shows participants as image tiles, optionally led by an add tile. When addParticipants is set,
 * replaceAll puts an empty UserModel at index 0 of the internal list. List indexes and adapter
 * positions therefore match, and position 0 is drawn as the add tile; without the flag, every
 * position is a participant image. Taps on either tile go through a per-holder ItemClickListener
 * created at bind time. That listener forwards to the adapter's ImageClickListener as onAddClick
 * or onImageClick, passing the adapter position.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.UserModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only position 0 ever gets the add type, and only when addParticipants is true.
     */
    private final int TYPE_ADD_PARTICIPANTS = 0;
    private final int TYPE_PARTICIPANTS = 1;
    private ArrayList<UserModel> participants;
    private Context context;
    private ImageClickListener imageClickListener;
    private boolean addParticipants;

    public ParticipantsAdapter(Context context, boolean addParticipants) {
        this.context = context;
        participants = new ArrayList<>();
        this.addParticipants = addParticipants;
    }

    /**
     * Indexes the internal list directly, so with addParticipants set, position 0 returns the
     * placeholder model rather than a real participant.
     */
    public UserModel getItem(int position) {
        return participants.get(position);
    }

    @Override
    public int getItemCount() {
        if(addParticipants) {
            // Before replaceAll has run the list is empty, yet one row is still reported so the
            // add tile shows; after replaceAll the placeholder already makes the size at least 1.
            return participants.size() == 0 ? 1 : participants.size();
        }
        return participants.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (addParticipants && position == 0) {
            return TYPE_ADD_PARTICIPANTS;
        }
        return TYPE_PARTICIPANTS;
    }

    /**
     * Collects ids in list order, skipping any id that is zero or negative; ids 12, 0 and 7 give
     * [12, 7].
     */
    public ArrayList<Integer> getParticipantIds() {
        ArrayList<Integer> participantIds = new ArrayList<>();
        for (UserModel userModel : participants) {
            if (userModel.getId() > 0) {
                participantIds.add(userModel.getId());
            }
        }
        return participantIds;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // This is not an else-if, but the two holder classes are unrelated, so at most one branch
        // runs.
        if (viewHolder instanceof AddImageViewHolder) {
            ((AddImageViewHolder) viewHolder).setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (imageClickListener != null) {
                        imageClickListener.onAddClick(v, position);
                    }
                }
            });
        }
        if (viewHolder instanceof ImageViewHolder) {
            ImageViewHolder holder = (ImageViewHolder) viewHolder;

            // Position and list index coincide because the placeholder occupies index 0; with
            // users A and B and the add tile on, position 2 binds B.
            UserModel userModel = participants.get(position);
            // A text drawable built from the user's name is passed to loadImage together with the
            // picture URL.
            TextDrawable textDrawable = CommonUtils.generateTextDrawable(userModel.getName(), 56, 56);
            ImageLoaderUtils.loadImage(context, userModel.getPictureUrl(), holder.imageView, textDrawable);

            // A new wrapper listener is set on every bind and checks imageClickListener at tap
            // time, so a listener set later still reaches rows already bound.
            holder.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (imageClickListener != null) {
                        imageClickListener.onImageClick(v, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_ADD_PARTICIPANTS:
                // Every view type other than the add type yields an image tile.
                return new AddImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_add_participants, viewGroup, false));
            default:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_participants_adapter, viewGroup, false));
        }
    }

    /**
     * Rebuilds the list from scratch: it clears the list, re-inserts the placeholder when
     * addParticipants is on, then appends the given users. A null argument leaves only the
     * placeholder, or an empty list when the flag is off.
     */
    public void replaceAll(ArrayList<UserModel> participants) {
        this.participants.clear();
        if (addParticipants) {
            this.participants.add(0, new UserModel());
        }
        if (participants != null) {
            this.participants.addAll(participants);
        }
        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ItemClickListener itemClickListener;

        public ImageViewHolder(View view) {
            super(view);
            imageView = ButterKnife.findById(view, R.id.iv_image);
            // Only the image responds to taps, not the whole row view.
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public class AddImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ItemClickListener itemClickListener;

        public AddImageViewHolder(View view) {
            super(view);
            imageView = ButterKnife.findById(view, R.id.iv_add_image);
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) during a pending layout,
                // and that value is passed on as is.
                itemClickListener.onItemClick(view, getAdapterPosition());
            }
        }

        public void setOnItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * onAddClick fires for the add tile and onImageClick for participant tiles, each with the
     * adapter position at tap time.
     */
    public interface ImageClickListener {
        void onImageClick(View v, int position);
        void onAddClick(View v, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }

}
