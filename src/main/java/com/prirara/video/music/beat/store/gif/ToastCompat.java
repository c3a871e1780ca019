package com.prirara.video.music.beat.store.gif;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.Keep;

import java.lang.reflect.Field;

/**
 * Reuses one Toast across calls and wraps its internal handler so exceptions thrown while it
 * dispatches messages are swallowed.
 */
@Keep
public class ToastCompat {
    private Toast mToast;

    private static Field sField_TN;
    private static Field sField_TN_Handler;

    static {
        try {
            sField_TN = Toast.class.getDeclaredField("mTN");
            sField_TN.setAccessible(true);
            sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
            sField_TN_Handler.setAccessible(true);
        } catch (Exception e) {
        }
    }

    private ToastCompat() {
    }

    public static ToastCompat getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: the instance is created on the first getInstance() call, under the JVM's
     * class-initialisation lock.
     */
    private static class InstanceHolder {
        static final ToastCompat INSTANCE = new ToastCompat();
    }

    /**
     * Wraps the toast's handler; called once, when the shared toast is made.
     */
    private static void hook(Toast toast) {
        try {
            Object tn = sField_TN.get(toast);
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            sField_TN_Handler.set(tn, new ToastHandler(preHandler));
        } catch (Exception e) {
        }
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The resource id of the string to show.
     * @param duration How long to display the message.  Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    public static Toast makeText(Context context, int text, int duration) {
        // The resource id is resolved with this context, not the one kept by the shared toast.
        String textString = context.getString(text);
        return getInstance().showToast(context, textString, duration);
    }

    /**
     * Make a standard toast that just contains a text view.
     *
     * @param context  The context to use.  Usually your {@link android.app.Application}
     *                 or {@link android.app.Activity} object.
     * @param text     The text to show.  Can be formatted text.
     * @param duration How long to display the message.  Either {@link Toast#LENGTH_SHORT} or
     *                 {@link Toast#LENGTH_LONG}
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return getInstance().showToast(context, text, duration);
    }

    /**
     * Only the first call's context and duration are used; later calls just replace the text.
     * Nothing is shown here, so the caller must still call show().
     */
    public Toast showToast(Context context, CharSequence text, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, duration);
            hook(mToast);
        } else {
            mToast.setText(text);
        }
        return mToast;
    }

    /**
     * Created on the thread calling showToast, so it binds to that thread's looper.
     */
    public static class ToastHandler extends Handler {
        private Handler target;

        public ToastHandler(Handler handler) {
            target = handler;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // super.dispatchMessage routes to handleMessage below, which runs the original
            // handler's logic.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }

}
