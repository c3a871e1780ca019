/*
 * Shows the stickers of one sticker group as a vertical list of banner rows, each row's height set
 * from the screen width. Each row shows a banner, a downloaded or get label and a divider line
 * that is hidden on the last row. The banner comes from one of three places: decoded from assets,
 * taken from the item's in-memory bitmap if it is still usable, or loaded by Glide from the image
 * URL with the file name as cache signature. A tap looks up the item at the row's adapter position
 * and passes it, with the view and position, to the listener set through setOnItemClickListener.
 */
package com.miribex.libuiinstalens.xlbsticker.onlinestore;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libuiinstalens.R;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerCache;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerGroup;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;

import org.nordavia.lib.res.ResItem;

import java.util.List;

public class GroupStickerAdapter extends RecyclerView.Adapter<GroupStickerAdapter.GroupViewHolder> {

    /**
     * Holds one row's views and keeps no item state, so a recycled holder must be fully reset in
     * bind.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        View bottomLine;
        TextView downloadText;
        public GroupViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_main);
            bottomLine = itemView.findViewById(R.id.bottom_line);
            downloadText = itemView.findViewById(R.id.txt_download);

            int screenWidth = org.nordavia.lib.util.ScreenUtils.getScreenWidth(context);
            // Keeps the row at a 720:354 width-to-height ratio, for example 1080 px wide gives
            // 1080 * 354 / 720 = 531 px.
            itemView.getLayoutParams().height = (int) (354f * screenWidth / 720f);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StickerItem stickerItem = null;
                    // getAdapterPosition is -1 while the holder has no bound position, and the
                    // list may have changed since binding, so the listener still fires but gets a
                    // null item in those cases.
                    if (group != null && group.getStickerList() != null && getAdapterPosition() >= 0 &&group.getStickerList().size() > getAdapterPosition()) {
                        stickerItem = group.getStickerList().get(getAdapterPosition());
                    }
                    if(itemClickListener != null){
                        itemClickListener.onItemClick(itemView, getAdapterPosition(),stickerItem);
                    }
                }
            });
        }
        public void bind(StickerGroup stickerGroup,int pos) {
            // Returns before touching any view, so a holder bound to an empty or null group keeps
            // whatever it showed before.
            if (stickerGroup == null || stickerGroup.getStickerList() == null || GroupStickerAdapter.this.group.getStickerList().size() <= 0) return;
            List<StickerItem> items = stickerGroup.getStickerList();
            if (items == null || items.size() <= pos) return;
            final StickerItem item = items.get(pos);
            if(item == null) return;

            imageTarget = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                    synchronized (imageView) {
                        imageView.setImageBitmap(bitmap);

                        StickerCache.cacheBitmap(bitmap,item.getIconPath());
                    }

                }
            };
            // A load the holder started for its previous item must not land on this one.
            Glide.with(context).clear(imageView);
            if(item.getIconType() == ResItem.LocationType.ASSERT){
                Bitmap bitmap = org.nordavia.lib.bitmap.BitmapUtil.decodeAsset(context.getResources(), item.getIconPath());
                imageView.setImageBitmap(bitmap);
            }else {
                String path = item.getImageUrl();
                // Keeps only the last path segment, for example "a/b/cat.png" becomes "cat.png",
                // for use as the Glide signature.
                String[] segments = path.split("/");
                if(segments != null && segments.length > 0){
                    path = segments[segments.length - 1];
                }
                Bitmap bitmap = item.getIconBitmap();
                // Reduces to "present and not recycled"; a recycled bitmap would throw when drawn,
                // so that case falls through to a fresh Glide load.
                if(bitmap != null && (bitmap == null || !bitmap.isRecycled())){
                    imageView.setImageBitmap(bitmap);
                }else {
                    // Decodes at 720x354, the same ratio used for the row height, so the loaded
                    // banner fits the row.
                    RequestOptions targetRequestOptions =   new RequestOptions()
                            .signature(new ObjectKey(path))
                            .override(720, 354);

                    Glide.with(context).load(item.getImageUrl()).apply(targetRequestOptions).into(imageView);
                }


            }

            // A group counts as downloaded when its "1.data" file exists; built-in asset groups
            // always count as downloaded.
            if (item.hasFile("1.data") || item.getIconType() == ResItem.LocationType.ASSERT) {
                downloadText.setText(context.getResources().getString(R.string.stickerbar_store_downloaded));
                downloadText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xml_btn_stickerbar_added));
            } else {
                downloadText.setText(context.getResources().getString(R.string.stickerbar_store_downloadget));
                downloadText.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.xml_btn_stickerbar_setting_delete));
            }

            // Both branches are needed because a recycled holder may come from the last row with
            // its divider already hidden.
            if (pos == GroupStickerAdapter.this.group.getStickerList().size() - 1) {
                bottomLine.setVisibility(View.INVISIBLE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
        }
    }


    private SimpleTarget<Bitmap> imageTarget;

    /**
     * The single source for the row count, binding and click lookup; it and its sticker list must
     * be non-null before getItemCount is called.
     */
    private StickerGroup group;
    private Context context;
    public GroupStickerAdapter(Context context, StickerGroup group) {
        this.context = context;
        this.group = group;

    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        holder.bind(group,position);
    }

    @Override
    public int getItemCount() {
        return group.getStickerList().size();
    }

    public interface OnItemClickListener {
        /**
         * pos may be -1 and item may be null when the tap happened on a row with no valid
         * position.
         */
        void onItemClick(View view, int pos,StickerItem item);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.itemClickListener = onItemClickListener;
    }

    private GroupStickerAdapter.OnItemClickListener itemClickListener;

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 返回ViewHolder实例
        return new GroupViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_photolab_recycleview_itemview, parent, false));
    }
}
