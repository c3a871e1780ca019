/*
 * Shows beans as rows, each with a name, an icon loaded by Glide and a delete button. The adapter
 * never deletes on its own. A delete tap hands the row's current item to the OnItemDeleteListener,
 * and GIFFragmentHistory, for example, asks for confirmation and then calls removeItem so the list
 * and the view change together.
 */
package com.prirara.video.music.beat.store.gif;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.BaseBean;
import com.prirara.video.music.beat.rhythm.view.CircleImageView;

import java.util.List;

@Keep
public class DownloadedAdapter<T extends BaseBean> extends RecyclerView.Adapter<DownloadedAdapter.ViewHolder> {
    /**
     * The list is kept by reference, so removeItem also removes the entry from the caller's list.
     */
    private List<T> data;
    private OnItemDeleteListener<T> listener;

    public DownloadedAdapter(List<T> list) {
        this.data = list;
    }

    @Override
    public int getItemCount() {
        if (this.data != null) {
            return this.data.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(DownloadedAdapter.ViewHolder viewHolder, int position) {
        T item;
        List<T> list = this.data;
        // A null list or null entry returns without touching the holder, so its views keep
        // whatever they showed before.
        if (list != null && (item = list.get(position)) != null) {
            viewHolder.name.setText(item.getName());
            // For a GIFBean the icon source comes from its material.
            com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(item.getIconFileName()).into(viewHolder.icon);
        }
    }

    @Override
    public DownloadedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.material_downloaded, parent, false));
    }

    public void removeItem(T item) {
        if (item != null) {
            // Removes only the first entry equal to item. If nothing matches, neither the list nor
            // the view changes.
            int index = this.data.indexOf(item);
            if (index >= 0) {
                this.data.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    public void setListener(OnItemDeleteListener<T> onItemDeleteListener) {
        this.listener = onItemDeleteListener;
    }

    /**
     * Called with the item at the tapped row's position at the moment of the tap.
     */
    public interface OnItemDeleteListener<T extends BaseBean> {
        void onItemDelete(T item);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView name;
        private View deleteButton;

        ViewHolder(View view) {
            super(view);
            this.icon = view.findViewById(R.id.downloaded_i_icon);
            this.name = view.findViewById(R.id.downloaded_i_name);
            this.deleteButton = view.findViewById(R.id.downloaded_i_delete);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so rows that shifted after
                    // earlier removals report their current index. During a removal it is -1,
                    // which the range check rejects.
                    int position = ViewHolder.this.getAdapterPosition();
                    if (DownloadedAdapter.this.listener != null && DownloadedAdapter.this.data != null && position >= 0 && position < DownloadedAdapter.this.data.size()) {
                        DownloadedAdapter.this.listener.onItemDelete(DownloadedAdapter.this.data.get(position));
                    }
                }
            });
        }
    }
}
