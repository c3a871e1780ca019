/*
 * Puts a DMInstaTextView3 in an activity and records each sticker passed to onTextFinished. The
 * view's static font list is reset to null before and after each test, so fonts from earlier tests
 * do not carry over. One test loads a font and turns typed text into a sticker. The other shows
 * that blank text makes no sticker and that the next text starts empty.
 */
package org.nordavia.instatextview.textview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarel.libmusicbeat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.sticker.core.Sticker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The Text job: addText opens the field, Done turns the typed text into a text sticker.
 */
@RunWith(RobolectricTestRunner.class)
public class DMInstaTextView3Test {
    private Activity activity;
    private DMInstaTextView3 textView;
    /**
     * Only onTextFinished adds to this list; onTextChanged is ignored.
     */
    private final List<Sticker> finished = new ArrayList<>();

    @Before
    public void setUp() {
        // The font list is static: editor tests that ran before leave theirs.
        DMInstaTextView3.setTfList(null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        textView = new DMInstaTextView3(activity, null);
        activity.setContentView(textView);
        textView.setFinishAddTextCall(new DMInstaTextView3.FinishAddTextListener() {
            @Override
            public void onTextChanged(Sticker sticker) {
            }

            @Override
            public void onTextFinished(Sticker sticker) {
                finished.add(sticker);
            }
        });
    }

    @After
    public void tearDown() {
        // Resets the font list again, so the fonts this test loaded do not reach later tests.
        DMInstaTextView3.setTfList(null);
    }

    @Test
    public void typedTextBecomesATextStickerInTheChosenAssetFont() {
        // Expected to fill the static font list with exactly one typeface.
        InstaTextHelper.init(activity);
        assertEquals(1, DMInstaTextView3.getTfList().size());

        assertEquals(View.GONE, textView.getVisibility());
        textView.addText();
        // Runs any work addText posted to the main looper before the visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, textView.getVisibility());
        LinearLayout fonts = textView.findViewById(R.id.insta_text_fonts);
        assertEquals(1, fonts.getChildCount());
        // assertSame requires the field to use the very Typeface object held in the list, not an
        // equal copy.
        assertSame(DMInstaTextView3.getTfList().get(0), textView.getShowTextView().getTypeface());

        textView.getShowTextView().setText("Hello");
        textView.findViewById(R.id.insta_text_done).performClick();

        assertEquals(View.GONE, textView.getVisibility());
        assertEquals(1, finished.size());
        assertNotNull(finished.get(0).getBitmap());
        assertTrue(finished.get(0).getWidth() > 0);
    }

    @Test
    public void blankTextMakesNoStickerAndANewTextStartsEmpty() {
        textView.addText();
        // Text that is only spaces counts as blank, so Done hides the view and makes no sticker.
        textView.getShowTextView().setText("   ");
        textView.findViewById(R.id.insta_text_done).performClick();
        assertEquals(0, finished.size());
        assertEquals(View.GONE, textView.getVisibility());

        textView.addText();
        assertEquals("", textView.getShowTextView().getText().toString());
        // setUp left the font list null and nothing loaded fonts in this test, so no font rows are
        // added.
        assertEquals(0, ((LinearLayout) textView.findViewById(R.id.insta_text_fonts)).getChildCount());
    }
}
