/*
 * Shows a capped row of image avatars: the first visibleItems images are loaded into circular
 * views and, if more exist, one extra cell shows "+N" for the rest. Each holder forwards taps on
 * either view to the adapter's ImageClickListener with the tapped adapter position, so a tap on
 * the "+N" cell reports position visibleItems. replaceAll swaps the data and refreshes the whole
 * list.
 */
package com.beldalix.salezshark.features.shared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;

import butterknife.ButterKnife;

import com.beldalix.salezshark.R;
import com.beldalix.salezshark.features.shared.models.ImageModel;
import com.beldalix.salezshark.features.shared.utils.CommonUtils;
import com.beldalix.salezshark.features.shared.views.CircleImageView;
import com.beldalix.salezshark.utils.ImageLoaderUtils;

import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    private Context context;
    private ArrayList<ImageModel> images;
    private ImageClickListener listener;
    private int visibleItems;

    public ImageAdapter(Context context, int visibleItems){
        this.context = context;
        this.visibleItems = visibleItems;
        this.images = new ArrayList<>();
    }

    /**
     * Keeps the passed list itself rather than a copy, so replaceAll later clears and refills that
     * same list object.
     */
    public ImageAdapter(Context context, int visibleItems, ArrayList<ImageModel> images){
        this.context = context;
        this.visibleItems = visibleItems;
        this.images = images;
    }

    public ImageModel get(int position){
        return images.get(position);
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the "+N" cell only when images outnumber visibleItems: with
        // visibleItems 3, five images give 4 cells and exactly three images give 3.
        return images.size() > visibleItems ? (visibleItems+1) : images.size();
    }

    @Override
    public void onBindViewHolder(final ImageAdapter.ImageViewHolder holder, int position) {
        // Positions below visibleItems are real images; both views are toggled on each bind
        // because a recycled holder may have been the "+N" cell.
        if (position < visibleItems){
            final ImageModel image = images.get(position);
            holder.avatarImageView.setVisibility(View.VISIBLE);
            holder.textMoreImages.setVisibility(View.GONE);

            // Builds a 32 by 32 text drawable from the image name and passes it to the loader as
            // the avatar's placeholder.
            TextDrawable placeholder = CommonUtils.generateTextDrawable(image.getName(), 32, 32);
            ImageLoaderUtils.loadImage(context,
                    CommonUtils.image(image.getUrl(), null),
                    holder.avatarImageView, placeholder);
        } else if (position == visibleItems){
            holder.textMoreImages.setVisibility(View.VISIBLE);
            holder.avatarImageView.setVisibility(View.GONE);

            // Counts the images not shown; with 5 images and visibleItems 3 the cell reads "+2".
            int remainingVisibleItems = images.size() - visibleItems;
            holder.textMoreImages.setText("+" + remainingVisibleItems);
        }

        // A fresh listener per bind replaces the one left from the holder's earlier use.
        holder.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if(listener != null) {
                    listener.onImageClick(ImageAdapter.this, position);
                }
            }
        });
    }

    @Override
    public ImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_image_adapter, parent, false);

        return new ImageViewHolder(itemView);
    }

    public void replaceAll(ArrayList<ImageModel> images){
        this.images.clear();
        this.images.addAll(images);

        notifyDataSetChanged();
    }

    public void setImageClickListener(ImageClickListener listener){
        this.listener = listener;
    }

    public interface ImageClickListener {
        void onImageClick(ImageAdapter adapter, int position);
    }

    /**
     * Non-static, so each holder belongs to an ImageAdapter instance; both the avatar and the "+N"
     * text are click targets because only one of them is visible per cell.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ItemClickListener listener;

        private CircleImageView avatarImageView;
        private TextView textMoreImages;

        public ImageViewHolder(View itemView) {
            super(itemView);
            avatarImageView = ButterKnife.findById(itemView, R.id.iv_image);
            textMoreImages = ButterKnife.findById(itemView, R.id.tv_more_images);

            avatarImageView.setOnClickListener(this);
            textMoreImages.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null){
                listener.onItemClick(v, getAdapterPosition());
            }
        }

        public void setOnItemClickListener(ItemClickListener listener){
            this.listener = listener;
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
