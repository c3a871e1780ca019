/*
 * Shows a horizontal strip of thumbnail slots, one per rhythm segment, with a transition icon in
 * each gap, a frame around the slots, and either a seek pointer (when control is true) or two
 * draggable clip handles with shaded edges. setData stores the beans and posts preBitmapRunnable,
 * which waits until the view has a size, then runs a BitmapProducer on an IO thread. The
 * producer's bitmaps are appended one by one on the main thread, and each one triggers a redraw.
 * Touches hit transition icons first, then go to seeking or clipping, and results are reported
 * through the listener interfaces.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.collection.LruCache;

import com.blankj.utilcode.util.SizeUtils;
import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.bean.BitmapAndSize;
import com.prirara.video.music.beat.bean.RhythmBean;
import com.prirara.video.music.beat.bean.TransRes;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.nordavia.lib.util.ScreenUtils;

public class PreViewSeekBar extends View {
    private int segmentCount;
    private long duration;
    /**
     * Slot size in pixels; set by getBitmapCount on every call from the current view size and
     * segmentCount.
     */
    private int segmentWidth;
    private int segmentHeight;
    private List<RhythmBean> beanList;

    /**
     * Thumbnails in slot order as they arrive from the producer; cleared by setData and read by
     * onDraw through getPreBitmap.
     */
    private final List<Bitmap> preBitmaps = new ArrayList<>();
    /**
     * One entry per gap between segments, so one fewer than the beans passed to setData.
     */
    private final List<TransRes> transResList = new ArrayList<>();

    private Bitmap noTransBitmap, transBitmap;
    private final int segmentSpacing = SizeUtils.dp2px(10f);
    private final Rect segmentRect = new Rect();

    private final Rect progressRect = new Rect();
    private final Rect frameRect = new Rect();
    private final Paint paint = new Paint();
    private int seekPointColor = 0xFFAA66CC;
    private int frameColor = Color.TRANSPARENT;
    private int seekPointWidth = 6;
    private int frameSize = 10;
    private boolean control = true;

    // 进度指针位置（0~1）
    private float seekBarPosition = 0;
    private final Runnable preBitmapRunnable;
    private Disposable preBitmapDisposable;

    private final Runnable updateClipRunnable;

    /**
     * Index of the newest thumbnail in preBitmaps, or -1 while none has arrived; onDraw draws no
     * slots while it is -1.
     */
    private int lastLoadedIndex = -1;

    private int handleWidth;
    private Drawable clipLeftDrawable;
    private Drawable clipRightDrawable;

    /**
     * X of each handle's left edge in pixels; -1 means not yet placed, and onDraw then puts them
     * at the two ends of the strip.
     */
    private int clipLeft = -1;
    private int clipRight = -1;
    /**
     * Fractions of the width left over after both handles, read by updateClipRunnable to place the
     * handles.
     */
    float clipStartRatio;
    float clipEndRatio;

    private int touchSlop;
    /**
     * Handle width divided by handle height, taken from the left clip drawable; stays 1 when that
     * drawable is absent.
     */
    private float clipRatio = 1f;
    private SeekListener seekListener;
    private ClipListener clipListener;
    private VisibleListener visibleListener;

    private final Rect handleRect = new Rect();
    private final Rect shadowRect = new Rect();
    private int shadowColor = 0x88000000; // 半透明阴影

    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    /**
     * Index in transResList of the icon under the last touch, or -1; set by hitTransRes and passed
     * to onTransClick.
     */
    private int selectedTransIndex;


    public PreViewSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Places both handles from clipStartRatio and clipEndRatio and reports the resulting
        // range, retrying until the view has been laid out.
        updateClipRunnable = new Runnable() {
            @Override
            public void run() {
                if (getWidth() > 0) {
                    // The height is reduced to two thirds in integer arithmetic before the ratio
                    // is applied, so a 300px-high view with ratio 0.5 gives a 100px handle.
                    handleWidth = (int) (getHeight() * 2 / 3 * clipRatio);

                    clipLeft = (int) ((getWidth() - handleWidth * 2) * clipStartRatio);
                    // Both handles share the width minus two handle widths. With width 1000 and
                    // handle 100 that is 800, so start 0.25 and end 0.75 give clipLeft 200 and
                    // clipRight 700, and onClip reports 200/800 and (700-100)/800, which are the
                    // same 0.25 and 0.75.
                    clipRight = (int) ((getWidth() - handleWidth * 2)*clipEndRatio+ handleWidth);
                    invalidate();

                    int availableWidth = getWidth() - handleWidth  *2;
                    if (clipListener != null) {
                        clipListener.onClip(clipLeft / (float) availableWidth, (clipRight - handleWidth) / (float) availableWidth);
                    }
                } else {
                    // Width is still 0 before layout, so the runnable reposts itself every 50 ms
                    // until a size exists.
                    postDelayed(updateClipRunnable, 50);
                }
            }
        };

        // Waits for a measured size before loading thumbnails, since slot size depends on it; the
        // visible listener is called once loading has been started.
        preBitmapRunnable = new Runnable() {
            @Override
            public void run() {
                final int bitmapCount = getBitmapCount();
                if (bitmapCount <= 0) {
                    // View未完成测量，稍后再试
                    postDelayed(preBitmapRunnable, 100);
                    return;
                }
                setPreBitmaps(bitmapCount);

                if (visibleListener != null) {
                    visibleListener.onVisible();
                }
            }
        };
        initAttributes(context, attrs);
    }

    public interface SeekListener {
        void onSeekStart();

        void onTransClick(int selectedTransIndex, boolean isDrop);

        void onSeek(float seekBarPosition, boolean pause);
    }

    public interface ClipListener {
        void onClip(float clipStart, float clipEnd);
    }

    public interface VisibleListener {
        void onVisible();
    }


    public class BitmapSize {
        int width;
        int height;

        public BitmapSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

    /**
     * Reads colors, sizes, mode and handle drawables from the PreViewSeekBar2 styleable, then
     * decodes the two transition icons drawn in the gaps.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PreViewSeekBar2);
        seekPointColor = array.getColor(R.styleable.PreViewSeekBar2_seekPointColor, 0xFFAA66CC);
        frameColor = array.getColor(R.styleable.PreViewSeekBar2_frameColor, 0xFFAA66CC);
        seekPointWidth = (int) array.getDimension(R.styleable.PreViewSeekBar2_seekPointWidth, 3.0f);
        frameSize = (int) array.getDimension(R.styleable.PreViewSeekBar2_frameSize, 10.0f);
        control = array.getBoolean(R.styleable.PreViewSeekBar2_control, true);
        clipLeftDrawable = array.getDrawable(R.styleable.PreViewSeekBar2_clipLeftDrawable);
        clipRightDrawable = array.getDrawable(R.styleable.PreViewSeekBar2_clipRightDrawable);
        shadowColor = array.getColor(R.styleable.PreViewSeekBar2_shadowColor, 0x88000000);
        touchSlop = ScreenUtils.dip2px(getContext(), 10.0f);
        // 滑块宽高比
        if (clipLeftDrawable != null) {
            clipRatio = (float) clipLeftDrawable.getIntrinsicWidth() / clipLeftDrawable.getIntrinsicHeight();
        }
        array.recycle();
        noTransBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transition_none);
        transBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transition);
        // 设为可点击，以便持续接收触摸事件
        setOnClickListener(view -> {
        });
    }

    /**
     * Returns segmentCount, or 0 while the view is too small or has no data. As a side effect it
     * sets the slot size, so drawing and loading must call it first.
     */
    private int getBitmapCount() {
        int availableWidth = getWidth() -  (segmentCount - 1) * segmentSpacing;
        int availableHeight = (int) (2.0f / 3 * getHeight());

        if (availableWidth <= 0 || availableHeight <= 0 || segmentCount <= 0) {
            return 0; // 返回0表示尚未准备好
        }

        // With width 1000, 4 segments and 30px spacing, the slots get (1000-90)/4 = 227px each; a
        // 300px-high view gives 200px-high slots, matching the band from height/6 to 5/6 that
        // onDraw uses.
        this.segmentWidth = availableWidth / segmentCount;
        this.segmentHeight = availableHeight;

        return segmentCount;
    }

    private BitmapSize getBitmapSize() {
        return new BitmapSize(segmentWidth, segmentHeight);
    }

    private void resetDragging() {
        draggingLeft = false;
        draggingRight = false;
    }
    /**
     * Emits the thumbnail for each bean once per slot that bean is given, so the emitted sequence
     * lines up with the slots left to right; the duration it receives is the length of one slot.
     */
    static class BitmapProducer implements ObservableOnSubscribe<Bitmap> {

        private long duration;
        private int segmentCount;
        private int width;
        private int height;
        private List<RhythmBean> beanList;

        public BitmapProducer(List<RhythmBean> beanList, long duration, int segmentCount, int width, int height, LruCache<Integer, BitmapAndSize> cache) {
            this.beanList = beanList;
            this.duration = duration;
            this.segmentCount = segmentCount;
            this.width = width;
            this.height = height;
        }

        @Override
        public void subscribe(ObservableEmitter<Bitmap> emitter) {
            if (emitter.isDisposed()) {
                return;
            }

            if (beanList == null || beanList.isEmpty()) {
                emitter.onComplete();
                return;
            }

            // 计算每个片段分配的帧数
            int[] counts = computeCounts();

            // Null beans and beans whose getPreBitmap returns null emit nothing, so the later
            // slots move forward and fewer slots than segmentCount get their own bitmap.
            for (int index = 0; index < beanList.size(); index++) {
                RhythmBean bean = beanList.get(index);
                if (bean == null) {
                    continue;
                }

                int count = counts[index];
                // The thumbnail is requested at slot width and four times slot height; onDraw
                // crops its centre to fit a slot.
                final Bitmap bitmap = bean.getPreBitmap(width, height * 4);

                for (int j = 0; j < count; j++) {
                    if (bitmap != null) {
                        emitter.onNext(bitmap);
                    }
                }
            }
            emitter.onComplete();

        }

        /**
         * Gives each bean round(bean duration / slot duration) slots while carrying the rounding
         * error forward. With 4 slots of 2500 and beans of 3000, 2000, 4000 and 1000, the expected
         * counts 1.2, 0.8, 1.6 and 0.4 round to 1, 1, 2, 0, the running error stays within ±1, and
         * the total is 4, so no change is needed.
         */
        protected int[] computeCounts() {
            final int[] counts = new int[beanList.size()];
            float extra = 0;
            int total = 0;
            for (int index = 0; index < beanList.size(); index++) {
                RhythmBean bean = beanList.get(index);
                if (bean == null) {
                    counts[index] = 0;
                } else {
                    float expectedCount = duration == 0 ? 0 : bean.getDuration() * 1.0f / duration;
                    int roundedCount = Math.round(expectedCount);

                    // 累计四舍五入误差，超过一帧时修正
                    extra += roundedCount - expectedCount;
                    // Once the accumulated error passes one whole slot, this bean takes one fewer
                    // (never below 0) or one more, pulling the sum back toward the expected total.
                    if (extra > 1) {
                        if (roundedCount > 0) {
                            roundedCount--;
                            extra--;
                        }
                    } else if (extra < -1) {
                        roundedCount++;
                        extra++;
                    }

                    counts[index] = roundedCount;
                    total += counts[index];
                }

                // The last bean absorbs whatever difference remains, so the counts add up to
                // segmentCount; if it would have to go below zero it is set to 0.
                if (index == beanList.size() - 1) {
                    int delta = total - segmentCount;
                    if (delta > 0) {
                        counts[index] = counts[index] > delta ? counts[index] - delta : 0;
                    } else if (delta < 0) {
                        counts[index] -= delta;
                    }
                }
            }
            return counts;
        }
    }

    /**
     * Null or recycled bitmaps are dropped without advancing lastLoadedIndex, so the index always
     * matches the last element of preBitmaps.
     */
    private void setPreBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            preBitmaps.add(bitmap);
            lastLoadedIndex++;
            invalidate();
        }
    }

    /**
     * Starts the background load using the slot size found by getBitmapCount; nothing happens if
     * that size is not positive.
     */
    private void setPreBitmaps(int count) {
        BitmapSize bitmapSize = getBitmapSize();
        if (bitmapSize.getHeight() > 0 && bitmapSize.getWidth() > 0) {
            // Length of one slot. For example 10000 ms over 4 slots gives 2500, which
            // computeCounts divides each bean's duration by.
            final int avgDuration = (int) (duration / count);
            final int width = bitmapSize.getWidth();
            final int height = bitmapSize.getHeight();

            LruCache<Integer, BitmapAndSize> memoryCache;

            // Capacity is one eighth of the runtime's current total heap in KB, and each entry is
            // weighed by its own size field.
            final int totalMemoryKb = (int) (Runtime.getRuntime().totalMemory() / 1024);
            final int cacheSize = totalMemoryKb / 8;
            memoryCache = new LruCache<Integer, BitmapAndSize>(cacheSize) {
                @Override
                protected int sizeOf(Integer key, BitmapAndSize value) {
                    return value.size;
                }
            };

            // The producer runs on an IO thread while setPreBitmap runs on the main thread, so
            // preBitmaps is only touched there; the Disposable lets setData stop a load that is
            // still running.
            preBitmapDisposable = Observable.create(new BitmapProducer(beanList, avgDuration, count, width, height, memoryCache))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        setPreBitmap(bitmap);
                    });
        }
    }

    public float getSeekBarPosition() {
        return seekBarPosition;
    }


    /**
     * Picks the handle under the finger, with each hit zone widened by touchSlop on both sides.
     * The right handle is tested second, so it wins where the zones overlap.
     */
    private void handleClipDown(MotionEvent event) {
        float x = event.getX();

        // 检查是否在左侧滑块范围内
        if (x >= clipLeft - touchSlop && x <= clipLeft + handleWidth + touchSlop) {
            draggingLeft = true;
            draggingRight = false;
        }

        // 检查是否在右侧滑块范围内
        if (x >= clipRight - touchSlop && x <= clipRight + handleWidth + touchSlop) {
            draggingRight = true;
            draggingLeft = false;
        }
        // When the handles nearly touch, the choice goes by position: near the right end the left
        // handle is taken, and near the left end the right handle is taken, so the grabbed handle
        // still has room to move.
        if (clipRight - clipLeft <= touchSlop + handleWidth) {
            if (clipLeft >= getWidth() / 2 && draggingRight) {
                draggingLeft = true;
                draggingRight = false;
            }
            if (clipLeft < getWidth() / 2 && draggingLeft) {
                draggingLeft = false;
                draggingRight = true;
            }
        }

    }

    /**
     * The finger x becomes the dragged handle's left edge, clamped so the handles stay inside the
     * view and never overlap. The new range is reported with the same formula as
     * updateClipRunnable.
     */
    private void handleClipMove(MotionEvent event) {
        float x = event.getX();

        if (draggingLeft) {
            if (x <= 0)
                x = 0;
            // Keeps the left handle's right edge at or before the right handle's left edge.
            if (x + handleWidth >= clipRight)
                x = clipRight - handleWidth;
            clipLeft = (int) x;
            invalidate();
        }

        if (draggingRight) {
            if (x >= getWidth() - handleWidth)
                x = getWidth() - handleWidth;
            // The right handle cannot start before the left handle ends; if the finger goes
            // further left, it sits directly against the left handle at clipLeft + handleWidth.
            clipRight = (int) (x - handleWidth <= clipLeft ? clipLeft + handleWidth : x);
            invalidate();
        }

        if (draggingLeft || draggingRight) {
            int availableWidth = getWidth() - handleWidth * 2;

            if (clipListener != null) {
                clipListener.onClip(clipLeft / (float) availableWidth, (clipRight - handleWidth) / (float) availableWidth);

            }
        }
    }

    private void resetDraggingOnUp() {
        draggingLeft = false;
        draggingRight = false;
    }

    /**
     * onSeekStart is sent even when the width is 0; the position and onSeek need a laid-out width.
     */
    private void handleSeekDown(MotionEvent event, int width) {
        if (seekListener != null) {
            seekListener.onSeekStart();
        }
        if (width > 0) {
            // Touches past either edge are held at 0 or 1, the range setSeekBarPosition takes.
            seekBarPosition = Math.max(0, Math.min(1, event.getX() / width));
            if (seekListener != null) {
                // The second argument is false while the finger is down or moving and true only
                // from handleSeekUp.
                seekListener.onSeek(seekBarPosition, false);
            }
        }
        invalidate();
    }

    private void handleSeekMove(MotionEvent event, int width) {
        if (width > 0) {
            seekBarPosition = Math.max(0, Math.min(1, event.getX() / width));
            if (seekListener != null) {
                seekListener.onSeek(seekBarPosition, false);
            }
        }
        invalidate();
    }

    private void handleSeekUp(MotionEvent event, int width) {
        if (width > 0) {
            seekBarPosition = Math.max(0, Math.min(1, event.getX() / width));
            if (seekListener != null) {
                seekListener.onSeek(seekBarPosition, true);
            }
        }
        invalidate();
    }

    /**
     * Returns null for any index past the thumbnails loaded so far.
     */
    private Bitmap getPreBitmap(int index) {
        if (preBitmaps != null && index < preBitmaps.size()) {
            return preBitmaps.get(index);
        }
        return null;
    }

    /**
     * Null or empty lists and durations below 1 are ignored, and the current data stays. Otherwise
     * the thumbnails are reloaded and the transition list is rebuilt from the beans.
     */
    public void setData(List<RhythmBean> beanList, long duration) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }

        if (duration < 1) {
            return;
        }

        this.beanList = beanList;
        // The previous load, or its wait for a size, ends here so that only this data fills the
        // cleared list.
        removeCallbacks(preBitmapRunnable);
        if (preBitmapDisposable != null) {
            preBitmapDisposable.dispose();
        }
        preBitmaps.clear();
        lastLoadedIndex = -1;

        this.duration = duration;
        // One slot per bean, although computeCounts may give a bean several slots or none.
        this.segmentCount = beanList.size();
        post(preBitmapRunnable);

        // 处理过渡资源
        transResList.clear();

        for (RhythmBean bean : beanList) {
            transResList.add(bean.getTransRes());
        }
        // The last bean is followed by no gap, so its transition is dropped.
        transResList.remove(transResList.size() - 1); // 移除最后一个
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Also refreshes segmentWidth and segmentHeight for the current size before any slot is
        // placed.
        int bitmapCount = getBitmapCount();

        if (bitmapCount <= 0) {
            // View未准备好，跳过绘制
            return;
        }

        int width = getWidth();
        int height = getHeight();

        if (lastLoadedIndex == -1) {
            return;
        }

        for (int i = 0; i < bitmapCount; i++) {
            Bitmap bitmap = null;
            // Slots whose thumbnail has not arrived yet show the first thumbnail as a placeholder.
            if (i <= lastLoadedIndex) {
                bitmap = getPreBitmap(i);
            } else {
                bitmap = getPreBitmap(0);
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                int left = i * segmentWidth +  segmentSpacing * i;
                segmentRect.set(left, height / 6, left + segmentWidth, height * 5 / 6);

                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();

                // Takes the centred part of the bitmap that fits the slot, rounds its corners,
                // then scales it into segmentRect. For example, a 227x800 bitmap in a 227x200 slot
                // uses rows 300 to 500.
                int cropWidth = Math.min(segmentWidth, bitmapWidth);
                int cropHeight = Math.min(segmentHeight, bitmapHeight);
                canvas.drawBitmap(roundBitmap(Bitmap.createBitmap(bitmap, (bitmapWidth - cropWidth) / 2, (bitmapHeight - cropHeight) / 2, cropWidth, cropHeight)), null, segmentRect, paint);
            }
        }
        int iconSize = height / 2;
        for (int index = 0; index < transResList.size(); index++) {
            TransRes transRes = transResList.get(index);
            Rect transRect = transRes.getTransRect();
            if (transRect == null) {
                // Centres the icon on the gap after slot index. With 227px slots, 30px spacing and
                // a 150px icon, gap 0 is centred at 242, so left is 167; the rect is kept in the
                // TransRes and later draws reuse it.
                int left = segmentWidth *  (index + 1) + segmentSpacing *  (index + 1) - segmentSpacing / 2 - iconSize / 2;
                transRes.setTransRect(new Rect(left, height / 4, left + iconSize, height * 3 / 4));
            }
            if (transRes.getTransType() == TransRes.TransType.NO_TRANS) {
                canvas.drawBitmap(noTransBitmap, null, transRes.getTransRect(), paint);
            } else {
                canvas.drawBitmap(transBitmap, null, transRes.getTransRect(), paint);
            }
        }
        // The stroke is inset by half its width horizontally so it stays inside the view, and
        // vertically it surrounds the slot band.
        paint.setStrokeWidth(frameSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        int padding = frameSize / 2;
        frameRect.set(padding, height / 6 - padding, width - padding, height * 5 / 6 + padding);
        canvas.drawRect(frameRect, paint);

        // 更新 Paint 并绘制进度指针
        paint.setStyle(Paint.Style.FILL);
        if (control) {

            paint.setColor(seekPointColor);
            // Keeps the whole pointer inside the view. With width 1000, position 1.0 and pointer
            // width 6, left becomes 994 instead of 1000.
            int left = (int) (width * seekBarPosition) + seekPointWidth > width ? width - seekPointWidth : (int) (width * seekBarPosition);
            progressRect.set(left, 0, left + seekPointWidth, height);
            canvas.drawRect(progressRect, paint);
        } else {
            // The handle is as high as a slot, so its width is that height times the drawable's
            // width-to-height ratio, as in updateClipRunnable.
            handleWidth = (int)(segmentHeight * clipRatio);

            // Unplaced handles start at the two ends, so the whole strip is selected.
            if (clipLeft == -1)
                clipLeft = 0;
            if (clipRight == -1)
                clipRight = getWidth() - handleWidth;

            handleRect.set(clipLeft, height / 6, clipLeft + handleWidth, height * 5 / 6);
            if (clipLeftDrawable != null) {
                clipLeftDrawable.setBounds(handleRect);
                clipLeftDrawable.draw(canvas);
            }

            handleRect.set(clipRight, height / 6, clipRight + handleWidth, height * 5 / 6);
            if (clipRightDrawable != null) {
                clipRightDrawable.setBounds(handleRect);
                clipRightDrawable.draw(canvas);
            }

            // 绘制两边阴影
            paint.setColor(shadowColor);

            // 绘制左边阴影
            shadowRect.set(0, height / 6, clipLeft, height * 5 / 6);
            // Everything outside the handles is covered with the translucent shadow color.
            canvas.drawRect(shadowRect, paint);

            // 绘制右边阴影
            shadowRect.set(clipRight + handleWidth, height / 6, getWidth(), height * 5 / 6);
            canvas.drawRect(shadowRect, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        try {

            // A touch on a transition icon is handled first; otherwise the mode flag decides
            // between seeking and clipping. Any exception during handling is printed, and the
            // event still goes to the superclass.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (hitTransRes(event)) {
                        if (seekListener != null) {
                            seekListener.onTransClick(selectedTransIndex, false);
                        }
                        break;
                    }
                    if (control) {
                        handleSeekDown(event, width);
                        break;
                    }
                    handleClipDown(event);

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (hitTransRes(event)) {
                        if (seekListener != null) {
                            seekListener.onTransClick(selectedTransIndex, false);
                        }
                        break;
                    }
                    if (control) {
                        handleSeekMove(event, width);
                    } else {
                        handleClipMove(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (hitTransRes(event)) {
                        if (seekListener != null) {
                            // Only the release over an icon reports isDrop as true; down and move
                            // over an icon report false.
                            seekListener.onTransClick(selectedTransIndex, true);
                        }
                        break;
                    }
                    if (control) {
                        handleSeekUp(event, width);
                    } else {
                        resetDraggingOnUp();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (!control) {
                        resetDragging();
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        // The view is clickable from initAttributes, so the superclass keeps the gesture and later
        // move and up events still arrive.
        return super.onTouchEvent(event);
    }

    /**
     * Icon rects exist only after the first draw, so touches before that never hit an icon. The
     * first rect containing the point wins.
     */
    private boolean hitTransRes(MotionEvent event) {
        selectedTransIndex = -1;

        for (TransRes transRes : transResList) {

            if (transRes.getTransRect() != null) {
                if (event != null) {
                    boolean contains = transRes.getTransRect().contains((int) event.getX(), (int) event.getY());
                    if (contains) {

                        selectedTransIndex = transResList.indexOf(transRes);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns a new bitmap with the source's pixels and 15px rounded corners that are transparent.
     */
    private Bitmap roundBitmap(Bitmap bitmap) {
        Bitmap roundedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), 15, 15, paint);
        // SRC_IN keeps source pixels only where the opaque rounded rectangle was drawn, so the
        // yellow fill never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return roundedBitmap;
    }

    public void setActionListener(SeekListener seekListener) {
        this.seekListener = seekListener;
    }

    public void setClipListener(ClipListener clipListener) {
        this.clipListener = clipListener;
    }

    public void setSeekBarPosition(float seekBarPosition) {
        // Values outside 0 to 1 are ignored, and the pointer stays where it was.
        if (seekBarPosition < 0 || seekBarPosition > 1d) {
            return;
        }
        this.seekBarPosition = seekBarPosition;
        invalidate();
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }
}
