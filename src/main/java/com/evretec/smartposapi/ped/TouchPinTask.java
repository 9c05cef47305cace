/*
 * Polls the PED touch-screen PIN state every 35 ms on its own thread and reports entry progress,
 * cancel, confirm, timeout and errors to an OperationPinListener, beeping on new digits, cancel
 * and confirm. On confirm, handleTouchData takes the PIN payload from the report and either sends
 * it through notifyPinResult or encrypts it in handleEncryptedPin; for panFlags 2, that method
 * builds the PIN block itself before calling Ped.encryptPIN. run ends only on cancel or on a
 * terminal branch's break, and setStopped(true) just parks the thread in 100 ms waits until
 * cancel. cancel itself resets touch PIN mode and calls onCancel on the caller's thread.
 */
package com.evretec.smartposapi.ped;

import android.content.Context;
import android.util.Log;

import com.evretec.aidl.pinservice.OperationPinListener;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.device.beeper.Beeper;
import com.evretec.utils.StringUtil;

import java.util.List;
import java.util.Locale;

class TouchPinTask extends Thread {
    private static final String TAG = TouchPinTask.class.getSimpleName();
    private Context context = null;
    private int keyIndex = 1;
    private int panFlags = 3;
    private int keysType = 4;
    private byte desType = 0x01;
    private String pan = null;
    private byte[] random = null;
    private boolean encrypted = false;
    private boolean isOnline;
    private OperationPinListener listener = null;
    /**
     * Last digit count reported while entry is in progress. If it is zero, confirm sends
     * onConfirm(null, true) without using the payload.
     */
    private int pinLength = 0;
    protected int inputCount = 0;
    /**
     * Volatile because cancel runs on the caller's thread while run reads it on this one.
     */
    private volatile boolean cancelled = false;
    /**
     * While true, run skips polling and only waits for cancel.
     */
    private volatile boolean stopped = false;

    /**
     * keysType, desType and random keep their field defaults (4, 0x01, null) and isOnline stays
     * false.
     */
    public TouchPinTask(Context context, int keyIndex, int panFlags, String pan, boolean encrypted,  List<PedTouchPin.TouchPinEntry> touchPinEntries, OperationPinListener listener) {
        this.context = context;
        this.keyIndex = keyIndex;
        this.panFlags = panFlags;
        this.pan = pan;
        this.encrypted = encrypted;
        this.listener = listener;
    }

    /**
     * Same as the constructor above except that isOnline is set, which enables the confirm echo on
     * status 5.
     */
    public TouchPinTask(Context context, int keyIndex, int panFlags, String pan, boolean encrypted, boolean isOnline,  List<PedTouchPin.TouchPinEntry> touchPinEntries, OperationPinListener listener) {
        this.context = context;
        this.keyIndex = keyIndex;
        this.panFlags = panFlags;
        this.pan = pan;
        this.encrypted = encrypted;
        this.listener = listener;
        this.isOnline = isOnline;
    }

    /**
     * Takes key type, DES type and random data explicitly; isOnline stays false.
     */
    public TouchPinTask(Context context, int keyIndex, int panFlags, int keysType, byte desType, String pan, byte[] random, boolean encrypted, java.util.List<PedTouchPin.TouchPinEntry> touchPinEntries, OperationPinListener listener) {
        this.context = context;
        this.keyIndex = keyIndex;
        this.panFlags = panFlags;
        this.keysType = keysType;
        this.desType = desType;
        this.pan = pan;
        this.random = random;
        this.encrypted = encrypted;
        this.listener = listener;
    }

