/*
 * Style picker panel offering five round filter previews, types 0 to 4, that all draw one shared
 * icon. init puts the previews into the base panel's content frame and selects type 2.
 * setOnFilterSelectListener triggers loadIcons, which loads the icon once and hands it to each
 * preview with an enlargement that shrinks as time passes since setTopTime. A click marks the
 * clicked preview and reports its type to the listener. Back and confirm both close the panel and
 * recycle the shared icon.
 */
package com.prirara.video.music.beat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.core.BitmapLoader;
import com.prirara.video.music.beat.rhythm.core.BitmapLoadParams;

import org.nordavia.lib.util.ScreenUtils;

public class RhythmFilterView extends NormalOpBar implements View.OnClickListener {
    private RhythmFilterItem colorItem;
    private RhythmFilterItem grayItem;
    private RhythmFilterItem colorJItem;
    private RhythmFilterItem grayJItem;
    private RhythmFilterItem colorGrayJItem;
    private Bitmap bitmap;
    private long startTime;
    private OnFilterSelectListener listener;

    public RhythmFilterView(Context context) {
        super(context);
    }

    public RhythmFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RhythmFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBack() {
        dismiss();
        // The previews keep their reference to the bitmap, but they skip drawing once isRecycled
        // is true.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap  = null;
        }
    }

    @Override
    protected void onConfirm() {
        dismiss();
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap  = null;
        }
    }

    @Override
    protected void init(Context context) {
        // super.init inflates the base layout and binds the content frame, which addContent below
        // needs.
        super.init(context);
        // Inflated without a parent so that addContent can attach it with its own match-parent
        // layout params.
        View view   = LayoutInflater.from(context).inflate(R.layout.ly_rhythm_filter, null);
        colorItem = view.findViewById(R.id.rf_color);
        // Each id may be absent from the layout; a missing preview stays null, and every later use
        // checks for that.
        if(colorItem != null){
            colorItem.setType(0);
            colorItem.setOnClickListener(this);
        }
        grayItem = view.findViewById(R.id.rf_gray);
        if(grayItem != null){
            grayItem.setType(1);
            grayItem.setOnClickListener(this);
        }
        colorJItem = view.findViewById(R.id.rf_color_j);
        if(colorJItem != null){
            colorJItem.setType(2);
            colorJItem.setOnClickListener(this);
        }
        grayJItem = view.findViewById(R.id.rf_gray_j);
        if(grayJItem != null){
            grayJItem.setType(3);
            grayJItem.setOnClickListener(this);
        }
        colorGrayJItem = view.findViewById(R.id.rf_color_gray_j);
        if(colorGrayJItem != null){
            colorGrayJItem.setType(4);
            colorGrayJItem.setOnClickListener(this);
        }

        addContent(view);
        setSelectType(2);
    }


    @Override
    protected String getTitle() {
        return "Style";
    }

    public void loadIcons(final Context context){
        if(context == null){
            return ;
        }
        // Runs through the view's message queue, so the bitmap and the previews are touched only
        // from the UI thread.
        post(() ->{
            // The icon is loaded only when none is cached or when back or confirm has recycled the
            // cached one.
            if (bitmap == null || bitmap.isRecycled()) {
                final String iconAssetName = "rhythm/rhythm_filter_icon.png";
                if (!TextUtils.isEmpty(iconAssetName)) {

                    float size      = ScreenUtils.dip2px(context, 64f);
                    Bitmap  icon    = new BitmapLoader().loadBitmap(context, new BitmapLoadParams(size, size, iconAssetName, true));
                    if (icon != null && !icon.isRecycled()) {
                        bitmap = icon;
                    }
                }
            }

            if (bitmap != null && !bitmap.isRecycled()) {
                // Scale starts at 1.3 and drops by 1.5 per second after startTime, stopping at 1.
                // For example, 100 ms after setTopTime(true) gives 0.3 - 0.15 = 0.15, so the scale
                // is 1.15; from 200 ms on it is 1.
                float scale	= (float) (System.currentTimeMillis() - startTime) * (1.5f) / 1000;
                scale   = 0.3f - scale;
                if(scale < 0){
                    scale   = 0;
                }
                if (scale > 0.3f) {
                    scale   = 0.3f;
                }
                scale += 1;
                // Every preview gets the bitmap and scale, but only types 2, 3 and 4 accept the
                // scale, so the first two stay unscaled.
                if(colorItem != null){
                    colorItem.setBitmap(bitmap);
                    colorItem.setScale(scale);
                    colorItem.invalidate();
                }
                if(grayItem != null){
                    grayItem.setBitmap(bitmap);
                    grayItem.setScale(scale);
                    grayItem.invalidate();
                }

                if(colorJItem != null){
                    colorJItem.setBitmap(bitmap);
                    colorJItem.setScale(scale);
                    colorJItem.invalidate();
                }

                if(grayJItem != null){
                    grayJItem.setBitmap(bitmap);
                    grayJItem.setScale(scale);
                    grayJItem.invalidate();
                }

                if(colorGrayJItem != null){
                    colorGrayJItem.setBitmap(bitmap);
                    colorGrayJItem.setScale(scale);
                    colorGrayJItem.invalidate();
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        if(v instanceof RhythmFilterItem){
            RhythmFilterItem    item    = (RhythmFilterItem) v;
            // Selection is updated before the listener is called, so a listener that reads the
            // previews sees the clicked one selected.
            setSelectType(item.getType());
            if(listener != null){
                listener.onFilterSelected(item.getType());
            }
        }
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener){
        this.listener   = listener;
        // Posted so the icon load waits in the queue; loadIcons then posts its own work again.
        post(() -> loadIcons(getContext()));
    }

    /**
     * Every preview is cleared first, so afterwards exactly one is selected. None is selected when
     * the type is outside 0 to 4 or its preview is missing.
     */
    public void setSelectType(int type){
        if(colorItem != null){
            colorItem.setSelected(false);
        }
        if(grayItem != null){
            grayItem.setSelected(false);
        }
        if(colorJItem != null){
            colorJItem.setSelected(false);
        }
        if(grayJItem != null){
            grayJItem.setSelected(false);
        }

        if(colorGrayJItem != null){
            colorGrayJItem.setSelected(false);
        }
        switch (type){
            case 0:
                if(colorItem == null){
                    return;
                }
                colorItem.setSelected(true);
                break;
            case 1:
                if(grayItem == null){
                    return;
                }
                grayItem.setSelected(true);
                break;
            case 2:
                if(colorJItem == null){
                    return;
                }
                colorJItem.setSelected(true);
                break;
            case 3:
                if(grayJItem == null){
                    return;
                }
                grayJItem.setSelected(true);
                break;
            case 4:
                if(colorGrayJItem == null){
                    return;
                }
                colorGrayJItem.setSelected(true);
                break;
        }
    }

    /**
     * Only true restarts the shrink timing; false keeps the earlier startTime. If startTime was
     * never set, the elapsed time is far past 200 ms and the previews draw unscaled.
     */
    public void setTopTime(boolean isNewTime){
        if(isNewTime){
            startTime   = System.currentTimeMillis();
        }
    }


    public interface OnFilterSelectListener{
        void onFilterSelected(int filterType);
    }

}
