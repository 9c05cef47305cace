/*
 * Runs a toast or a debug log on a new background thread for each call. For a toast, the thread
 * prepares its own Looper, shows the toast and loops until a hide callback quits the loop, so the
 * thread ends once the toast is gone.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastInNewThread(final Context context, final String message, final int time){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Toast.makeText needs a Looper on the calling thread; a plain thread without
                // prepare() would throw here.
                Looper.prepare();
                // With a null context the loop never starts, and the thread ends at once.
                if(null != context){
                    Toast toast = Toast.makeText(context, message, time);
                    // the loop serves the toast until it is hidden, then ends
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        toast.addCallback(new Toast.Callback() {
                            @Override
                            public void onToastHidden() {
                                Looper.myLooper().quitSafely();
                            }
                        });
                    } else {
                        // Before Android 11 there is no Toast.Callback, so the toast view
                        // detaching from its window serves as the hidden signal.
                        toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {
                                Looper.myLooper().quitSafely();
                            }
                        });
                    }
                    toast.show();
                    // Blocks this thread until quitSafely runs from one of the callbacks above.
                    Looper.loop();
                }
            }
        }.start();
    }
    public static void showLogInNewThread(final String tag, final String msg){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Each call starts its own thread, so lines from several quick calls may reach the
                // log out of call order.
                Log.d(tag,msg);
            }
        }.start();
    }
}
