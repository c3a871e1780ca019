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

/**
 * Lists downloaded materials. Tapping delete only reports the item to the listener. The row goes
 * away only when removeItem is called.
 */
@Keep
public class DownloadedAdapter<T extends BaseBean> extends RecyclerView.Adapter<DownloadedAdapter.ViewHolder> {
    private List<T> data;
    private OnItemDeleteListener<T> listener;

    public DownloadedAdapter(List<T> list) {
        this.data = list;
    }

    @Override
    public int getItemCount() {
        List<T> list = this.data;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(DownloadedAdapter.ViewHolder viewHolder, int i) {
        T t;
        List<T> list = this.data;
        // A null entry binds nothing, so the row keeps whatever the recycled view showed before.
        if (list != null && (t = list.get(i)) != null) {
            viewHolder.name.setText(t.getName());
            com.bumptech.glide.Glide.with(viewHolder.itemView.getContext()).load(t.getIconFileName()).into(viewHolder.icon);
        }
    }

    @Override
    public DownloadedAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.material_downloaded, viewGroup, false));
    }

    public void removeItem(T t) {
        if (t != null) {
            // Removes only the first entry equal to t. If nothing matches, neither the list nor
            // the view changes.
            int indexOf = this.data.indexOf(t);
            if (indexOf >= 0) {
                this.data.remove(indexOf);
                // Notifies the single removed position, so the rows after it shift up by one.
                notifyItemRemoved(indexOf);
            }
        }
    }

    public void setListener(OnItemDeleteListener<T> onItemDeleteListener) {
        this.listener = onItemDeleteListener;
    }

    public interface OnItemDeleteListener<T extends BaseBean> {
        void onItemDelete(T t);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView icon;
        private TextView name;
        private View deleteButton;

        ViewHolder(View view) {
            super(view);
            this.icon = (CircleImageView) view.findViewById(R.id.downloaded_i_icon);
            this.name = (TextView) view.findViewById(R.id.downloaded_i_name);
            this.deleteButton = view.findViewById(R.id.downloaded_i_delete);
            this.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    int j = ViewHolder.this.getAdapterPosition();
                    // A negative or out-of-range value is ignored rather than used as a list
                    // index. With no listener, nothing happens.
                    if (DownloadedAdapter.this.listener != null && DownloadedAdapter.this.data != null && j >= 0 && j < DownloadedAdapter.this.data.size()) {
                        DownloadedAdapter.this.listener.onItemDelete(DownloadedAdapter.this.data.get(j));
                    }
                }
            });
        }
    }
}
