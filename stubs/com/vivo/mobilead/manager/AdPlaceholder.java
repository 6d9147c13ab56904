// Stand-in for the vivo ad SDK (an ad service), which can't be had here.
// What every stand-in ad shows: a solid coloured block with the word "Ad". Callbacks go
// through the main looper, as the real SDK's do.
package com.vivo.mobilead.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {
    public static final int SPLASH = 0xFF1A237E;
    public static final int BANNER = 0xFF00695C;
    public static final int INTERSTITIAL = 0xFF4A148C;
    public static final int VIDEO_INTERSTITIAL = 0xFFBF360C;
    public static final int REWARD_VIDEO = 0xFF1B5E20;

    private AdPlaceholder() {
    }

    public static TextView view(Context context, int color) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        view.setMinHeight(150);
        view.setMinWidth(600);
        view.setBackgroundColor(color);
        return view;
    }

    /**
     * Shows the placeholder in a dialog; closing the dialog calls onClose.
     */
    public static void showDialog(Activity activity, int color, DialogInterface.OnDismissListener onClose) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view(activity, color))
                .setPositiveButton("Close", null)
                .create();
        dialog.setOnDismissListener(onClose);
        dialog.show();
    }

    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