    /**
     * 加密PIN
     * @throws PINPADException
     * @param hexPIN
     */
    private void handleEncryptedPin(String hexPIN) throws PINPADException {
        Log.d(TAG, "getTouchEncryptPwd");
        try {
            if (pinLength == 0) {
                if (listener != null && !isCancelled()) {
                    listener.onConfirm(null, true);
                }
                return;
            }

            String pinResult = null;
            // panFlags 2 builds the PIN block here and passes a null PAN. Any other value lets
            // Ped.encryptPIN receive the PAN and the PIN string.
            if(panFlags == 2){
                Log.d(TAG, "panFlags=" + panFlags);
                // PIN块: 长度 + PIN, 以F补足16位, 再与PAN块异或
                String pinPlain = String.format(Locale.US, "%02x", hexPIN.length()) + hexPIN.toString();
                // If the string is already 16 characters or longer, fullLength is zero or negative
                // and no padding is added.
                int fullLength = 16 - pinPlain.length();
                for (int i = 0; i < fullLength; i++) {
                    pinPlain = pinPlain + "F";
                }
                // Left-pads the PAN field itself with zeros to 13 digits, so "12345" becomes
                // "0000000012345" and the substring below never starts before index 0.
                if(pan.length() < 13){
                    for(int i = pan.length(); i < 13; i++){
                        pan = "0" + pan;
                    }
                }
                // Takes the 12 digits before the last one: PAN "4000123456789012" gives
                // substring(3,15) "012345678901" and the block "0000012345678901".
                String panBlock = "0000" + pan.substring(pan.length()-13, pan.length()-1);
                byte[] panByte = StringUtil.hexStr2Bytes(panBlock);
                byte[] pinByte = StringUtil.hexStr2Bytes(pinPlain);

                byte[] postPin = new byte[8];
                // XORs the first 8 bytes of each block. The hex of the result is sent as the PIN
                // argument.
                for(int i = 0; i< 8; i++){
                    postPin[i] = (byte) (panByte[i] ^ pinByte[i]);
                }
                pinResult = Ped.getInstance().encryptPIN(keyIndex,
                        keysType,
                        panFlags,
                        null,
                        StringUtil.byte2HexStr(postPin),
                        random, desType);
            }else{
                // The PAN is passed through StringUtil.str2HexStr, stripped of spaces and turned
                // into bytes by StringUtil.hexString2Bytes.
                byte[] pan_a = StringUtil.hexString2Bytes(StringUtil.str2HexStr(pan).replace(" ", ""));

               pinResult = Ped.getInstance().encryptPIN(keyIndex,
                        keysType,
                        panFlags,
                        pan_a,
                        hexPIN.toString(),
                        random, desType);
            }
            if(listener != null){
                // A null result is reported as ERROR_CODE_CIPHER_NULL here, while PedTouchTask
                // uses ERROR_CODE_ENCRYPT_FAIL for the same case.
                if (pinResult != null){
                    if(!isCancelled()){
                        listener.onConfirm(StringUtil.hexStr2Bytes(pinResult), false);
                    }
                } else{
                    if(!isCancelled()){
                        listener.onError(KeyBoardConstant.ERROR_CODE_CIPHER_NULL);
                    }
                }

            }

        } catch (SDKException e) {
            // Only SDKException is handled here. Other exceptions pass through handleTouchData to
            // run's catch, which reports ERROR_CODE_OTHER.
            e.printStackTrace();
            if (listener != null && !isCancelled()) {
                listener.onError(KeyBoardConstant.ERROR_CODE_ENCRYPT_FAIL);
            }
        }
    }

    /**
     * Runs on the calling thread. onCancel is sent on every call that has a listener, whatever run
     * has already reported; run then returns at its next check.
     */
    public void cancel(){
        Log.d(TAG, "TouchPinAsynTask.cancel()");
        cancelled = true;
        PedTouchPin.setTouchPinModel(context,false);
        if(listener != null){
            listener.onCancel();
        }
    }


