/*
 * Shows a centred yes/no dialog built from R.layout.layout_app_dialog and reports the choice to a
 * ConfirmListener. The view is built in onCreate, so the buttons are wired when the dialog is
 * first shown. Each button dismisses the dialog first and then calls the listener.
 */
package com.prirara.video.music.beat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zenrarel.libmusicbeat.R;

import org.nordavia.lib.util.ScreenUtils;

public class ConfirmDialog extends Dialog {

    /**
     * Stays null when the protected constructor is used, which is why the click handlers check for
     * it.
     */
    private ConfirmListener listener;

    protected ConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
    }
    public ConfirmDialog(ConfirmListener listener, Context context) {
        this(context);
        this.listener = listener;
    }
    private void initView() {
        setContentView(R.layout.layout_app_dialog);
        findViewById(R.id.d_d_no).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.cancel();
        });
        findViewById(R.id.d_d_yes).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onConfirm();
        });
        // The dim amount and width are set on the layout params and only take effect through
        // setAttributes. The dialog spans the full screen width.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.8f;
        window.setGravity(Gravity.CENTER);
        lp.width = ScreenUtils.getScreenWidth(getContext());
        window.setAttributes(lp);
        // A back press or an outside touch closes the dialog without going through the click
        // handlers, so neither listener method runs then.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    public interface ConfirmListener {
        void onConfirm();
        void cancel();
    }

}
