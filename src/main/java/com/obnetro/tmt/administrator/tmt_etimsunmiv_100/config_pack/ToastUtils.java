package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class ToastUtils {
    public static void showToastInNewThread(final Context context, final String message, final int time){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Looper.prepare();
                if(null != context){
                    Toast.makeText(context, message, time).show();
                }
                Looper.loop();
            }
        }.start();
    }
    public static void showLogInNewThread(final String tag, final String msg){
        new Thread(){
            @Override
            public void run() {
                super.run();
                Log.d(tag,msg);
            }
        }.start();
    }
}
