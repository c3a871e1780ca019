/*
 * Shows toasts. Below Android O, it wraps each toast's internal message handler so that exceptions
 * thrown while its messages are dispatched are caught and printed instead of propagating.
 */
package com.prirara.video.music.beat.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastCompat {

    private static Field handlerField;
    private static Field toastTnField;

    static {
        // Looks up Toast's private mTN field and that object's mHandler field once. If either
        // lookup fails, the missing field stays null, replaceToastHandler fails inside its own
        // catch, and the toast is shown without the wrapper.
        try {
            toastTnField = Toast.class.getDeclaredField("mTN");
            toastTnField.setAccessible(true);

            handlerField = toastTnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void replaceToastHandler(Toast toast) {
        try {
            Object tn = toastTnField.get(toast);
            Handler originalHandler = (Handler) handlerField.get(tn);

            handlerField.set(tn, new SafeToastHandler(originalHandler));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Toast toast = Toast.makeText(context, text, duration);
            replaceToastHandler(toast);
            toast.show();
        } else {
            Toast toast = Toast.makeText(context, text, duration);
            toast.show();
        }
    }

    private static class SafeToastHandler extends Handler {

        private Handler delegate;

        public SafeToastHandler(Handler delegate) {
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // super.dispatchMessage either runs a posted Runnable or calls handleMessage
                // below, which forwards to the original handler. The toast therefore behaves as
                // before, except that its exceptions are swallowed.
                super.dispatchMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            delegate.handleMessage(msg);
        }
    }
}
