/*
 * A centred yes/no confirmation dialog. The constructor stores the message and listener. onCreate
 * then builds the views from them, so both must be set before the dialog is first shown. Either
 * button dismisses the dialog, and only the yes button notifies the listener.
 */
package com.prirara.video.music.beat.store.gif;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenrarel.libmusicbeat.R;

import org.nordavia.lib.util.ScreenUtils;

public class ConfirmDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private String message;
    private OnConfirmListener listener;
    private View yesButton;
    private View noButton;


    /**
     * Applies only the dialog style. The public constructor calls this one first and then fills in
     * the listener and message.
     */
    protected ConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    public ConfirmDialog(OnConfirmListener listener, Context context, String message) {
        this(context);
        this.listener = listener;
        this.message = message;
    }

    private void setupViews() {
        View content = View.inflate(getContext(), R.layout.layout_draft_app_dialog, null);
        yesButton = content.findViewById(R.id.d_d_yes);
        noButton = content.findViewById(R.id.d_d_no);
        TextView textView = content.findViewById(R.id.d_text_msg);
        // A null or empty message keeps the text already defined in the layout.
        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
        }
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noButton.setSelected(true);
                dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesButton.setSelected(true);
                // The dialog is dismissed before onConfirm runs. With a null listener, yes behaves
                // like no.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        // The content must be set before the window attributes are changed. The dialog spans the
        // full screen width and dims what is behind it to 0.8.
        setContentView(content);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        // Full screen width.
        params.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(params);
        // Closing with back or an outside touch dismisses the dialog without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

}
