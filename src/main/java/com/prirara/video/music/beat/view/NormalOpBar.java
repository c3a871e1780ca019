/*
 * Base panel that inflates a shared layout holding a title bar and a content frame, and leaves the
 * title text and the back and confirm actions to subclasses. Every constructor runs init, which
 * inflates the layout into this view and then binds the title bar. A subclass that overrides init
 * must therefore call super.init before it uses getContentView or addContent. Each touch-down
 * reaches the onUserTouch hook before any child sees it, and dismiss detaches the panel from its
 * parent.
 */
package com.prirara.video.music.beat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.zenrarel.libmusicbeat.R;
import com.prirara.video.music.beat.rhythm.view.TitleBarView;

import java.util.Random;

public abstract class NormalOpBar extends RelativeLayout{


    private FrameLayout        contentView;



    public NormalOpBar(Context context) {
        super(context);
        init(context);
    }

    public NormalOpBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NormalOpBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The added view fills the content frame and is centred in it; repeated calls stack views in
     * the same frame.
     */
    public void addContent(View contentView){
        FrameLayout.LayoutParams params   = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        params.gravity      = Gravity.CENTER;
        this.contentView.addView(contentView, params);
    }

    protected void bindViews(){
        contentView                     = findViewById(R.id.content_view);
        TitleBarView                    titleBar    = findViewById(R.id.title_bar);
        titleBar.setTitleName(getTitle());
        titleBar.setListener(new TitleBarView.TitleBarListener() {
            @Override
            public void onCancel() {
                onBack();
            }

            @Override
            public void onConfirm() {
                NormalOpBar.this.onConfirm();
            }
        });

        // In Android, setting a null click listener still marks the view clickable. Touches on
        // empty parts of the panel are consumed here instead of reaching views behind it.
        setOnClickListener(null);
    }



    protected abstract String getTitle();

    protected abstract void onBack();

    protected abstract void onConfirm();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so the comparison sees only the plain action code.
        int action      = event.getAction() & MotionEvent.ACTION_MASK;
        if(action == MotionEvent.ACTION_DOWN) {
            onUserTouch();
        }
        return super.dispatchTouchEvent(event);
    }

    protected void onUserTouch() {
    }

    protected void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.normal_op_bar_view, this, true);
        bindViews();
    }

    public FrameLayout getContentView() {
        return contentView;
    }


    public void dismiss() {
        // Does nothing while the panel has no parent.
        if (getParent() != null) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, getHeight());
            animation.setDuration(300);
            startAnimation(animation);
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * An empty magic_color array makes nextInt throw IllegalArgumentException.
     */
    protected int getRandomColor(){
        int[] colorResList = getResources().getIntArray(R.array.magic_color);
        Random random = new Random();
        return colorResList[random.nextInt(colorResList.length)];
    }
}
