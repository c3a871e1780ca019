/*
 * Inflates an icon-and-label row into itself and fills the icon and text from the imageDrawable
 * and textName XML attributes of the ToolBarView styleable.
 */
package com.prirara.video.music.beat.rhythm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.zenrarel.libmusicbeat.R;
import com.zenrarel.libmusicbeat.binding.ToolBarViewBinding;

public class ToolBarView extends LinearLayout {
    public ToolBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bindAttributes(attrs);
    }

    private void bindAttributes(AttributeSet attrs) {
        ToolBarViewBinding binding = ToolBarViewBinding.inflate(LayoutInflater.from(getContext()), this, true);
        TypedArray attr = getContext().obtainStyledAttributes(attrs, R.styleable.ToolBarView);
        binding.imageView.setImageDrawable(attr.getDrawable(R.styleable.ToolBarView_imageDrawable));
        binding.textView.setText(attr.getString(R.styleable.ToolBarView_textName));
        // The TypedArray must be recycled after reading; an attribute left out of the XML yields a
        // null drawable or null text.
        attr.recycle();
    }
}
