package com.prirara.video.music.beat.view;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.zenrarel.libmusicbeat.R;

/**
 * Text painted with a left-to-right gradient from line_c_1 to line_c_2 over the width of its
 * current text.
 */
public class LinearGradientTextView extends AppCompatTextView {
    public LinearGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Spans the gradient over the text set now, so it is called after each setText.
     */
    public void refreshGradient() {
        float width = getPaint().measureText(getText().toString());
        getPaint().setShader(new LinearGradient(0, 0, Math.max(width, 1), 0,
                ContextCompat.getColor(getContext(), R.color.line_c_1),
                ContextCompat.getColor(getContext(), R.color.line_c_2), Shader.TileMode.CLAMP));
        invalidate();
    }
}