    @Override
    public void run() {
        Log.d(TAG, "run: keyIndex="+keyIndex);
        Log.d(TAG, "run: panFlags="+panFlags);
        Log.d(TAG, "run: keysType="+keysType);
        Log.d(TAG, "run: desType="+desType);
        Log.d(TAG, "run: ramdoms="+StringUtil.byte2HexStr(random));
        Log.d(TAG, "run: isEncrypt="+encrypted);

        byte[] date;
        // Leaves the loop only by return after cancel or by a break in a terminal branch.
        while (true) {
            // 停止后不再轮询, 仅等待取消
            if (stopped) {
                // An interrupt during this wait switches touch PIN mode off, but waiting continues
                // until cancel.
                try {
                    Thread.sleep(100);
                    if (isCancelled()) return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    PedTouchPin.setTouchPinModel(context, false);
                }
                continue;
            }

            try {
                if (isCancelled()) return;
                // Null reports and reports under three bytes are skipped. date[0] is the status
                // and date[1] the digit count.
                if ((date = Ped.getInstance().getTouchScreenState()) != null && date.length >= 3) {
                    int byte0 = date[0];
                    byte flag = date[2];
                    byte mPinlengh = date[1];


                    if (byte0 == 0) {//输入中
                        // Sends one onInput with the current count per poll, not one per digit:
                        // from 2 to 5 digits gives a single onInput(5,42). The beep sounds
                        // whenever the count grew, even without a listener.
                        int wBytes = mPinlengh - inputCount;
                        if (wBytes > 0) {
                            if (listener != null && !isCancelled()) {
                                listener.onInput(mPinlengh, 42); // '*'
                            }
                            Beeper.getInstance().startBeep(context, 3000, 1, 100, 0);
                        } else if (wBytes < 0) {
                            // Removing digits sends one backspace event with the new length and no
                            // beep.
                            if (listener != null && !isCancelled()) {
                                listener.onInput(mPinlengh, 8); // 退格
                            }
                        }
                        // Kept in step with the device even when no listener is attached.
                        inputCount = mPinlengh;
                        pinLength = mPinlengh;
                    } else if (byte0 == 1) {//用户取消
                        Log.i(TAG, "user cancel");
                        // Unlike PedTouchTask, stopped is not set. With no listener or after
                        // cancel, no break happens and polling continues.
                        if (listener != null && !isCancelled()) {
                            Beeper.getInstance().startBeep(context, 3000, 1, 100, 0);
                            PedTouchPin.setTouchPinModel(context, false);
                            listener.onInput(mPinlengh, 24);
                            listener.onCancel();
                            break;
                        }

                    } else if (byte0 == 2) {//用户确认
                        Log.d(TAG, "user confirm");
                        if (listener != null && !isCancelled()) {
                            Beeper.getInstance().startBeep(context, 3000, 1, 100, 0);
                            listener.onInput(mPinlengh, 13);
                            PedTouchPin.setTouchPinModel(context, false);
                            // handleTouchData runs on this thread, and an exception it throws
                            // lands in the catch below.
                            handleTouchData(date);
                            break;
                        }

                    } else if (byte0 == 3) {//超时
                        Log.e(TAG, "input timeout");
                        if (listener != null && !isCancelled()) {
                            PedTouchPin.setTouchPinModel(context, false);
                            listener.onError(KeyBoardConstant.ERROR_CODE_TIME_OUT);
                            break;
                        }
                    }else if (byte0 == 4) {
                        Log.e(TAG, "输入密码达到最大个数");
                    }else if (byte0 == 5) {
                        Log.e(TAG, "输入密码位数不足");
                        // Too few digits: only online requests echo a confirm-key event (13), and
                        // polling continues.
                        if(isOnline && listener != null){
                            listener.onInput(mPinlengh, 13);
                        }
                    } else {
                        Log.e(TAG, "获取输入状态异常: " + byte0);
                        // Unknown status: waits 15 ms, reports ERROR_CODE_INPUT_EXECPTION if still
                        // wanted, and always leaves the loop.
                        Thread.sleep(15);
                        if (listener != null && !isCancelled()) {
                            PedTouchPin.setTouchPinModel(context, false);
                            listener.onError(KeyBoardConstant.ERROR_CODE_INPUT_EXECPTION);
                        }
                        break;
                    }

                }
            }catch (Exception e) {
                e.printStackTrace();
                // The loop is left only when the error was delivered; otherwise polling continues.
                if (listener != null && !isCancelled()) {
                    PedTouchPin.setTouchPinModel(context, false);
                    listener.onError(KeyBoardConstant.ERROR_CODE_OTHER);
                    break;
                }
            }

            if (isCancelled()) return;

            try {
                // On interrupt, touch PIN mode is switched off but polling goes on.
                Thread.sleep(35);
            } catch (InterruptedException e) {
                e.printStackTrace();
                PedTouchPin.setTouchPinModel(context, false);
            }
        }
    }

    private boolean isCancelled() {
        return cancelled;
    }


    private void handleTouchData(byte[] date) throws PINPADException {
        Log.d(TAG, "getTouchPwd: length=" + date.length);
        // Throws only when a listener is attached and cancel was not called. run's catch then
        // reports ERROR_CODE_OTHER.
        if (date.length < 5 && listener != null && !isCancelled()) {
            throw new PINPADException(PINPADException.PINPAD_CODE_ERR_OTHER);
        }
        // The PIN payload is everything after the first five bytes of the report.
        byte[] returnByte = new byte[date.length - 5];
        System.arraycopy(date, 5, returnByte, 0, returnByte.length);

        // Both paths convert the payload with StringUtil.byteToStr. The encrypted path hands that
        // string to handleEncryptedPin.
        if(!encrypted){
            notifyPinResult(StringUtil.byteToStr(returnByte));
        }else{
            String pinStr = StringUtil.byteToStr(returnByte);
            handleEncryptedPin(pinStr);
        }

    }

    private void notifyPinResult(String hexPIN){
        // A zero count confirms with the flag true and ignores the payload.
        if (pinLength == 0) {
            if (listener != null && !isCancelled()) {
                listener.onConfirm(null,  true);
            }
            return;
        }

        // A non-empty string is hex-decoded for onConfirm. An empty one is reported as
        // ERROR_CODE_PLAIN_NULL.
        if (!hexPIN.isEmpty()) {
            if (listener != null && !isCancelled()) {
                listener.onConfirm(StringUtil.hexStr2Bytes(hexPIN), false);
            }
        } else {
            if (listener != null && !isCancelled()) {
                listener.onError(KeyBoardConstant.ERROR_CODE_PLAIN_NULL);
            }
        }
    }

    /**
     * Setting true parks run in its 100 ms wait. Only cancel then ends the thread.
     */
    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
