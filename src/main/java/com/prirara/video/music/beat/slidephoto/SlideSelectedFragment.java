package com.prirara.video.music.beat.slidephoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dj.music.beat.video.maker.R;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.manager.TransResStore;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.util.ScreenUtils;

/**
 * 滑动图片已选择列表
 */
public class SlideSelectedFragment extends Fragment {
    
    private SlidePhotoViewModel viewModel;
    private SelectedPhotosAdapter adapter;
    private RecyclerView recyclerView;
    private TextView countText;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_photo_selected, container, false);
        recyclerView = root.findViewById(R.id.p_list_s);
        // Four columns, which matches thumbSize being a quarter of the screen width.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new SelectedPhotosAdapter();
        PhotoItemTouchCallback callback = new PhotoItemTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        countText = root.findViewById(R.id.numText);
        // Builds one RhythmBean per selected photo, in the current order including drag changes,
        // each with the default transition. Photos with a null or empty path are skipped.
        root.findViewById(R.id.p_go).setOnClickListener(v -> {
            try {
                if (adapter != null && viewModel != null) {
    
                    ArrayList<RhythmBean> beans = new ArrayList<>();
    
                    for (SlidePhotoActivity.PhotoItem photo : adapter.photos) {
                        if (photo.path != null && !photo.path.isEmpty()) {
                            RhythmBean bean = new RhythmBean(photo.path);
                            bean.setTransRes(TransResStore.getInstance().getDefaultTrans());
                            beans.add(bean);
                        }
                    }
                    
                    viewModel.updateRhythmList(beans);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return root;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) return;
        viewModel = new ViewModelProvider(this.getActivity()).get(SlidePhotoViewModel.class);
        // Caps the selection at 30. The 31st pick is handed back through notifyUnselected and is
        // not added. Photos are added only while the list is below 30, so the list never exceeds
        // it.
        viewModel.getSelectedBean().observe(this.getActivity(), photo -> {
            if (photo != null && adapter != null) {
                if (adapter.photos.size() == 30) {
                    viewModel.notifyUnselected(photo);
                } else {
                    adapter.photos.add(photo);
                    // The photo goes at the end, so only the last position is announced.
                    adapter.notifyItemInserted(adapter.photos.size() - 1);
                    if (recyclerView != null)
                        recyclerView.smoothScrollToPosition(adapter.photos.size());
                    // For example, the third pick shows "(3/30)".
                    countText.setText(java.text.MessageFormat.format("Select 1-30 photos ({0}/30)", adapter.getItemCount()));
                }
            }
        });
        try {
            // A quarter of the screen width, e.g. 1080 px gives 270. If this fails, the default of
            // 200 stays.
            thumbSize = ScreenUtils.getScreenWidth(getContext()) / 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * This default applies until onViewCreated runs and whenever the screen width cannot be read.
     */
    private int thumbSize = 200;
    
    /**
     * Holds the selected photos in pick order. Dragging moves entries and delete removes them.
     */
    class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedViewHolder> {
        
        private List<SlidePhotoActivity.PhotoItem> photos = new ArrayList<>();
        private Object dataLock = new Object();
        
        @Override
        public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_selected, parent, false));
        }
        
        @Override
        public void onBindViewHolder(SelectedViewHolder holder, int position) {
            SlidePhotoActivity.PhotoItem bean = photos.get(position);
            // Glide loads each thumbnail at thumbSize by thumbSize.
            RequestOptions requestOptions = new RequestOptions().override(thumbSize, thumbSize);
            Glide.with(holder.itemView.getContext()).load(bean.getPath()).apply(requestOptions).into(holder.photoView);
        }
        
        @Override
        public int getItemCount() {
            return photos.size();
        }
        
        class SelectedViewHolder extends RecyclerView.ViewHolder {
            
            private ImageView photoView;
            private View deleteButton;
            
            SelectedViewHolder(View itemView) {
                super(itemView);
                photoView = itemView.findViewById(R.id.p_s_img);
                deleteButton = itemView.findViewById(R.id.p_s_delete);
                
                // Out-of-range positions are ignored. A removed photo is passed to
                // notifyUnselected so other views can clear its selection.
                deleteButton.setOnClickListener(v -> {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < photos.size()) {
                        SlidePhotoActivity.PhotoItem photo = photos.remove(position);
                        notifyItemRemoved(position);
                        countText.setText(java.text.MessageFormat.format("Select 1-30 photos ({0}/30)", getItemCount()));
                        if (photo != null) {
                            viewModel.notifyUnselected(photo);
                        }
                    }
                });
            }
        }
        
        
        /**
         * Enlarges the item while it is dragged. Both the drop in movePhoto and clearView reset
         * the scale.
         */
        public void enlargeItem(RecyclerView.ViewHolder holder) {
            holder.itemView.setScaleX(1.2f);
            holder.itemView.setScaleY(1.2f);
        }
        
        public void resetItemScale(RecyclerView.ViewHolder holder) {
            holder.itemView.setScaleX(1.0f);
            holder.itemView.setScaleY(1.0f);
        }
        
        /**
         * Moves the source entry to the target's place and shifts those between, as the view is
         * told, so a drag across a row keeps the shown and the stored order alike. The source
         * scale is reset after each step.
         */
        public void movePhoto(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            synchronized (dataLock) {
                int srcPosition = srcHolder.getAdapterPosition(), targetPosition = targetHolder.getAdapterPosition();
                if (srcPosition < photos.size() && targetPosition < photos.size()) {
                    photos.add(targetPosition, photos.remove(srcPosition));
                    notifyItemMoved(srcPosition, targetPosition);
                }
                resetItemScale(srcHolder);
            }
            
        }
        
    }
    
    
}
