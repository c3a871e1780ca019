/*
 * Binds one group's photos into the grid cells of a single pager page. Each cell loads its image
 * through Glide, shows the pick number when the photo has one, and reports taps to an
 * OnPhotoClickListener. While binding, it records on the photo which page and position show it,
 * using the owning list view's tag. An update to that photo can then refresh just those cells.
 */
package com.prirara.video.music.beat.slidephoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dj.music.beat.video.maker.R;

import java.util.List;

public class SlidePhotoAdapter extends RecyclerView.Adapter<SlidePhotoAdapter.PhotoViewHolder> {
    
    private List<SlidePhotoActivity.PhotoItem> photos;
    private OnPhotoClickListener listener;
    private LifecycleRecyclerView recyclerView;
    
    //绑定数据
    SlidePhotoAdapter(List<SlidePhotoActivity.PhotoItem> photos, OnPhotoClickListener listener, LifecycleRecyclerView recyclerView) {
        this.photos = photos;
        this.listener = listener;
        this.recyclerView = recyclerView;
    }
    
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_slide_item, parent, false));
    }
    
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        SlidePhotoActivity.PhotoItem bean = photos.get(position);
        
        // Center-crops before rounding so the corners are cut on the final square; RoundedCorners
        // takes its radius in pixels.
        Glide.with(holder.itemView.getContext())
                    .load(bean.getPath())
                    .transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(10)))
                    .into(holder.photoView);


        try {
            if (recyclerView != null) {
                // Adds a tag such as "Camera__5" for the cell at position 5 of the page tagged
                // "Camera". LifecycleRecyclerView's getTag always yields a String, so an untagged
                // page gives "null__5".
                bean.addTag(recyclerView.getTag() + "__" + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A pick number of zero or less hides the badge. The else branch is needed because a
        // recycled holder may still show a previous item's badge.
        if (bean.selectedNumber > 0) {
            holder.selectFrame.setVisibility(View.VISIBLE);
            holder.numberText.setText(bean.selectedNumber + "");
        } else {
            holder.selectFrame.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getItemCount() {
        return photos != null ? photos.size() : 0;
    }
    
    class PhotoViewHolder extends RecyclerView.ViewHolder {
        
        ImageView photoView;
        FrameLayout selectFrame;
        TextView numberText;
        
        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.s_photo_look);
            selectFrame = itemView.findViewById(R.id.select_view);
            numberText = itemView.findViewById(R.id.p_photo_number);
            
            itemView.setOnClickListener(v -> {
                // The adapter position is -1 while the item is being removed or a layout is
                // pending, so the range check drops such taps.
                int position = getAdapterPosition();
                if (photos != null && listener != null && position >= 0 && position < photos.size()) {
                    listener.onPhotoClick(photos.get(position));
                }
            });
        }
        
    }
    
    //点击回调
    
    public interface OnPhotoClickListener {
        void onPhotoClick(SlidePhotoActivity.PhotoItem photo);
    }
    
    
}
