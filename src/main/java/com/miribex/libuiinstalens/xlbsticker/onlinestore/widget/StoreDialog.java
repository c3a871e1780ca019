package com.miribex.libuiinstalens.xlbsticker.onlinestore.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The online store's dialog, in the theme it is given.
 */
public class StoreDialog extends Dialog {
    public StoreDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
