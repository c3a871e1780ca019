/*
 * Inflates an editor layout holding a ShowTextStickerView, a font row and a Done button, and
 * starts hidden. addText clears the field, rebuilds the font row from the static typeface list and
 * shows the view with the soft keyboard. Done hides the keyboard and the view, then, unless the
 * text is blank, builds a sticker from it and passes it to the listener's onTextFinished. The
 * typeface list is shared by every instance and must be set, through setTfList or
 * InstaTextHelper.init, before addText for the row to show any fonts.
 */
package org.nordavia.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.libmusicbeat.R;

import org.nordavia.lib.sticker.core.Sticker;

import java.util.List;

/**
 * The text editor over the video. addText shows a text field with a row of fonts; Done hides it
 * and, when a text was typed, hands a text sticker to the listener's onTextFinished.
 */
public class DMInstaTextView3 extends FrameLayout {
    /**
     * Static, so one call sets the fonts for every editor; null leaves the font row empty.
     */
    private static List<Typeface> tfList;

    private final ShowTextStickerView showTextView;
    private final LinearLayout fontRow;
    private FinishAddTextListener finishListener;

    public DMInstaTextView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_insta_text_edit, this, true);
        showTextView = findViewById(R.id.insta_text_edit);
        fontRow = findViewById(R.id.insta_text_fonts);
        findViewById(R.id.insta_text_done).setOnClickListener(v -> finishText());
        setVisibility(GONE);
    }

    public static void setTfList(List<Typeface> list) {
        tfList = list;
    }

    static List<Typeface> getTfList() {
        return tfList;
    }

    public void setFinishAddTextCall(FinishAddTextListener listener) {
        this.finishListener = listener;
    }

    public ShowTextStickerView getShowTextView() {
        return showTextView;
    }

    /**
     * Opens the editor on an empty field in the first font.
     */
    public void addText() {
        showTextView.setText("");
        // Stays only when the list is null or empty; otherwise fillFontRow's click on the first
        // entry replaces it.
        showTextView.setTypeface(Typeface.DEFAULT);
        fillFontRow();
        setVisibility(VISIBLE);
        // Focus comes first, so the keyboard opens on this field.
        showTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(showTextView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void fillFontRow() {
        // Cleared on each call, so repeated addText calls do not pile up duplicate entries.
        fontRow.removeAllViews();
        if (tfList == null) {
            return;
        }
        for (final Typeface typeface : tfList) {
            TextView fontView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_insta_text_font, fontRow, false);
            fontView.setTypeface(typeface);
            fontView.setOnClickListener(v -> {
                showTextView.setTypeface(typeface);
                for (int i = 0; i < fontRow.getChildCount(); i++) {
                    // Marks only the tapped entry as selected and clears the others.
                    fontRow.getChildAt(i).setSelected(fontRow.getChildAt(i) == v);
                }
            });
            fontRow.addView(fontView);
        }
        if (fontRow.getChildCount() > 0) {
            // Applies the first font and marks its entry, as if it had been tapped.
            fontRow.getChildAt(0).performClick();
        }
    }

    private void finishText() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(showTextView.getWindowToken(), 0);
        }
        setVisibility(GONE);
        // Whitespace-only text closes the editor without making a sticker.
        if (showTextView.getText().toString().trim().isEmpty()) {
            return;
        }
        Sticker sticker = showTextView.createTextSticker();
        // Without a listener, the sticker is built and then dropped.
        if (finishListener != null) {
            finishListener.onTextFinished(sticker);
        }
    }

    public interface FinishAddTextListener {
        void onTextChanged(Sticker sticker);

        void onTextFinished(Sticker sticker);
    }
}
