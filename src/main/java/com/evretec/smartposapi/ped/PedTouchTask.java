/*
 * Runs a background thread that polls the PED touch-screen PIN state every 30 ms and turns each
 * report into OperationPedListener callbacks. The first status byte picks the branch. Entry
 * progress is echoed as '*' or backspace events, while cancel, confirm, timeout and unknown states
 * end the loop after switching touch PIN mode off through SafetyPed. On confirm, dispatchResult
 * sends the report to handlePlainPin or handleEncryptedPin depending on the encrypted flag.
 * Another thread stops the polling with cancel, which only sets a volatile flag that run and the
 * result handlers check before most callbacks.
 */
package com.evretec.smartposapi.ped;

import android.content.Context;
import android.util.Log;

import com.evretec.exception.PINPADException;
import com.evretec.utils.HexUtil;
import com.evretec.utils.StringUtil;

class PedTouchTask extends Thread {

    private static final String TAG = PedTouchTask.class.getSimpleName();
    /** 上下文环境 **/
    private Context context = null;
    /** 密钥索引 **/
    private int keyIndex = 1;
    /**
     * Passed unchanged as the PAN mode argument of Ped.encryptPin.
     */
    private int panFlags = 3;

    /** 密钥类型 **/
    private int keysType = 4;
    /** DES类型 **/
    private byte desType = 0x01;
    /** 主账号 **/
    private String pan = null;
    /** 随机数 **/
    private byte[] random = null;
    /** 是否加密 **/
    private boolean encrypted = false;
    /** 是否联机 **/
    private boolean isOnline = false;
    /** PED操作监听器 **/
    private OperationPedListener listener = null;
    /** 输入环节线程被停止标记 **/
    private volatile boolean stopped = false;

    /**
     * Digit count from the last progress report. If it is zero at confirm, both result handlers
     * send onConfirm with the flag true instead of reading or encrypting a PIN.
     */
    private int pinLength = 0;
    /** 输入PIN码的长度 **/
    protected int inputCount = 0;

    /**
     * Written by cancel on another thread and volatile so the polling thread sees it. Unlike
     * stopped, it also suppresses callbacks.
     */
    private volatile boolean cancelled = false;

    public PedTouchTask(Context context,
                      int keyIndex, int panFlags,
                      int keysType, byte desType, String pan, byte[] random,
                      boolean encrypted, boolean isOnline,
                      OperationPedListener listener) {
        this.context = context;
        this.keyIndex = keyIndex;
        this.panFlags = panFlags;
        this.keysType = keysType;
        this.desType = desType;
        this.pan = pan;
        this.random = random;
        this.encrypted = encrypted;
        this.isOnline = isOnline;
        this.listener = listener;
    }

    /**
     * Only raises the flag. It sends no callback and does not reset touch PIN mode; run returns at
     * its next isCancelled check.
     */
    public void cancel(){
        Log.d(TAG, "TouchPinAsynTask.cancel()");
        cancelled = true;
    }


