package com.prirara.video.music.beat.store.gif;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.interfaces.StoreMaterial;
import com.prirara.video.music.beat.rhythm.view.sticker.MaterialDatabaseManager;
import com.prirara.video.music.beat.utils.AppExecutors;
import com.prirara.video.music.beat.utils.DownloadManager;
import com.prirara.video.music.beat.utils.TaskCallback;

import java.util.List;

@Keep
public class GifListAdapter extends RecyclerView.Adapter<GifListAdapter.ItemViewHolder> {

    private List<GIFBean> data;
    private GifClickListener listener;
    private StoreMaterial<GIFBean> info;

    public GifListAdapter(List<GIFBean> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        if (data != null) {
            final GIFBean gifBean = data.get(position);
            if (gifBean != null) {
                boolean isExist = info != null && info.isMaterialExist(gifBean);

                if (!isExist) {
                    if (info != null) {
                        boolean isRunning = DownloadManager.getInstance().isTaskRunning(gifBean.getImage());
                        if (isRunning) {
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.downloadView.setVisibility(View.GONE);
                            DownloadManager.getInstance().bindCallback(holder.callback, gifBean.getImage());
                        } else {
                            holder.downloadView.setVisibility(View.VISIBLE);
                            holder.downloadView.setBackgroundResource(R.drawable.ic_gif_download);
                            holder.progressBar.setVisibility(View.GONE);

                        }
                    } else {
                        holder.downloadView.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                    }

                } else {
                    boolean isRunning = DownloadManager.getInstance().isTaskRunning(gifBean.getImage());
                    if (!isRunning) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadView.setVisibility(View.VISIBLE);
                        holder.downloadView.setBackgroundResource(R.drawable.ic_gif_downloaded);

                    } else {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.downloadView.setVisibility(View.GONE);
                        DownloadManager.getInstance().bindCallback(holder.callback, gifBean.getImage());
                    }
                }

                Glide.with(holder.itemView.getContext()).load(gifBean.getIconFileName()).into(holder.iconView);
            }
        }

    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.material_gif_list_item, parent, false));
    }

    public void setInfo(StoreMaterial<GIFBean> info) {
        this.info = info;
    }

    public void setListener(GifClickListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private View downloadView;
        private ProgressBar progressBar;

        private TaskCallback callback = new TaskCallback() {
            @Override
            public void onSuccess() {
                int position = insertGifInfo();
                notifyItemChanged(position);
            }

            @Override
            public void onFailure() {
                notifyItemChanged(getAdapterPosition());
            }

            @Override
            public void onProgress(int progress, int max) {
                progressBar.setProgress((int) (((float) progress / max) * 100f));
            }

            @Override
            public void onCancel() {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                    downloadView.setVisibility(View.GONE);
                }
            }
        };
        ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.gif_i_icon);
            downloadView = itemView.findViewById(R.id.gif_item_download);
            progressBar = itemView.findViewById(R.id.gif_item_download_pg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    final int position = getAdapterPosition();
                    if (listener != null && data != null && position >= 0 && position < data.size()) {
                        listener.onGifItem(data.get(position), callback);
                    }
                }
            });
        }

        // Records the downloaded GIF in the local database and returns the item's position.
        private int insertGifInfo() {

            final int position = getAdapterPosition();

            AppExecutors.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (data != null && position >= 0 && position < data.size()) {
                        GIFBean bean = data.get(position);
                        if (bean != null) {
                            try {
                                GifInfo materialInfo = new GifInfo();
                                materialInfo.url = bean.getUniqid();
                                materialInfo.title = bean.getIconFileName();
                                materialInfo.path = info.getStorePath(bean);
                                materialInfo.thumbnail = bean.getName();

                                MaterialDatabaseManager.getInstance(itemView.getContext().getApplicationContext()).getDatabase()
                                        .gifDao().insertAll(materialInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            return position;
        }
    }

    public interface GifClickListener {
        void onGifItem(GIFBean gifBean, TaskCallback callback);
    }
}
