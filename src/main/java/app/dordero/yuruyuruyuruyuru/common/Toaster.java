/*
 * Shows custom-layout toasts from any thread. Each method inflates its view and sets the text on
 * the calling thread. It then posts creation of the Toast to a Handler on the main looper, where
 * the Toast gets the view, duration and gravity and is shown. showToastSimply and showToast pick
 * the error or default layout by isAlert; showToastSub uses a separate layout placed at the top or
 * bottom. The error helpers read a title and message from string resources and pass them to
 * showToast as an alert.
 */
package app.dordero.yuruyuruyuruyuru.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.dordero.yuruyuruyuruyuru.R;

public class Toaster {

    public static void showToastSimply(final Context context, final String title, boolean isAlert) {
        //ローダーの取得
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //ニュートラルはdefaultを、ネガティブはエラー用を表示
        final View v;
        // Both layouts must contain error_text_title and error_text_message, since the lookups
        // below run for either choice.
        if (isAlert) {
            v = inflater.inflate(R.layout.toast_error, null);
        } else {
            v = inflater.inflate(R.layout.toast_default, null);
        }

        ((TextView) v.findViewById(R.id.error_text_title)).setText(title);

        //内容は、表示しない
        v.findViewById(R.id.error_text_message).setVisibility(View.GONE);

        // The Runnable captures the inflated view, and posting to the main looper lets a worker
        // thread request a toast that is created only when the main thread runs it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                final Toast toast = new Toast(context);

                toast.setView(v);
                // Short and centered, with the message line hidden above.
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        });
    }

    public static void showToastSub(final Context context, final String message, final boolean isBottom) {
        //ローダーの取得
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.toast_sub, null);
        ((TextView) v.findViewById(R.id.error_text_title)).setText(message);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Toast toast = new Toast(context);
                toast.setView(v);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The offset from the chosen edge is the sw600_48 dimension in pixels, truncated
                // from float to int by the cast.
                if (isBottom) {
                    toast.setGravity(Gravity.BOTTOM, 0, (int) context.getResources().getDimension(R.dimen.sw600_48));
                } else {
                    toast.setGravity(Gravity.TOP, 0, (int) context.getResources().getDimension(R.dimen.sw600_48));
                }

                toast.show();
            }
        });
    }

    public static void showToast(final Context context, final String title, final String message, boolean isAlert) {

        //ローダーの取得
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //ニュートラルはdefaultを、ネガティブはエラー用を表示
        final View v;
        if (isAlert) {
            v = inflater.inflate(R.layout.toast_error, null);
        } else {
            v = inflater.inflate(R.layout.toast_default, null);
        }

        ((TextView) v.findViewById(R.id.error_text_title)).setText(title);
        ((TextView) v.findViewById(R.id.error_text_message)).setText(message);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {

                final Toast toast = new Toast(context);

                toast.setView(v);
                // Unlike the other two methods, the title-and-message version stays on screen for
                // LENGTH_LONG.
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);

                toast.show();
            }
        });
    }

    /**
     * Save, load and backup messages share the file I/O error title, and each is shown as an alert
     * through showToast.
     */
    public static void showSaveError(final Context context) {
        final String title = context.getString(R.string.msg_fileio_error_title);
        final String message = context.getString(R.string.msg_save_error);
        showToast(context, title, message, true);
    }

    public static void showLoadError(final Context context) {
        final String title = context.getString(R.string.msg_fileio_error_title);
        final String message = context.getString(R.string.msg_load_error);
        showToast(context, title, message, true);
    }

    public static void showLoadBackup(final Context context) {
        final String title = context.getString(R.string.msg_fileio_error_title);
        final String message = context.getString(R.string.msg_load_backup);
        showToast(context, title, message, true);
    }

    /**
     * Server and data errors each use their own title resource.
     */
    public static void showServerError(final Context context) {
        final String title = context.getString(R.string.msg_server_error_title);
        final String message = context.getString(R.string.msg_server_error);
        showToast(context, title, message, true);
    }

    public static void showDataError(final Context context) {
        final String title = context.getString(R.string.msg_data_error_title);
        final String message = context.getString(R.string.msg_data_error);
        showToast(context, title, message, true);
    }
}
