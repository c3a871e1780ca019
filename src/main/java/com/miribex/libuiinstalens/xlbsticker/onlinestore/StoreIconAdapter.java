/*
 * Shows the icons of one sticker item as square cells a quarter of the screen wide. The number of
 * cells is fixed at construction from the item's icon count. Each cell builds its icon URL from
 * the item's image URL and its own position, and loads it with Glide. The selected cell's name
 * strip is highlighted. A tap reports the layout position to the listener, stores it as the
 * selection, and rebinds every cell so the highlight moves.
 */
package com.miribex.libuiinstalens.xlbsticker.onlinestore;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libuiinstalens.R;
import com.miribex.libuiinstalens.xlbsticker.onlinestore.model.StickerItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;


public class StoreIconAdapter extends RecyclerView.Adapter<StoreIconAdapter.IconViewHolder> {

    /**
     * Starts at 0, so the first cell is highlighted before any tap.
     */
    private int selectedPosition=0;
    class IconViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imageView;
        TextView nameText;
        public IconViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_main);
            nameText = itemView.findViewById(R.id.text_name);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listener!=null)
                    {
                        // The listener runs before selectedPosition is updated, so during the
                        // callback the old selection is still stored.
                        listener.onItemSelected(getLayoutPosition());
                    }
                    getOuterAdapter().selectedPosition=getLayoutPosition();

                    // Rebinding all cells is what removes the highlight from the cell that was
                    // selected before.
                    StoreIconAdapter.this.notifyDataSetChanged();
                }
            });


            int screenWidth = org.nordavia.lib.util.ScreenUtils.getScreenWidth(context);
            // A square cell of one quarter of the screen width with margins of one sixteenth, for
            // example 1080 px gives a 270 px cell, 67 px margins and a 136 px image; the cast
            // requires the image's parent in the item layout to be a FrameLayout.
            itemView.getLayoutParams().height=itemView.getLayoutParams().width=screenWidth/4;

            ((FrameLayout.LayoutParams) imageView.getLayoutParams()).setMargins(screenWidth/16,screenWidth/16,screenWidth/16,screenWidth/16);
        }
        public void bind(StickerItem stickerItem,int position) {

            String path = stickerItem.getImageUrl();


            String[] segments = path.split("/");

            // icon URL lives next to the image URL: <dir>/icon/<name>/<n>.data
            String iconUrl = "";
            // For image URL "a/b/banner.png", item name "cat" and position 0, the loop gives
            // "a/b/" and the line below gives "a/b/icon/cat/1.data", so icon numbers are 1-based.
            if(segments.length > 0) {
                for(int i = 0; i < segments.length - 1; i++){
                    iconUrl = iconUrl + segments[i] + "/";
                }
            }

            iconUrl = iconUrl + "icon/" + stickerItem.getName() + "/" + (position + 1) +".data";


            Log.e(IconViewHolder.class.getName(),iconUrl);
            // The signature is the image file name, so all cells of one item share it; each cell's
            // cache entry still differs because the icon URL differs.
            String[] parts = path.split("/");
            if(parts != null && parts.length > 0){
                path = parts[parts.length - 1];
            }

            RequestOptions targetRequestOptions =   new RequestOptions()
                    .signature(new ObjectKey(path))
                    .override(100, 100);

            Glide.with(context).load(iconUrl).apply(targetRequestOptions).into(imageView);

            // Every cell sets its colour, opaque green or fully transparent, so a recycled cell
            // never keeps an old highlight.
            if (position==selectedPosition)
            {
                nameText.setBackgroundColor(0xFF00DF84);
            }
            else
            {
                nameText.setBackgroundColor(0x00FFFFFF);
            }

        }

        /**
         * Lets the anonymous click listener reach the enclosing adapter's selectedPosition field.
         */
        final StoreIconAdapter getOuterAdapter() {
            return StoreIconAdapter.this;
        }
    }


    private int itemCount = 0;
    private StickerItem group;
    private Context context;
    public StoreIconAdapter(Context context, StickerItem group) {
        this.context = context;
        this.group = group;

        // The count is read once here; later changes to the item's icon count are not reflected
        // until a new adapter is made, and group must be non-null.
        itemCount = group.getIconCount();
    }





    private
    ItemSelectListener listener;

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(IconViewHolder holder, int position) {
        // Every cell binds the same item; only the position changes which icon is loaded and
        // whether the cell is highlighted.
        holder.bind(group,position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 返回ViewHolder实例
        return new IconViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_onlinestore_download_adapter_item, parent, false));
    }


    public interface ItemSelectListener {
        void  onItemSelected(int pos);
    }

}