    @Override
    public void run() {
        byte[] date;
        // The terminal branches set stopped before their break, so the loop also ends when that
        // break is skipped because the listener is null or cancel was called.
        while (!stopped) {
            try {
                if (isCancelled()) return;

                // Null reports and reports shorter than three bytes are ignored and polled again
                // after the sleep. date[0] is the status and date[1] the digit count.
                if ((date = Ped.getInstance().getTouchScreenState()) != null && date.length >= 3) {
                    int byte0 = date[0];
                    byte flag = date[2];
                    byte mPinlengh = date[1];

                    // 0: 输入中, 4: 已达到最大个数
                    if (byte0 == 0 || byte0 == 4) {
                        // Example: inputCount 2 and a reported count of 5 give wBytes 3, so
                        // onInput(3,42), onInput(4,42) and onInput(5,42) are sent, one for each
                        // new digit.
                        int wBytes = mPinlengh - inputCount;
                        if (wBytes > 0) {
                            if (listener != null && !isCancelled()) {
                                for (int i = 0; i < wBytes; i++) {
                                    listener.onInput(++inputCount, 42); // '*'
                                }
                            }
                        } else if (wBytes < 0) {
                            // A single backspace event carries the new, shorter length, even if
                            // several digits were removed between two polls.
                            if (listener != null && !isCancelled()) {
                                listener.onInput(mPinlengh, 8); // 退格
                            }
                        }
                        // Updated even with no listener, so the next report is compared against
                        // the device's count.
                        inputCount = mPinlengh;
                        pinLength = mPinlengh;

                        // Status 4 echoes progress exactly like status 0 and also logs that the
                        // maximum digit count was reached.
                        if (byte0 == 4) {
                            Log.v(TAG, "输入密码达到最大个数");
                        }

                    } else if (byte0 == 1) {//用户取消
                        Log.i(TAG, "user cancel");
                        // Stopped is set before the callbacks, so polling ends even when the
                        // listener is null and the break is skipped.
                        setStopped(true);
                        if (listener != null && !isCancelled()) {
                            SafetyPed.setTouchPinModel(context, false);
                            listener.onInput(mPinlengh, 24);
                            listener.onCancel();
                            break;
                        }

                    } else if (byte0 == 2) {//用户确认
                        Log.d(TAG, "user confirm");
                        setStopped(true);
                        if (listener != null && !isCancelled()) {
                            listener.onInput(mPinlengh, 13);
                            SafetyPed.setTouchPinModel(context, false);
                            dispatchResult(date);
                            break;
                        }
                    } else if (byte0 == 3) {//超时
                        Log.e(TAG, "input timeout");
                        setStopped(true);
                        if (listener != null && !isCancelled()) {
                            SafetyPed.setTouchPinModel(context, false);
                            listener.onError(KeyBoardConstant.ERROR_CODE_TIME_OUT);
                            break;
                        }

                    }else if (byte0 == 5) {
                        Log.e(TAG, "输入密码位数不足");
                        // Too few digits: only an online request echoes a confirm-key event (13).
                        // Stopped is not set, so polling continues.
                        if(isOnline && listener != null){
                            listener.onInput(mPinlengh, 13);
                        }
                    } else {
                        Log.e(TAG, "获取输入状态异常: " + byte0);
                        // Unknown status: waits 15 ms, reports ERROR_CODE_INPUT_EXECPTION if still
                        // wanted, and always leaves the loop.
                        Thread.sleep(15);
                        if (listener != null && !isCancelled()) {
                            SafetyPed.setTouchPinModel(context, false);
                            listener.onError(KeyBoardConstant.ERROR_CODE_INPUT_EXECPTION);
                        }
                        break;
                    }

                }

            }catch (Exception e) {
                e.printStackTrace();
                // The loop is left only when the error was delivered. With no listener, or after
                // cancel, polling continues.
                if (listener != null && !isCancelled()) {
                    SafetyPed.setTouchPinModel(context, false);
                    listener.onError(KeyBoardConstant.ERROR_CODE_OTHER);
                    break;
                }
            }

            if (isCancelled()) return;

            try {
                // On interrupt, touch PIN mode is switched off, but the loop keeps running until
                // stopped or cancelled.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
                SafetyPed.setTouchPinModel(context, false);
            }
        }
    }



    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * Chooses plain or encrypted handling from the encrypted constructor flag. The report is
     * needed only for the plain PIN.
     */
    private void dispatchResult(byte[] date) throws PINPADException {
        if (!encrypted) {
            handlePlainPin(date);
        } else {
            handleEncryptedPin();
        }
    }

    private void handlePlainPin(byte[] date) {
        try {
            if (pinLength == 0) {
                if (listener != null && !isCancelled()) {
                    if (listener != null && !isCancelled()) {
                        listener.onConfirm(null, null, true);
                    }
                }
                return;
            }

            // The PIN bytes follow the first five bytes of the report; a 13-byte report yields 8
            // bytes. A report shorter than five bytes gives a negative array size, which the catch
            // below turns into ERROR_CODE_OTHER.
            byte[] returnByte = new byte[date.length - 5];

            System.arraycopy(date, 5, returnByte, 0, returnByte.length);

            if (listener != null && !isCancelled()) {
                if (listener != null && !isCancelled()) {
                    listener.onConfirm(returnByte, null, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This error path does not check isCancelled, unlike the confirmations above.
            if (listener != null) {
                try {
                    listener.onError(KeyBoardConstant.ERROR_CODE_OTHER);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Ends polling after the current pass without suppressing callbacks, unlike cancel.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    private void handleEncryptedPin() throws PINPADException {
        try {
            if (pinLength == 0) {
                if (listener != null && !isCancelled()) {
                    listener.onConfirm(null, null, true);
                }
                return;
            }

            // Ped.encryptPin is called only when a listener is attached.
            if(listener != null){
                // The PAN is hex-decoded with HexUtil.toByte and an empty PIN string is passed.
                // Element 0 of the result is hex ciphertext turned into bytes, and element 1
                // becomes onConfirm's second argument.
                String[] pinResult = Ped.getInstance().encryptPin(keyIndex,
                        keysType,
                        panFlags,
                        HexUtil.toByte(pan),
                        "",
                        random, desType);

                if (pinResult != null){
                    if(!isCancelled()){
                        listener.onConfirm(StringUtil.hexStr2Bytes(pinResult[0]), pinResult[1], false);
                    }
                } else{
                    // A null result from Ped.encryptPin is reported as ERROR_CODE_ENCRYPT_FAIL.
                    if(!isCancelled()){
                        listener.onError(KeyBoardConstant.ERROR_CODE_ENCRYPT_FAIL);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the encryption call or from the conversions is also reported as
            // ERROR_CODE_ENCRYPT_FAIL.
            if (listener != null && !isCancelled()) {
                listener.onError(KeyBoardConstant.ERROR_CODE_ENCRYPT_FAIL);
            }
        }
    }
}
