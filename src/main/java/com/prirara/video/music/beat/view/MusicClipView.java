package com.prirara.video.music.beat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrarel.libmusicbeat.R;

import org.nordavia.lib.util.ScreenUtils;

/**
 * Draws looping bars of fixed heights with two draggable handles that select a range. leftX and
 * rightX are the left edges of the handles, in pixels. Ratios are measured against the working
 * width, which is the view width minus two handle widths.
 */
public class MusicClipView extends View {
    // fake amplitude
    private float[] barRatios = new float[] {0.3f, 0.45f, 0.15f, 0.3f, 0.6f, 0.15f, 0.3f, 0.45f, 0.6f};

    private Paint linePaint = new Paint();
    private Paint handlePaint = new Paint();

    private int startColor;
    private int endColor;

    /**
     * -1 means the handle is not placed yet. onDraw then puts the left handle at 0 and the right
     * handle at width - handleWidth.
     */
    private float leftX = -1;
    private float rightX = -1;

    private int lineSpacing;
    private float handleWidth;

    private Path path = new Path();
    private RectF rect = new RectF();
    private Paint fillPaint = new Paint();

    private int handleCorner, lineWidth;
    private float[] leftCorners, rightCorners;

    private boolean draggingLeft = false;
    private boolean draggingRight = false;
    float leftRatio, rightRatio, maxInterval;

    private OnRangeChangeListener listener;

    private int touchSlop;

    /**
     * Converts the stored ratios to pixels. If the view has no width yet, it re-posts itself every
     * 50 ms. Example: width 1000 and handleWidth 40 give a working width of 920. With leftRatio
     * 0.1, rightRatio 0.5 and maxIntervalRatio 0.2, leftX = 92 and maxInterval = 184. The gap
     * would be 368, so it is capped and rightX becomes 92 + 184 + 40 = 316.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (getWidth() > 0) {
                leftX = (getWidth() - 2 * handleWidth) * leftRatio;
                rightX = (getWidth() - 2 * handleWidth) * rightRatio + handleWidth;
                maxInterval                 = (getWidth() - 2 * handleWidth) * maxIntervalRatio ;
                // The gap between the handles is held to at most maxInterval by pulling the right
                // handle back.
                if ((rightX - (leftX + handleWidth)) >= maxInterval){
                    rightX = leftX + maxInterval + handleWidth;
                }
                invalidate();

                float workHandleSpace = getWidth() - 2 * handleWidth;
                if(listener != null){
                    // Reports 92/920 = 0.1 and (316 - 40)/920 = 0.3 for the example above.
                    listener.onRangeChanged(leftX / workHandleSpace, (rightX - handleWidth) / workHandleSpace, false);
                }
            } else {
                postDelayed(updateRunnable, 50);
            }
        }
    };

    /**
     * The default of 2 caps the gap at twice the working width, so it never binds. maxInterval
     * itself stays 0 until updateRunnable runs, so setRange should come before any drag.
     */
    float       maxIntervalRatio = 2f;



    public MusicClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MusicClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Being clickable makes View.onTouchEvent consume ACTION_DOWN, so this view keeps
        // receiving the MOVE and UP events that follow.
        setClickable(true);

        startColor = context.getResources().getColor(R.color.line_c_1);
        endColor = context.getResources().getColor(R.color.line_c_2);

        lineSpacing = (int) context.getResources().getDimension(R.dimen.line_space);
        handleWidth = context.getResources().getDimension(R.dimen.handle_width);
        handleCorner = (int) context.getResources().getDimension(R.dimen.handle_corner);
        lineWidth = (int) context.getResources().getDimension(R.dimen.line_width);

        touchSlop   = ScreenUtils.dip2px(getContext(), 10f);

        // Only the outer side of each handle is rounded, so the two handles frame the range like
        // brackets.
        leftCorners = new float[] {
                handleCorner, handleCorner,             // Top left radius in px
                0.f, 0.f,           // Top right radius in px
                0.f, 0.f,         // Bottom right radius in px
                handleCorner, handleCorner                                       // Bottom left radius in px
        };
        rightCorners = new float[] {
                0.f, 0.f,             // Top left radius in px
                handleCorner, handleCorner,           // Top right radius in px
                handleCorner, handleCorner,         // Bottom right radius in px
                0.f, 0.f                                       // Bottom left radius in px
        };

        linePaint.setStrokeWidth(lineWidth);
        handlePaint.setStrokeWidth(lineWidth);

        linePaint.setDither(true);
        handlePaint.setDither(true);
        fillPaint.setDither(true);

        linePaint.setAntiAlias(true);
        handlePaint.setAntiAlias(true);
        fillPaint.setAntiAlias(true);

        linePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * minRatio and maxRatio are fractions of the working width. An intervalRatio of zero or less
     * keeps the previous cap, and values above 1 are clamped to 1. Posting defers the pixel
     * conversion until layout.
     */
    public void setRange(float minRatio, float maxRatio, float intervalRatio){
        leftRatio = minRatio;
        rightRatio = maxRatio;
        if(intervalRatio > 0){
            maxIntervalRatio    = intervalRatio > 1.0f? 1.0f : intervalRatio;
        }
        post(updateRunnable);
    }


    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            linePaint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, endColor, Shader.TileMode.CLAMP));
            int height = getHeight();
            int i = 0;
            // startX equals endX, so each bar is a vertical line, centred vertically and spaced
            // lineSpacing px apart. lineSpacing must be positive or this loop never ends.
            for(int startX = 0, endX = 0; startX <= getWidth(); startX+= lineSpacing, endX+= lineSpacing) {
                int barHeight = (int) (getHeight() * barRatios[i]);
                int startY = (height - barHeight) / 2;
                canvas.drawLine(startX, startY, endX, startY + barHeight, linePaint);
                i++;
                if (i >= barRatios.length) {
                    i = 0;
                }
            }

            if (leftX == -1) {
                leftX = 0;
            }
            if (rightX == -1) {
                rightX = getWidth() - handleWidth;
            }

            // The top and bottom borders run between the handles. They are inset by half the
            // stroke so the full width stays inside the view.
            handlePaint.setShader(new LinearGradient(leftX + handleWidth, lineWidth / 2f,  rightX, lineWidth / 2f, endColor, startColor, Shader.TileMode.CLAMP));
            canvas.drawLine(leftX + handleWidth, lineWidth / 2f, rightX, lineWidth / 2f, handlePaint);

            handlePaint.setShader(new LinearGradient(leftX + handleWidth, getHeight() - lineWidth / 2f, rightX, getHeight() - lineWidth / 2f, endColor, startColor, Shader.TileMode.CLAMP));
            canvas.drawLine(leftX + handleWidth, getHeight() - lineWidth / 2f, rightX, getHeight() - lineWidth / 2f, handlePaint);

            // A gradient from one colour to the same colour is a solid fill.
            fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), endColor, endColor, Shader.TileMode.CLAMP));
            path.reset();
            rect.set(leftX, 0, leftX + handleWidth, getHeight());
            path.addRoundRect(rect, leftCorners, Path.Direction.CW);
            canvas.drawPath(path, fillPaint);

            fillPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), startColor, startColor, Shader.TileMode.CLAMP));
            path.reset();
            rect.set(rightX, 0, rightX + handleWidth, getHeight());
            path.addRoundRect(rect, rightCorners, Path.Direction.CW);
            canvas.drawPath(path, fillPaint);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                // Each handle's hit area is widened by touchSlop on both sides. When both areas
                // match, the right handle wins because it is tested second.
                if(x >= leftX - touchSlop && x <= leftX + handleWidth + touchSlop){
                    draggingLeft    = true;
                    draggingRight   = false;
                }

                if(x >= rightX - touchSlop && x <= rightX + handleWidth + touchSlop){
                    draggingRight   = true;
                    draggingLeft    = false;
                }

                // When both handles are touching, grab the one that still has room to move
                boolean touching   = ((int)(rightX - leftX)) <= (handleWidth + touchSlop);
                // In the right half, only the left handle can widen the gap, so it takes the
                // touch. The next block does the reverse in the left half.
                if(leftX >= getWidth() / 2 && touching && draggingRight  ){
                    draggingLeft                    = true;
                    draggingRight                   = false;
                }

                if(leftX < getWidth() / 2 &&  touching && draggingLeft){
                    draggingRight                   = true;
                    draggingLeft                    = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:

                x       = event.getX();
                if(draggingLeft){
                    // The left handle is clamped to [0, rightX - handleWidth]. If the gap reaches
                    // maxInterval, the right handle is dragged along with it.
                    leftX = x > 0? x : 0;
                    if(leftX + handleWidth >= rightX){
                        leftX  = rightX - handleWidth;
                    }
                    if((rightX - (leftX + handleWidth)) >= maxInterval){
                        rightX = leftX + maxInterval + handleWidth;
                    }

                    invalidate();
                }
                if(draggingRight){
                    // The right handle is clamped to [leftX + handleWidth, width - handleWidth].
                    // If the gap reaches maxInterval, the left handle follows it.
                    rightX  = x < (getWidth() - handleWidth)? x : (getWidth() - handleWidth);

                    if(rightX - handleWidth <= leftX){
                        rightX  = leftX + handleWidth;
                    }

                    if((rightX - (leftX + handleWidth)) >= maxInterval ){
                        leftX = rightX - maxInterval - handleWidth;
                    }
                    invalidate();
                }

                if(draggingLeft || draggingRight){
                    float workHandleSpace   = getWidth() - 2 * handleWidth;
                    if(listener != null){
                        listener.onRangeChanged(leftX / workHandleSpace, (rightX - handleWidth) / workHandleSpace, false);
                    }
                }
                break;
            // Only ACTION_UP sends isFinal = true. ACTION_CANCEL ends the drag without reporting.
            case MotionEvent.ACTION_UP:
                if(draggingLeft || draggingRight){
                    float workHandleSpace   = getWidth() - 2 * handleWidth;
                    if(listener != null){
                        listener.onRangeChanged(leftX / workHandleSpace, (rightX - handleWidth) / workHandleSpace,true);
                    }
                }
                draggingLeft    = false;
                draggingRight   = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                draggingLeft    = false;
                draggingRight   = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setListener(OnRangeChangeListener listener){
        this.listener   = listener;
    }

    /**
     * Ratios are fractions of the view width minus two handle widths. isFinal is true only when
     * the finger lifts.
     */
    public interface OnRangeChangeListener{
        void onRangeChanged(float minRatio, float maxRatio, boolean isFinal);
    }
}
