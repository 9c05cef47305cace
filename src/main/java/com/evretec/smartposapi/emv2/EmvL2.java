/*
 * Runs EMV card transactions through one process-wide singleton. It holds a contact kernel
 * (EmvApi), a contactless kernel (ClssKernel) and forwards most work to a same-named EmvL2 class
 * in another package, called the delegate below. getInstance must run first, because the instance
 * field initialisers read the static context, and init() must succeed before most methods do more
 * than return -33 or null. startProcess copies the caller's parameters into the delegate's type
 * and wraps the caller's callback in an adapter. When the delegate reports -1334, the adapter
 * clears isUseSydTlvData and reruns the transaction on the local contactless kernel, and getTag,
 * getTLVData and twiceAuthorization then read from the local kernels.
 */
package com.evretec.smartposapi.emv2;

import android.content.Context;
import android.util.Log;

import com.lordador.ClssKernel;
import com.lordador.ClssKernelCallback;
import com.lordador.clsskernel.ClssDRLData;
import com.lordador.clsskernel.ClssKernelResult;
import com.lordador.clsskernel.ClssProcessTypeInfo;
import com.lordador.clsskernel.ClssTermParam;
import com.lordador.clsskernel.ClssTransParam;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.emv.emvl2.ICCardLog;
import com.evretec.smartposapi.emv.emvl2.TwiceAuthorResult;
import com.evretec.smartposapi.gmalgorithm.Dukpt;
import com.evretec.smartposapi.icc.Icc;
import com.evretec.smartposapi.ped.Ped;
import com.evretec.utils.ByteUtil;
import com.evretec.utils.CommonUtil;
import com.evretec.utils.DateUtil;
import com.evretec.utils.HexDump;
import com.evretec.utils.HexUtil;
import com.evretec.utils.StringUtil;
import com.evretec.utils.TlvUtil;
import com.evretec.utils.cipher.Util;
import com.welbera.middleware.emvl2lib.emvl2convert.AidParamConvert;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import com.welbera.middleware.emvl2lib.EmvAid;
import com.welbera.middleware.emvl2lib.EmvAidCandidate;
import evretec.middleware.emvl2lib.EmvApi;
import com.welbera.middleware.emvl2lib.EmvCallback;
import com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult;
import com.welbera.middleware.emvl2lib.EmvCapk;
import com.welbera.middleware.emvl2lib.EmvDriverCallback;
import com.welbera.middleware.emvl2lib.EmvRiskManageResult;
import com.welbera.middleware.emvl2lib.EmvStartProcessParam;
import com.welbera.middleware.emvl2lib.EmvTermConfig;
import com.welbera.middleware.emvl2lib.emvl2convert.AidParamPacket;
import com.welbera.middleware.emvl2lib.emvl2convert.CapkConvert;
import com.welbera.middleware.emvl2lib.emvl2convert.CapkPacket;
import com.welbera.middleware.tlv.Tlv;

/**
 * 提供EMV 程序处理
 *
 */
public class EmvL2 {

    private static final String TAG = "EmvL2";
    /**
     * Returned, or passed to processResult, by methods called before init() has succeeded; several
     * methods use the literal -33 for the same case.
     */
    private static final int ERROR_UNINITIALIZED = (-33);
    /**接触交易*/
    public static final int CONTACT_TYPE = 0;
    /**非接交易*/
    public static final int CONTACTLESS_TYPE = 1;
    /**
     * Overwritten on every getInstance call, even once the singleton exists, so delegate lookups
     * use the latest context and package name; the file paths below read it only once, when the
     * singleton is built.
     */
    private static Context mContext;
    private static String mPackageName;
    /**
     * Set true only by init() when EmvApi.init returns 0; getInstance clears it only when it first
     * creates the singleton, and a later failed init() leaves it unchanged.
     */
    private static boolean init;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile EmvL2 self;
    /**
     * Both kernels are static and created together with the singleton, so every caller shares the
     * same kernel state.
     */
    private static EmvApi mEmvApi;
    private static ClssKernel clssKernel;
    private ClssDRLData clssDRLData;
    /**
     * Last arrays passed to addAids(String[]) and addCapks(String[]); startAsyncProcess replays
     * them into the contactless kernel's files before a fallback run.
     */
    private String[] clssKernelAids;
    private String[] clssKernelCapks;
    private ProcessThread mProcessThread = null;
    /**
     * Paths in the app's private files directory where the contactless kernel keeps its parameter
     * lists; they are fixed when the singleton is built, and getInstance always sets mContext
     * before that happens.
     */
    private String aidFile = mContext.getFilesDir() + "/aid.cfg";
    private String capkFile = mContext.getFilesDir() + "/capk.cfg";
    private String crlFile = mContext.getFilesDir() + "/crl.cfg";
    private String cardBlkFile = mContext.getFilesDir() + "/cardBlk.cfg";
    private String drlFile = mContext.getFilesDir() + "/drl.cfg";
    private EmvStartProcessParam processParam = null;
    /**
     * Rebuilt by initEmvProcessParam on every startProcess call and handed to the delegate.
     */
    private com.welbera.middleware.emvl2lib.EmvStartProcessParam welberaProcessParam = null;
    /**
     * Caller callbacks for the current flow. The sync startProcess sets the sync one and clears
     * the async one, while the async startProcess only sets the async one, so clssKernelCallback
     * prefers the async path whenever one has been set.
     */
    private SyncEmvCallback mSyncEmvCallback = null;
    private AsyncEmvCallback mAsyncEmvCallback = null;
    private InsertAsyncEmvCallback mInserAsyncEmvCallback = null;
    private InsertSyncEmvCallback mInserSyncEmvCallback = null;

    /**
     * Select which caller callback the private startProcess(int) reports to.
     */
    private final int SYNC_TYPE_SYNC = 1;
    private final int SYNC_TYPE_ASYNC = 2;
    /**
     * DUKPT key id, encryption type, algorithm mode and CBC vector stored by setDukptParam and
     * used by getTag to encrypt tag 57 on the local-kernel path.
     */
    byte mDukptId;
    byte mDukptEncryptType;
    byte mDUkptAlgorithmModel;
    byte[] mCBCInitVec;
    /**
     * Written by handler code that may run on another thread and polled by the kernel thread in
     * getPIN, so it is volatile.
     */
    private volatile boolean stepGetPin = false;
    /**
     * Last PIN outcome: -1 by default, the caller's error code when answered, and -3 when the wait
     * timed out.
     */
    private int getPinTag = -1;
    private byte[] getPinResult = null;
    /**
     * Returned by getPanOfPinPad and reset to null by clearPanOfPinPad.
     */
    private String mPan = null;
    private int issuerReferenceSelect = -1;
    private boolean stepIssuerReference = false;
    /**
     * Set by TimeoutTask on the Timer thread and cleared by setTimeoutTask; volatile because the
     * waiting loops read it from another thread.
     */
    private volatile boolean isTimeout = false;
    private Timer timer = null;
    private TimeoutTask timeoutTask = null;
    private int accountTypeSelect = -1;
    private boolean stepAccountType = false;
    private int certConfirmSelect = -1;
    private boolean stepCertConfirm = false;
    private int aidSelect = -1;
    private boolean stepAidSelect = false;
    private int lcdMsgSelect = -1;
    private boolean stepLcdMsg = false;
    /**
     * Scratch copies of the last risk-management answer; the sync adapter resets them to 0 and -1
     * before each request.
     */
    private long termRiskManagerAmount = 0;
    private int termRiskManagerInBlack = -1;
    private boolean stepTermRiskManager = false;
    /**
     * Turned on by setDukptParam and never turned off in this class; while it is on, getTag
     * fetches tags one by one and encrypts tag 57.
     */
    boolean mSecFlag = false;
    private volatile boolean stepPanConfirm = false;
    private int panConfirmSelect = -1;
    private int confirmSelect = -1;
    private boolean stepConfirmEC = false;
    private int confirmTransType = -1;
    private boolean stepConfirmTransType = false;
    /**
     * Interface of the card last handled: getIccLogNumber sets it from the reader probe and the
     * fallback flows set CONTACTLESS_TYPE. Its initial -1 makes getTag take the contactless
     * branch, since only CONTACT_TYPE selects EmvApi.
     */
    private int sdkType = -1;
    /**
     * Filled by getIccLogNumber and read by getIccLogWithIndex; logType records the log type the
     * list was filled for.
     */
    private List<byte[]> logsList = new ArrayList<>();
    private int logType = 0;
    /**
     * Contactless terminal parameters: setTermConfig fills the merchant and terminal fields, and
     * each fallback run adds the serial number and entry mode before startFlow.
     */
    private ClssTermParam clssTermParam = new ClssTermParam();
    /**
     * Copied into ClssTransParam when a fallback run builds its parameters.
     */
    private boolean seephonetryagain = false;
    /**
     * True while the delegate owns the transaction. The adapters clear it when the delegate
     * reports -1334 and set it back on any other result; getTag, getTLVData and twiceAuthorization
     * branch on it.
     */
    private boolean isUseSydTlvData = true;

    /**
     * 非接内核回调，取PIN与确认PAN转发给异步回调并轮询等待结果，无异步回调时转发给同步回调
     */
    public ClssKernelCallback clssKernelCallback = new ClssKernelCallback() {
        @Override
        public int getPIN() {
            // Results are cleared before each request so a previous answer is never returned.
            // Without an async callback the sync callback is asked; with neither, -1 is returned.
            stepGetPin = false;
            getPinTag = -1;
            getPinResult = null;
            if (mAsyncEmvCallback != null) {
                // Arms a 60-second timer that sets isTimeout; the loop below polls every 100 ms
                // until the handler answers or the timer fires.
                setTimeoutTask(60);
                mAsyncEmvCallback.getPin(0, 0, new GetPinHandler() {
                    @Override
                    public void onGetPin(int errorCode, byte[] pinResult) {
                        getPinTag = errorCode;
                        getPinResult = pinResult;
                        stepGetPin = true;
                    }
                });
                // Blocks the contactless kernel's thread. On timeout the loop breaks with
                // getPinTag forced to -3, which is what this call returns.
                while (!stepGetPin) {
                    if (isTimeout) {
                        getPinTag = -3;
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The timer is cancelled here rather than in the handler, so it is stopped on both
                // the answered and the timed-out path.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } else if (mSyncEmvCallback != null) {
                // The sync callback answers inline, so no timer or polling is needed.
                EmvCallbackGetPinResult syncPinResult = mSyncEmvCallback.getPin(0, 0);
                getPinTag = syncPinResult.getErrorCode();
                getPinResult = syncPinResult.getResult();
            }
            return getPinTag;
        }

        @Override
        public int panConfirm(String pan) {
            Log.d(TAG, "panConfirm");
            // Uses the same wait pattern as getPIN, but here the handler cancels the timer itself,
            // and a timeout simply leaves panConfirmSelect at -1.
            stepPanConfirm = false;
            panConfirmSelect = -1;
            if (mAsyncEmvCallback != null) {
                setTimeoutTask(60);
                // The PAN text is packed by StringToBytes, so an odd-length PAN gets a trailing F
                // nibble, and non-hex characters make the caller receive null.
                mAsyncEmvCallback.panCofirm(StringToBytes(pan), new PanConfirmHandler() {
                    @Override
                    public void onPanConfirm(int panFlag) {
                        panConfirmSelect = panFlag;
                        timer.cancel();
                        timer = null;
                        stepPanConfirm = true;
                    }
                });
                while (!isTimeout && !stepPanConfirm) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else if (mSyncEmvCallback != null) {
                panConfirmSelect = mSyncEmvCallback.panCofirm(StringToBytes(pan));
            }
            return panConfirmSelect;
        }
    };

    /**
     * Private so getInstance is the only way to create the object; the path fields are built here
     * from mContext.
     */
    private EmvL2() {
    }

    /**
     * 将十六进制字符串转换为字节数组，长度为奇数时末尾补F
     *
     * @return 含非十六进制字符时返回null
     */
    private static byte[] StringToBytes(String str) {
        // Upper-casing first lets lower-case hex digits pass the A–F checks; str must not be null.
        str = str.toUpperCase();
        str = str.trim();
        // Example: "12a" becomes "12A", then "12AF", and yields the two bytes 0x12, 0xAF.
        if ((str.length() % 2) != 0) {
            str += "F";
        }
        byte[] byteArray = new byte[str.length() / 2];
        int i;
        // The loop index is advanced twice per pass, so each pass reads a high nibble and then a
        // low nibble. After the second increment the index is odd, and index / 2 is the output
        // slot: index 1 → slot 0, index 3 → slot 1.
        for (int index = 0; index < str.length(); index++) {
            char byte1;
            char byte2;
            int i1 = str.charAt(index);
            if ((i1 >= '0') && (i1 <= '9')) {
                byte1 = (char) (i1 - '0');
            } else if ((i1 >= 'A') && (i1 <= 'F')) {
                byte1 = (char) ((i1 - 'A') + 10);
            } else {
                return null;
            }
            index++;
            char ch = str.charAt(index);
            i = ch;
            if ((i >= '0') && (i <= '9')) {
                byte2 = (char) (i - '0');
            } else if ((i >= 'A') && (i <= 'F')) {
                byte2 = (char) ((i - 'A') + 10);
            } else {
                return null;
            }
            byteArray[(index) / 2] = (byte) (((byte1 * 16) + byte2));

        }
        return (byteArray);

    }

    /**
     * Takes the class lock only while the instance is missing and checks again inside it. The
     * static kernels are created with the first instance only, and init is cleared at that point,
     * so init() must be called after the first getInstance.
     */
    public static EmvL2 getInstance(Context context, String packageName) {
        mContext = context;
        mPackageName = packageName;
        if (self == null) {
            synchronized (EmvL2.class) {
                if (self == null) {
                    init = false;
                    // The contact kernel reaches the card reader through IccRfDriverCallback.
                    mEmvApi = new EmvApi(new IccRfDriverCallback());
                    clssKernel = new ClssKernel();
                    self = new EmvL2();
                }
            }
        }
        return self;
    }

    private class InsertAsyncEmvCallback implements EmvCallback {

    }

    private class InsertSyncEmvCallback implements EmvCallback {

    }

    private class ProcessThread extends Thread {

    }

    /**
     * 将Sunyard内核的同步回调转发给调用方的同步回调
     */
    private class WelberaSyncCallbackAdapter implements com.welbera.smartposapi.emv2.SyncEmvCallback {
        /**
         * Kept so processResult can rerun the same transaction on the local contactless kernel;
         * the other methods forward to the outer mSyncEmvCallback, which is the same object when
         * the sync startProcess built this adapter.
         */
        EmvStartProcessParam processParam;
        SyncEmvCallback syncEmvCallback;

        WelberaSyncCallbackAdapter(EmvStartProcessParam tempProcessParam,
                                   SyncEmvCallback tempSyncEmvCallback) {
            processParam = tempProcessParam;
            syncEmvCallback = tempSyncEmvCallback;
        }

        @Override
        public int accountTypeSelect() {
            // Each method resets its shared result field first, so a missing caller callback
            // yields -1.
            accountTypeSelect = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback accountTypeSelect");
                accountTypeSelect = mSyncEmvCallback.accountTypeSelect();

            }

            return accountTypeSelect;
        }

        @Override
        public int aidSelect(String[] srcEmvAids) {
            // Each AID string becomes a candidate whose index byte is its position in the array.
            aidSelect = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback aidSelect");
                EmvAidCandidate[] emvAidCandidate = new EmvAidCandidate[srcEmvAids.length];
                for (int i = 0; i < srcEmvAids.length; i++) {
                    emvAidCandidate[i] = new EmvAidCandidate(srcEmvAids[i].getBytes(),
                            "00".getBytes(), "00".getBytes(),
                            (byte) i,
                            (byte) 1);
                }
                aidSelect = mSyncEmvCallback.aidSelect(emvAidCandidate, 0);

            }
            // The caller's answer is returned plus one: choice 0 becomes 1, and the -1 left when
            // no callback is set becomes 0.
            return aidSelect + 1;

        }

        @Override
        public int certConfirm(byte[] certType, byte[] certData) {
            certConfirmSelect = -1;
            if (mSyncEmvCallback != null) {
                // new String uses the platform default charset, so the bytes must be in that
                // encoding for the labels below to match.
                String certTypeString = new String(certType);
                int certTypeSelect = -1;
                // Maps the six exact labels to the numeric codes given to the caller; the codes do
                // not follow list order (the fourth label gives 4, the fifth gives 3), and
                // unmatched text stays -1.
                switch (certTypeString) {
                    case "身份证":
                        certTypeSelect = 0;
                        break;
                    case "军官证":
                        certTypeSelect = 1;
                        break;
                    case "护照":
                        certTypeSelect = 2;
                        break;
                    case "临时身份证":
                        certTypeSelect = 4;
                        break;
                    case "入境证":
                        certTypeSelect = 3;
                        break;
                    case "其他":
                        certTypeSelect = 5;
                        break;


                }
                Log.d(TAG, "certType:" + certTypeString + " certTypeSelect:" + certTypeSelect);

                certConfirmSelect = mSyncEmvCallback.certConfirm(certTypeSelect, certData);
            }
            return certConfirmSelect;
        }

        @Override
        public int confirmEC() {
            confirmSelect = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback confirmEC");
                confirmSelect = mSyncEmvCallback.confirmEC();
            }
            return confirmSelect;

        }

        @Override
        public com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult getPin(int func, int hintType) {
            getPinTag = -1;
            getPinResult = null;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback getPin");
                // The local variable shadows the field inside this block, hence EmvL2.this on the
                // next assignment; at the return the name refers to the field again, so no
                // callback means code -1 with null PIN data.
                EmvCallbackGetPinResult getPinResult = mSyncEmvCallback.getPin(func, hintType);
                getPinTag = getPinResult.getErrorCode();
                EmvL2.this.getPinResult = getPinResult.getResult();

            }
            return new com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult(getPinTag, getPinResult);
        }

        @Override
        public int issuerReference(byte[] msg) {
            issuerReferenceSelect = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback issuerReference");
                // Passes the message through unchanged; -1 is returned when no caller callback is
                // set.
                issuerReferenceSelect = mSyncEmvCallback.issuerReference(msg);
            }
            return issuerReferenceSelect;

        }


        @Override
        public int lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut) {
            lcdMsgSelect = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback lcdMsg");
                // Card number, message, yes/no flag and timeout pass through unchanged.
                lcdMsgSelect = mSyncEmvCallback.lcdMsg(cardNumber, disPlayMsg, isYesOrNo, timeOut);
            }
            return lcdMsgSelect;
        }


        @Override
        public EmvOnlineResult onOnlineProc() {
            // Returns null when no caller callback is set; otherwise field 39, field 55 and the
            // result code are copied into a new result object.
            EmvOnlineResult onlineResult = null;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback onOnlineProc");
                EmvOnlineResult result = mSyncEmvCallback.onOnlineProc();
                onlineResult = new EmvOnlineResult();
                onlineResult.setField39(result.getField39());
                onlineResult.setField55(result.getField55());
                onlineResult.setResultCode(result.getResultCode());
            }
            return onlineResult;
        }

        @Override
        public int panCofirm(byte[] pan) {
            // The PAN bytes reach the caller unchanged, unlike the async adapter, which repacks
            // them.
            panConfirmSelect = -1;

            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback panCofirm");
                panConfirmSelect = mSyncEmvCallback.panCofirm(pan);
            }
            return panConfirmSelect;
        }


        @Override
        public void processResult(int processCode) {
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback processResult");
                // -1334 makes the flow rerun on the local contactless kernel with the saved
                // parameters; results of that run go straight to the caller through
                // startSyncProcess's own mapping, not through the switch below.
                if (processCode == -1334) {
                    //回退到老版本EMV内核
                    isUseSydTlvData = false;
                    startSyncProcess(processParam, syncEmvCallback);
                } else {
                    isUseSydTlvData = true;
                    Log.d(TAG, "SunyardsyncEmvCallback processResult : " + processCode);
                    if(processCode == -1334){
                        startSyncProcess(processParam, mSyncEmvCallback);
                        isUseSydTlvData = false;
                    }else {
                        isUseSydTlvData = true;
                        Log.d(TAG, "isUseSydTlvData is" + isUseSydTlvData);
                        // Translates delegate codes for the caller: -1 → 2, 0 → 13, 1 → 3, 2 → 15,
                        // 4 → 14, 5 → 6, and any other value unchanged. Example: a delegate result
                        // of 4 reaches the caller as 14.
                        switch (processCode) {
                            case -1:
                                mSyncEmvCallback.processResult(2);
                                break;
                            case 0:
                                mSyncEmvCallback.processResult(13);
                                break;
                            case 1:
                                mSyncEmvCallback.processResult(3);
                                break;
                            case 4:
                                mSyncEmvCallback.processResult(14);
                                break;
                            case 5:
                                mSyncEmvCallback.processResult(6);
                                break;
                            case 2:
                                mSyncEmvCallback.processResult(15);
                                break;
                            default:
                                mSyncEmvCallback.processResult(processCode);
                                break;
                        }
                    }
                }
            }
        }

        @Override
        public com.welbera.middleware.emvl2lib.EmvRiskManageResult termRiskManager(byte[] pan,
                                                                                   int search) {
            // With no callback the delegate receives amount 0 and blacklist flag -1; otherwise the
            // caller's answer is rebuilt in the delegate's result type.
            termRiskManagerAmount = 0;
            termRiskManagerInBlack = -1;
            if (mSyncEmvCallback != null) {
                Log.d(TAG, "WelberaSyncEmvCallback termRiskManager");
                EmvRiskManageResult termRiskManageResult = mSyncEmvCallback.termRiskManager(pan, search);
                termRiskManagerAmount = termRiskManageResult.getLogAmount();
                termRiskManagerInBlack = termRiskManageResult.isInBlack();
            }

            return new com.welbera.middleware.emvl2lib.EmvRiskManageResult(termRiskManagerAmount, termRiskManagerInBlack);
        }
    }

    /**
     * 将Sunyard内核的异步回调转发给调用方的异步回调
     */
    private class WelberaAsyncCallbackAdapter implements com.welbera.smartposapi.emv2.AsyncEmvCallback {
        /**
         * As in the sync adapter, these are kept for the -1334 rerun, and the other methods use
         * the outer mAsyncEmvCallback.
         */
        EmvStartProcessParam processParam;
        AsyncEmvCallback asyncEmvCallback;

        WelberaAsyncCallbackAdapter(EmvStartProcessParam tempProcessParam,
                                    AsyncEmvCallback tempAsyncEmvCallback) {
            processParam = tempProcessParam;
            asyncEmvCallback = tempAsyncEmvCallback;
        }

        @Override
        public void accountTypeSelect(AccountTypeSelectHandler accountTypeSelectHandler) {
            // Each async method wraps the delegate's handler in a new handler given to the caller,
            // so the caller's answer flows back to the delegate. With no caller callback, the
            // delegate's handler is never invoked.
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback accountTypeSelect");
                mAsyncEmvCallback.accountTypeSelect(new AccountTypeSelectHandler() {
                    @Override
                    public void onAccountType(int accountType) {
                        accountTypeSelectHandler.onAccountType(accountType);
                    }
                });
            }
        }

        @Override
        public void aidSelect(String[] srcEmvAids,
                              final AidSelectHandler aidSelectHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback aids" + Arrays.toString(srcEmvAids));
                EmvAidCandidate[] emvAidCandidate = new EmvAidCandidate[srcEmvAids.length];
                for (int i = 0; i < srcEmvAids.length; i++) {
                    emvAidCandidate[i] = new EmvAidCandidate(srcEmvAids[i].getBytes(),
                            "00".getBytes(), "00".getBytes(),
                            (byte) i,
                            (byte) 1);
                }
                // The chosen index is passed on plus one, matching the sync adapter's return
                // value.
                mAsyncEmvCallback.aidSelect(emvAidCandidate, 0, new AidSelectHandler() {
                    @Override
                    public void onAidSelect(int aidSelect) {
                        aidSelectHandler.onAidSelect(aidSelect + 1);
                    }
                });

            }

        }

        @Override
        public void certConfirm(byte[] certType,
                                byte[] certData,
                                final CertConfirmHandler certConfirmHandler) {
            if (mAsyncEmvCallback != null) {
                String certTypeString = new String(certType);
                int certTypeSelect = -1;
                // Same label-to-code mapping as the sync adapter; unmatched text is passed on as
                // -1.
                switch (certTypeString) {
                    case "身份证":
                        certTypeSelect = 0;
                        break;
                    case "军官证":
                        certTypeSelect = 1;
                        break;
                    case "护照":
                        certTypeSelect = 2;
                        break;
                    case "临时身份证":
                        certTypeSelect = 4;
                        break;
                    case "入境证":
                        certTypeSelect = 3;
                        break;
                    case "其他":
                        certTypeSelect = 5;
                        break;
                }

                Log.d(TAG, "certType:" + certTypeString + " certTypeSelect:" + certTypeSelect);

                mAsyncEmvCallback.certConfirm(certTypeSelect, certData, new CertConfirmHandler() {
                    @Override
                    public void onCertConfirm(int certConfirm) {
                        certConfirmHandler.onCertConfirm(certConfirm);
                    }
                });

            }

        }

        @Override
        public void confirmEC(final ConfirmEcHandler confirmEcHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback pan");
                mAsyncEmvCallback.confirmEC(new ConfirmEcHandler() {
                    @Override
                    public void onConfirmEc(int confirmEc) {
                        confirmEcHandler.onConfirmEc(confirmEc);
                    }
                });
            }

        }

        @Override
        public void getPin(int func,
                           int hintType,
                           final GetPinHandler getPinHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback type" + func);
                // The first handler argument is passed through unchanged; clssKernelCallback
                // treats the same position as an error code.
                mAsyncEmvCallback.getPin(func, hintType, new GetPinHandler() {
                    @Override
                    public void onGetPin(int length, byte[] pin) {
                        getPinHandler.onGetPin(length, pin);
                    }
                });
            }

        }

        @Override
        public void issuerReference(byte[] msg,
                                    final IssuerReferenceHandler issuerReferenceHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback pan" + new String(msg));
                mAsyncEmvCallback.issuerReference(msg, new IssuerReferenceHandler() {
                    @Override
                    public void onIssuerReference(int issuerReference) {
                        issuerReferenceHandler.onIssuerReference(issuerReference);
                    }
                });
            }

        }

        @Override
        public void lcdMsg(byte[] cardNumber,
                           byte[] disPlayMsg,
                           boolean isYesOrNo,
                           int timeOut,
                           final LcdMsgHandler lcdMsgHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback lcdMsg");
                mAsyncEmvCallback.lcdMsg(cardNumber, disPlayMsg, isYesOrNo, timeOut, new LcdMsgHandler() {

                    @Override
                    public void onLcdMsg(int lcdMsg) {
                        lcdMsgHandler.onLcdMsg(lcdMsg);
                    }
                });
            }

        }

        @Override
        public void panConfirm(byte[] pan,
                               final PanConfirmHandler panConfirmHandler) {
            if (pan == null) {
                Log.d(TAG, "pan is null");
            } else {
                Log.d(TAG, "pan is not null");
            }
            if (mAsyncEmvCallback != null) {
                // The bytes are turned into text by StringUtil.byteToStr and packed again by
                // StringToBytes, so an odd-length result gains an F nibble, and non-hex text
                // reaches the caller as null.
                String panString = StringUtil.byteToStr(pan);
                Log.d(TAG, "WelberaAsyncEmvCallback pan");
                mAsyncEmvCallback.panCofirm(StringToBytes(panString), new PanConfirmHandler() {
                    @Override
                    public void onPanConfirm(int panConfirm) {
                        panConfirmHandler.onPanConfirm(panConfirm);
                    }
                });

            }

        }

        @Override
        public void processResult(int processCode) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback processResult : " + processCode);
                // -1334 reruns the transaction through startAsyncProcess, which first reloads the
                // saved AID and CAPK arrays into the contactless kernel.
                if (processCode == -1334) {
                    isUseSydTlvData = false;
                    startAsyncProcess(processParam, asyncEmvCallback);
                } else {
                    isUseSydTlvData = true;
                    Log.d(TAG, "isUseSydTlvData is" + isUseSydTlvData);
                    // Same translation as the sync adapter except for 0, which reaches the caller
                    // as 0 when mProcType is 1 and as 13 otherwise.
                    switch (processCode) {
                        case -1:
                            mAsyncEmvCallback.processResult(2);
                            break;
                        case 0:
                            if (processParam.mProcType == 1) {
                                mAsyncEmvCallback.processResult(0);
                            } else {
                                mAsyncEmvCallback.processResult(13);
                            }
                            break;
                        case 1:
                            mAsyncEmvCallback.processResult(3);
                            break;
                        case 4:
                            mAsyncEmvCallback.processResult(14);
                            break;
                        case 5:
                            mAsyncEmvCallback.processResult(6);
                            break;
                        case 2:
                            mAsyncEmvCallback.processResult(15);
                            break;
                        default:
                            mAsyncEmvCallback.processResult(processCode);
                            break;
                    }
                }
            }

        }


        @Override
        public void termRiskManager(byte[] pan,
                                    int search,
                                    final TermRiskManageHandler termRiskManageHandler) {
            if (mAsyncEmvCallback != null) {
                Log.d(TAG, "WelberaAsyncEmvCallback termRiskManager");
                // Amount and blacklist flag from the caller go back to the delegate unchanged.
                mAsyncEmvCallback.termRiskManager(pan, search, new TermRiskManageHandler() {
                    @Override
                    public void onTermRiskManager(long amountLimit, int isBlack) {
                        termRiskManageHandler.onTermRiskManager(amountLimit, isBlack);
                    }
                });
            }

        }
    }

    /**
     * Only raises isTimeout; the waiting loops notice it on their next 100 ms poll.
     */
    private class TimeoutTask extends TimerTask {

        @Override
        public void run() {

            isTimeout = true;

        }

    }

    //EMV内核访问接触卡与非接卡的驱动回调
    public static class IccRfDriverCallback implements EmvDriverCallback {

        /**
         * Exchanges an APDU on reader slot 0 and copies the response into the caller's buffer. It
         * returns the response length, -2 for null or empty buffers, -3 when IsoCommand returns
         * null, -4 when the buffer is shorter than the response, and -5 on SDKException. Example:
         * a 2-byte response into a 256-byte buffer returns 2 and leaves the other 254 bytes as
         * they were.
         */
        @Override
        public int ICCApduExchange(byte[] sendApduPkg, byte[] recvApduPkg) {
            int result = 0;
            if (recvApduPkg == null || sendApduPkg == null) {
                result = -2;
            } else if (sendApduPkg.length == 0 || recvApduPkg.length == 0) {
                result = -2;
            } else {
                try {
                    byte[] recvByteData = Icc.getInstance().IsoCommand((byte) 0, sendApduPkg);
                    if (recvByteData == null) {
                        result = -3;
                    } else {
                        int recvLen = recvByteData.length;
                        int rspLen = recvApduPkg.length;
                        Log.e("IsoCommand", "recvLen:" + recvLen);
                        Log.e("IsoCommand", "rspLen:" + rspLen);
                        if (rspLen < recvLen) {
                            result = -4;
                        } else {
                            System.arraycopy(recvByteData, 0, recvApduPkg, 0, recvLen);
                            result = recvLen;
                        }

                    }
                } catch (SDKException e) {
                    e.printStackTrace();
                    result = -5;

                }


            }

            return result;
        }

        /**
         * 0 on success, -2 when close reports false, -1 on SDKException.
         */
        @Override
        public int ICCPowerDown() {
            int result = 0;
            try {
                if (!Icc.getInstance().close((byte) 0)) {
                    result = -2;

                }


            } catch (SDKException e) {
                e.printStackTrace();
                result = -1;
            }


            return result;
        }

        /**
         * Slot 0 is used for contact and slot 4 for contactless throughout this class; a null
         * answer from init is reported as -2.
         */
        @Override
        public int ICCPowerOn() {
            int result = 0;
            try {
                if (Icc.getInstance().init((byte) 0) == null) {
                    result = -2;
                }

            } catch (SDKException e) {
                e.printStackTrace();
                result = -1;
            }
            return result;

        }

        /**
         * Same contract and return codes as ICCApduExchange, on slot 4 and without length logging.
         */
        @Override
        public int RFApduExchange(byte[] sendApduPkg, byte[] recvApduPkg) {
            int result = 0;
            if (recvApduPkg == null || sendApduPkg == null) {
                result = -2;
            } else if (sendApduPkg.length == 0 || recvApduPkg.length == 0) {
                result = -2;
            } else {
                try {
                    byte[] recvByteData = Icc.getInstance().IsoCommand((byte) 4, sendApduPkg);
                    if (recvByteData == null) {
                        result = -3;
                    } else {
                        int recvLen = recvByteData.length;
                        int rspLen = recvApduPkg.length;
                        if (rspLen < recvLen) {
                            result = -4;
                        } else {
                            System.arraycopy(recvByteData, 0, recvApduPkg, 0, recvLen);
                            result = recvLen;
                        }

                    }
                } catch (SDKException e) {
                    e.printStackTrace();
                    result = -5;

                }


            }
            return result;
        }

        @Override
        public int RFPowerUp() {
            int result = 0;
            try {
                // Opens the contactless slot 4; a null answer gives -2 and SDKException gives -1.
                if (Icc.getInstance().init((byte) 4) == null) {
                    result = -2;
                }

            } catch (SDKException e) {
                e.printStackTrace();
                result = -1;
            }
            return result;

        }

        @Override
        public int RFPowerDown() {
            // Returns -1 without touching the reader.
            return -1;
        }

    }

    /**
     * 添加Aid参数集到非接内核
     *
     * @param aids aid参数集
     * @return 0：导入成功
     * -1：导入失败
     * -2：传入Aid数据为空
     * -33：未初始化
     */
    private int addClssKernelAid(String[] aids) {
        if (init) {
            if (aids == null) {
                return -2;
            }
            // ret starts at 1, so an empty array skips the loop and the method returns -1, not 0.
            int ret = 1;
            AidParamConvert aidParamConvert;
            AidParamConvert slAidParamConvert;
            for (int i = 0; i < aids.length; i++) {
                aidParamConvert = new AidParamConvert(aids[i]);
                slAidParamConvert = new AidParamConvert(aids[i]);
                slAidParamConvert.getData();
                // Each raw string goes straight into the kernel's AID file. The loop stops at the
                // first failure, so entries added before it stay stored.
                ret = clssKernel.addAID(aidFile, aids[i]);
                if (ret != 0) {
                    break;
                }

            }
            if (ret == 0) {
                return 0;

            } else {
                return -1;
            }

        } else {
            return ERROR_UNINITIALIZED;
        }

    }

    /**
     * 添加公钥参数集到非接内核
     * <p>传入为多组时依次导入每一组公钥</p>
     *
     * @param capks 公钥参数集
     * @return 0：导入成功
     * -1：导入失败
     * -2：传入Capk数据为空
     * -33：未初始化
     */
    private int addClssKernelCapks(String[] capks) {
        if (init) {
            if (capks == null) {
                return -2;
            }

            // As with AIDs, an empty array returns -1, and keys added before a failing one stay in
            // the CAPK file.
            int ret = 1;
            CapkConvert capkConvert;

            for (int i = 0; i < capks.length; i++) {
                capkConvert = new CapkConvert(capks[i]);
                capkConvert.getCapk();
                ret = clssKernel.addCAPK(capkFile, capks[i]);
                if (ret != 0) {
                    break;
                }

            }
            if (ret == 0) {
                return 0;

            } else {
                return -1;
            }

        } else {
            return ERROR_UNINITIALIZED;
        }

    }

    /**
     * 清除非接内核所有Aid参数
     *
     * @return 清理成功：0；清理失败：-1；
     * -33：未初始化
     */
    private int clearClssKernelAids() {
        if (init) {
            // Clears the file-backed list that clssKernel.init later loads from aidFile.
            if (clssKernel.clearAIDs(aidFile) == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }
    }

    /**
     * 清除非接内核所有Capk参数
     *
     * @return 清理成功：0；清理失败：-1；
     * -33：未初始化
     */
    private int clearClssKernelCapks() {
        if (init) {
            if (clssKernel.clearCAPKs(capkFile) == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }
    }

    public int I80_EMV_SecondTap() {
        // Pure pass-through; the delegate singleton is looked up with the current context and
        // package name on every call.
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).I80_EMV_SecondTap();
    }

    /**
     * 添加Aid
     *
     * @param aid
     * @return 0：导入成功
     * -1：导入失败
     * -2：EmvAid对象为空
     * -33：未初始化
     */
    public int addAid(EmvAid aid) {
        Log.d(TAG, "addAid(EmvAid aid)");
        // Writes the AID to EmvApi and, packed by AidParamPacket, to the contactless AID file.
        // Both calls run even if the first fails, and -1 means at least one of them failed.
        if (init) {
            if (aid == null) {
                return -2;
            }
            AidParamPacket mAidParamPacket = new AidParamPacket(aid);

            int emvApiRet;
            int kernelRet = 1;
            emvApiRet = mEmvApi.addAid(aid);
            kernelRet = clssKernel.addAID(aidFile, mAidParamPacket.packet());
            if (emvApiRet == 0 && kernelRet == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }
    }

    public int addAids(String[] aids) {
        Log.d(TAG, "addAids(String[] aids)");
        if (aids != null) {
            Log.d(TAG, "aids.length:" + aids.length + "  aids:" + Arrays.toString(aids));
        }
        // This array is kept so that startAsyncProcess can reload the contactless kernel from it
        // on fallback. Null is stored too and later makes that reload be skipped.
        clssKernelAids = aids;

        // Only the delegate receives these strings here; the local contactless kernel gets them
        // later, in startAsyncProcess.
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).addAids(aids);
    }

    public int addAids(String[] aids, int type) {
        // Unlike the one-argument form, this does not save the array, so a later fallback cannot
        // replay these AIDs.
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).addAids(aids, type);
    }

    /**
     * 添加公钥
     *
     * @param capk
     * @return 0：导入成功
     * -1：导入失败
     * -2：Capk传入数据为空
     * -33：未初始化
     */
    public int addCapk(EmvCapk capk) {
        Log.d(TAG, "addCapk(EmvCapk capk)");
        // Same two-kernel write as addAid: EmvApi gets the object, and the contactless CAPK file
        // gets its CapkPacket bytes.
        if (init) {
            if (capk == null) {
                return -2;
            }
            CapkPacket mCapkPacket = new CapkPacket(capk);

            int emvApiRet;
            int kernelRet = 1;
            emvApiRet = mEmvApi.addCapk(capk);
            kernelRet = clssKernel.addCAPK(capkFile, mCapkPacket.packet());
            if (emvApiRet == 0 && kernelRet == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }

    }

    public int addCapks(String[] capks) {
        Log.d(TAG, "addCapks(String[] capks)");
        if (capks != null) {
            Log.d(TAG, "capks.length:" + capks.length + "  aids:" + Arrays.toString(capks));
        }
        // Saved for the same replay in startAsyncProcess as clssKernelAids.
        clssKernelCapks = capks;

        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).addCapks(capks);
    }

    public int addCapks(EmvCapk[] capks) {
        Log.d(TAG, "addCapks(EmvCapk[] capks)");
        if (init) {
            if (capks == null) {
                return -2;
            }
            int emvApiRet = -1;
            int kernelRet = -1;
            // Each key goes to EmvApi and then to the contactless kernel. The loop stops at the
            // first failure, so a failing key may already be in EmvApi. For an empty array both
            // results stay -1 and the method returns -1.
            for (int i = 0; i < capks.length; i++) {
                CapkPacket capkPacket;
                emvApiRet = mEmvApi.addCapk(capks[i]);
                if (emvApiRet != 0) {
                    break;
                }
                capkPacket = new CapkPacket(capks[i]);
                kernelRet = clssKernel.addCAPK(capkFile, capkPacket.packet());
                if (kernelRet != 0) {
                    break;
                }
            }

            if (emvApiRet == 0 && kernelRet == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }

    }

    public int addAids(EmvAid[] aids) {
        Log.d(TAG, "addAids(EmvAid[] aids)");
        if (init) {
            if (aids == null) {
                return -2;
            }
            int emvApiRet = -1;
            int kernelRet = -1;
            // Same order and stopping rule as addCapks(EmvCapk[]): EmvApi first, then the
            // contactless AID file, and -1 for an empty array.
            for (int i = 0; i < aids.length; i++) {
                AidParamPacket aidParamPacket;
                emvApiRet = mEmvApi.addAid(aids[i]);
                if (emvApiRet != 0) {
                    break;
                }
                aidParamPacket = new AidParamPacket(aids[i]);
                kernelRet = clssKernel.addAID(aidFile, aidParamPacket.packet());
                if (kernelRet != 0) {
                    break;
                }
            }

            if (emvApiRet == 0 && kernelRet == 0) {
                return 0;
            } else {
                return -1;
            }
        } else {
            return ERROR_UNINITIALIZED;
        }

    }

    /**
     * 添加Drl列表
     *
     * @param drl Drl数据
     * @return 非接内核的导入结果
     */
    public int addDrl(ClssDRLData drl) {
        // No init check; writes to the same DRL file that the fallback runs register with
        // setDrlFile.
        return clssKernel.addDrl(drlFile, drl);
    }


    /**
     * 清除所有Aid参数
     *
     * @return 清理成功：0；清理失败：-1；
     * -33：未初始化
     */
    public int clearAids() {
        Log.d(TAG, "clearAids()");
        // Clears only the delegate's AIDs. EmvApi, the local contactless AID file and the saved
        // clssKernelAids array are untouched, so a later fallback still replays the saved array.
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).clearAids();
    }

    /**
     * 清除所有公钥参数
     *
     * @return 清理成功：0；清理失败：-1；
     * -33：未初始化
     */
    public int clearCapks() {
        Log.d(TAG, "clearCapks()");
        // As with clearAids, the saved clssKernelCapks array survives and is replayed on fallback.
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).clearCapks();
    }

    //清除保存的PAN
    public void clearPanOfPinPad() {
        mPan = null;
    }

    /**
     * 将BDK 转换成 IPEK
     *
     * @param bdk 原始 BDK 密钥
     * @param ksn 传入的 ksn
     * @return 转换成功：IPEK；转换失败：null；
     */
    public byte[] convertBDKToIPEK(byte[] bdk, byte[] ksn) {
        return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).convertBDKToIPEK(bdk, ksn);
    }

    /**
     * 获取内核中aid参数
     *
     * @return 未初始化或没有aid：null；否则返回aid集合；
     */
    public List<byte[]> getAids() {
        // Reads from EmvApi only and repacks each AID into bytes with AidParamPacket. The list is
        // null when the count is 0, and null entries are skipped, so the list can be shorter than
        // the count.
        Log.d(TAG, "getAids()");
        if (!init) {
            return null;
        }
        List<byte[]> logdata = null;
        int aidsNum = mEmvApi.getAidsNum();
        if (aidsNum > 0) {
            logdata = new ArrayList<>();
        }
        EmvAid mEmvAid;
        for (int i = 0; i < aidsNum; i++) {
            Log.i("", " i =" + i);
            mEmvAid = mEmvApi.getAid(i);
            Log.i("", "aid =" + mEmvAid);
            if (mEmvAid != null) {
                AidParamPacket mAidParamPacket = new AidParamPacket(mEmvAid);
                logdata.add(mAidParamPacket.packet());
            }
        }

        return logdata;
    }

    /**
     * 获取内核中公钥参数
     *
     * @return 未初始化或没有公钥：null；否则返回公钥集合；
     */
    public List<byte[]> getCapks() {
        // Same pattern as getAids: EmvApi only, null for a count of 0, and null keys skipped.
        Log.d(TAG, "getCapks()");
        if (!init) {
            return null;
        }
        List<byte[]> capk = null;
        int capksNum = mEmvApi.getCapksNum();
        if (capksNum > 0) {
            capk = new ArrayList<>();
        }
        EmvCapk mEmvCapk;
        for (int i = 0; i < capksNum; i++) {
            mEmvCapk = mEmvApi.getCapk(i);
            if (mEmvCapk != null) {
                CapkPacket outCapkPacket = new CapkPacket(mEmvCapk);
                capk.add(outCapkPacket.packet());
            }
        }

        return capk;
    }

    /**
     * 获取币种代码
     *
     * @param second
     * @return 币种代码；未初始化：null
     */
    public byte[] getCurrencyCode(boolean second) {
        Log.d(TAG, "getCurrencyCode(boolean second)  second:" + second);
        if (!init) {
            return null;
        }
        return mEmvApi.getCurrencyCode(second);
    }

    /**
     * 获取电子现金余额
     *
     * @param second
     * @return 电子现金余额；未初始化：-33
     */
    public long getECBalance(boolean second) {
        Log.d(TAG, "getECBalance(boolean second)  second:" + second);
        if (!init) {
            return -33L;
        }
        // A caller sees -33 both before init and if EmvApi itself reports that balance.
        return mEmvApi.getECBalance(second);
    }

    /**
     * 获取EmvApi对象
     *
     * @return 返回EmvApi对象
     */
    public EmvApi getEmvApi() {
        return mEmvApi;
    }

    /**
     * 读取交易日志卡的条数
     *
     * @param type 日志类型
     * @return 日志条数；-33：未初始化；
     */
    public int getIccLogNumber(int type) {
        Log.d(TAG, "getIccLogNumber(int type)  type:" + type);
        // Two reader probes decide the interface: probe 1 equal to 0x10 with probe 0 equal to 1 or
        // 2 means contact, and 0x11 with 0 means contactless. Any other pair leaves the list empty
        // and returns 0.
        byte cardType = Icc.getInstance().checkCardOn((byte) 0);
        byte isContacted = Icc.getInstance().checkCardOn((byte) 1);
        // The list is replaced on each call, so indexes from an earlier call no longer apply.
        logsList = new ArrayList<>();
        if (isContacted == (byte) 0x10 && (cardType == (byte) 1 || cardType == (byte) 2)) {
            //接触日志
            sdkType = CONTACT_TYPE;
            if (!init) {
                return -33;
            }
            byte[] log;
            // Records are read one by one up to the count from startGetIccLog, stopping at the
            // first null record or one whose hex text is 6A83.
            int logNum = mEmvApi.startGetIccLog(type);
            for (int i = 0; i < logNum; i++) {
                log = mEmvApi.readIccLog(type, i);
                Log.e(TAG, "log:" + StringUtil.byte2HexStr(log));
                if (log != null && (!StringUtil.byte2HexStr(log).equalsIgnoreCase("6A83"))) {
                    logsList.add(log);
                } else {
                    break;
                }

            }
        } else if (isContacted == (byte) 0x11 && cardType == (byte) 0) {
            //非接日志
            sdkType = CONTACTLESS_TYPE;
            // The contactless path has no init check and takes every record returned by
            // getUnionOfflineLog.
            byte[][] logs = clssKernel.getUnionOfflineLog(type);
            if (logs != null) {
                for (byte[] log : logs) {
                    Log.e(TAG, "log:" + StringUtil.byte2HexStr(log));
                    logsList.add(log);
                }
            }

        }
        // logType is stored even when nothing was read, so getIccLogWithIndex for this type then
        // sees an empty list.
        logType = type;
        return logsList.size();
    }

    /**
     * 获取已读取的指定条日志
     *
     * @param type  日志类型，须与读取时一致
     * @param index 日志序号
     * @return 日志数据；失败：null；
     */
    public byte[] getIccLogWithIndex(int type, int index) {
        Log.d(TAG, "getIccLogWithIndex(int type, int index)  type:" + type + "  index:" + index);
        // Only the contact case requires init. The type must match the one given to
        // getIccLogNumber, and indexes above size - 1 give null.
        if (sdkType == CONTACT_TYPE && !init) {
            return null;
        }
        if (logType != type) {
            return null;
        }
        if (index > logsList.size() - 1) {
            return null;
        }
        return logsList.get(index);
    }

    /**
     * 获取保存的PAN
     *
     * @return PAN;
     */
    public String getPanOfPinPad() {
        return mPan;
    }

    public ClssProcessTypeInfo getProcessTypeInfo() {

        // Passed straight to the local contactless kernel, with no init check.
        return clssKernel.getProcessTypeInfo();
    }

    /**
     * 根据TLV中DF35所列的Tag获取对应数据
     *
     * @param result
     * @return 成功：返回Tag数据；失败：null；
     */
    public byte[] getTLVData(byte[] result) {
        if (!init) {
            return null;
        }
        byte[] errorCodeTLV;
        // The input is parsed as TLV, and the value of DF35 is the list of tags to fetch, so DF35
        // must be present with at least one byte.
        Map<String, String> errorCode = TlvUtil.tlvToMap(result);
        Log.d(TAG, "DF35:" + errorCode.get("DF35"));
//如果使用老的EMV内核
        if (!isUseSydTlvData) {
            // After a fallback, getTag reads from the local kernels with publicTag 1, that is from
            // kernel data rather than the card.
            errorCodeTLV = getTag(StringUtil.hexStr2Bytes(errorCode.get("DF35")), 1);
        } else {
//使用Sunyard内核
            com.welbera.smartposapi.emv2.EmvL2 emvL2 = com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName);
            String DF35 = errorCode.get("DF35");
            // The delegate gets the list ending in 00. Example: a DF35 value of 9F269F27 becomes
            // 9F269F2700, while 9F2600 is sent as it is.
            String laststring = DF35.substring(DF35.length() - 2, DF35.length());
            if (!laststring.equals("00")) {
                DF35 += "00";
            }
            errorCodeTLV = emvL2.getTLVData(StringUtil.hexStr2Bytes(DF35));

        }

        return errorCodeTLV;
    }

    /**
     * 获取Tag值
     *
     * @param tag       要获取的Tag列表
     * @param publicTag 0：从卡片读取；其它：从内核读取
     * @return 失败：null；成功：返回Tag数据集合；
     */
    public byte[] getTag(byte[] tag, int publicTag) {
        Log.d(TAG, "getTag(byte[] tag, int type)");
        if (tag != null) {
            Log.d(TAG, "tag:" + StringUtil.byte2HexStr(tag) + "  type:" + publicTag);
        }
        if (tag == null) {
            return null;
        }
        // While the delegate owns the transaction, the request is forwarded as is; everything
        // below serves the local kernels after a fallback.
        if (isUseSydTlvData) {
            return com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).getTag(tag, publicTag);
        }
        // Splits the concatenated tag list into individual tag numbers, which drive the per-tag
        // loops below.
        List<Integer> list = Tlv.getAllTag(tag);
        byte[] result = null;
        // CONTACT_TYPE selects EmvApi; any other sdkType value, including the initial -1, selects
        // the contactless kernel.
        if (sdkType == CONTACT_TYPE) {
            if (!init) {
                return null;
            }
            if (publicTag == 0) {
                // publicTag 0 reads each tag from the card and appends the results in list order.
                for (int i = 0; i < list.size(); i++) {
                    result = ByteUtil.append(result, mEmvApi.getDataFromIcc(list.get(i)));
                }
            } else {
                // With DUKPT parameters set, tags are fetched one at a time so tag 57 can be
                // encrypted on its own; all other tags are copied unchanged.
                if (mSecFlag) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    byte[] bytes;
                    int[] tags = new int[1];
                    for (int i = 0; i < list.size(); i++) {
                        tags[0] = list.get(i);
                        bytes = mEmvApi.getKernelData(tags, 1024);

                        //二磁道等效数据(57)用Dukpt加密后返回
                        if (tags[0] == 0x57 && bytes != null && bytes.length > 8) {
                            // The whole TLV, including tag and length bytes, is padded to a
                            // multiple of 8 bytes and its length byte is raised by the pad count.
                            // Example: a 21-byte TLV needs 3 bytes, so the length byte goes from
                            // 0x13 to 0x16 and FFFFFF is appended, giving 24 bytes.
                            if (bytes.length % 8 != 0) {
                                bytes[1] += 8 - bytes.length % 8;
                            }
                            String data = HexDump.toHexString(bytes, 0, bytes.length);
                            if (bytes.length % 8 != 0) {
                                String suffix = "FFFFFFFFFFFFFFFFFFFF";
                                data += suffix.substring(0, (8 - bytes.length % 8) * 2);
                            }
                            Log.d(TAG, "getTag: encrypt data length=" + data.length());
                            Dukpt.EncryptDataResult result1 = null;
                            try {
                                result1 = Dukpt.getInstance().encryptData(mDukptId, mDukptEncryptType,
                                        mDUkptAlgorithmModel, StringUtil.byte2HexStr(Dukpt.getInstance().getCurrentukptKsn()),
                                        StringUtil.hexStr2Bytes(data), mCBCInitVec);
                            } catch (SDKException e) {
                                e.printStackTrace();
                            } catch (PINPADException e) {
                                e.printStackTrace();
                            }
                            // If encryption fails or yields no ciphertext, tag 57 is left out of
                            // the output entirely rather than returned in the clear.
                            if (result1 == null || result1.getCiphertext() == null) {
                                continue;
                            }
                            // The result is rebuilt as tag 57, then the ciphertext byte count in
                            // hex, then the ciphertext; a 24-byte ciphertext gives the prefix
                            // 5718.
                            bytes = StringUtil.hexStr2Bytes("57" + Integer.toHexString((byte) (result1.getCiphertext().length() / 2))
                                    + result1.getCiphertext());
                        }
                        if (bytes != null) {
                            try {
                                stream.write(bytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    result = stream.toByteArray();
                } else {
                    // Without DUKPT, all tags go to EmvApi in one getKernelData call.
                    int[] tags = new int[list.size()];
                    for (int i = 0; i < list.size(); i++) {
                        tags[i] = list.get(i);
                    }
                    result = mEmvApi.getKernelData(tags, 1024);
                }
            }
        } else {
            // Same per-tag encryption as the contact branch, using the contactless kernel;
            // publicTag is not consulted on this path, and there is no init check.
            if (mSecFlag) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] bytes;
                int[] tags = new int[1];
                for (int i = 0; i < list.size(); i++) {
                    tags[0] = list.get(i);
                    bytes = clssKernel.getKernelData(tags);
                    if (tags[0] == 0x57 && bytes != null && bytes.length > 8) {
                        if (bytes.length % 8 != 0) {
                            bytes[1] += 8 - bytes.length % 8;
                        }
                        String data = HexDump.toHexString(bytes, 0, bytes.length);
                        if (bytes.length % 8 != 0) {
                            String suffix = "FFFFFFFFFFFFFFFFFFFF";
                            data += suffix.substring(0, (8 - bytes.length % 8) * 2);
                        }
                        Log.d(TAG, "getTag: encrypt data length=" + data.length());
                        Dukpt.EncryptDataResult result1 = null;
                        try {
                            result1 = Dukpt.getInstance().encryptData(mDukptId, mDukptEncryptType,
                                    mDUkptAlgorithmModel, StringUtil.byte2HexStr(Dukpt.getInstance().getCurrentukptKsn()),
                                    StringUtil.hexStr2Bytes(data), mCBCInitVec);
                        } catch (SDKException e) {
                            e.printStackTrace();
                        } catch (PINPADException e) {
                            e.printStackTrace();
                        }
                        if (result1 == null || result1.getCiphertext() == null) {
                            continue;
                        }
                        bytes = StringUtil.hexStr2Bytes("57" + Integer.toHexString((byte) (result1.getCiphertext().length() / 2))
                                + result1.getCiphertext());
                    }
                    if (bytes != null) {
                        try {
                            stream.write(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                result = stream.toByteArray();
            } else {
                // Without DUKPT, the raw tag list bytes go to the contactless kernel unchanged.
                result = clssKernel.getKernelData(tag);
            }
        }
        return result;
    }

    /**
     * 获取终端参数集
     *
     * @return 未初始化：null；否则返回EmvTermConfig对象；
     */
    public EmvTermConfig getTermConfig() {
        Log.d(TAG, "getTermConfig()");
        if (!init) {
            return null;
        }
        // Reads EmvApi's configuration only, not the delegate's.
        return mEmvApi.getTermConfig();

    }

    /**
     * 通用接口的EMV库初始化操作
     *
     * @return 0：初始化成功
     * -1：初始化失败
     */
    public int init() {
        Log.d(TAG, "init");
        int emvApiRet = 1;
        // The package name is passed as GBK bytes. The delegate is initialised too, but only
        // EmvApi's result decides the return value and the init flag.
        emvApiRet = mEmvApi.init(StringUtil.str2bytesGBK(mPackageName));
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).init();
        if (emvApiRet == 0) {
            init = true;
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * 重置EMV流程，目前只输出日志
     */
    public void resetProcess() {
        Log.d(TAG, "resetProcess");
    }

    /**
     * 控制处理过程是否输出调试日志
     *
     * @param debugFlag
     */
    public void setDebugFlag(byte debugFlag) {
        if (!init) {
            return;
        }
        // Applied to EmvApi and the delegate only, and ignored before init.
        mEmvApi.setDebugFlag(debugFlag);
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).setDebugFlag(debugFlag);
    }

    /**
     * 设置Dukpt加密参数，设置后getTag返回的57数据被加密
     *
     * @param id             密钥ID
     * @param encryptType    加密算法类型
     * @param algorithmModel 算法模式
     * @param CBCInitVec     CBC初始向量
     */
    public void setDukptParam(byte id, byte encryptType, byte algorithmModel, byte[] CBCInitVec) {
        // No init check. The flag stays on for the life of the instance, the vector array is
        // stored by reference, and the delegate gets the same parameters for its own path.
        mSecFlag = true;
        this.mDukptId = id;
        this.mDukptEncryptType = encryptType;
        this.mDUkptAlgorithmModel = algorithmModel;
        this.mCBCInitVec = CBCInitVec;
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).setDukptParam(id,
                encryptType, algorithmModel, CBCInitVec);
    }

    /**
     * 设置RuPay是否支持服务创建
     *
     * @param isSupServiceCreation true：支持；false：不支持
     */
    public void setRupayIsSupServiceCreation(boolean isSupServiceCreation) {
        // Starts from the delegate's current config, or a new one if it has none, changes one flag
        // and writes it back, so the other settings keep their values.
        com.welbera.middleware.emvl2lib.EmvTermConfig termConfig = com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).getTermConfig();
        if (termConfig == null) {
            termConfig = new com.welbera.middleware.emvl2lib.EmvTermConfig();
        }
        termConfig.setRupaySupServiceCreation(isSupServiceCreation);
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).setTermConfig(termConfig);

    }

    /**
     * 设置再次寻卡标志
     *
     * @param again
     */
    public void setSeePhonetryagain(boolean again) {
        // Read only when a fallback run builds its ClssTransParam, so it must be set before the
        // transaction starts.
        seephonetryagain = again;
        Log.d(TAG, "setSeePhonetryagain----" + again);
    }


    /**
     * 设置一条TLV数据
     *
     * @param tag
     * @param value
     * @return 内核设置结果；-33：未初始化
     */
    public int setTLV(int tag, byte[] value) {
        Log.d(TAG, "setTLV(int tag, byte[] value)");
        if (value != null) {
            Log.d(TAG, "tag:" + tag + "  value:" + StringUtil.byte2HexStr(value));
        }
        if (!init) {
            return -33;
        }
        // EmvApi and the delegate both receive the tag, but only EmvApi's result is returned; the
        // contactless kernel does not receive it. Before init the method returns -33 and sets
        // nothing.
        int setKernelData = mEmvApi.setKernelData(tag, value);
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).setTLV(tag, value);
        return setKernelData;
    }

    /**
     * 设置终端参数
     *
     * @param config EmvTermConfig 对象
     */
    public void setTermConfig(EmvTermConfig config) {
        Log.d(TAG, "setTermConfig(EmvTermConfig config)");
        if (!init) {
            return;
        }
        // One config fans out to three places: EmvApi, clssTermParam for the contactless fallback,
        // and the delegate's config. The delegate's config is fetched first, so fields not copied
        // here keep their values; config must not be null.
        mEmvApi.setTermConfig(config);
        clssTermParam.setMerCategoryCode(config.getMerchCateCode());
        clssTermParam.setMerchantId(config.getMerchId());
        clssTermParam.setMerchantName(config.getMerchName());
        clssTermParam.setTermAddCap(config.getExtCapability());
        clssTermParam.setTermCap(config.getCapability());
        clssTermParam.setTermCountryCode(config.getCountryCode());
        clssTermParam.setTerminalId(config.getTermId());
        clssTermParam.setType((byte) config.getTermType());
        com.welbera.middleware.emvl2lib.EmvTermConfig temConfig = com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).getTermConfig();

        if (temConfig == null) {
            temConfig = new com.welbera.middleware.emvl2lib.EmvTermConfig();

        }
        temConfig.setMerchantCategoryCode(config.getMerchCateCode());
        temConfig.setMerchantID(config.getMerchId());
        temConfig.setMerchantName(config.getMerchName());
        temConfig.setAdditionalTermCap(config.getExtCapability());
        temConfig.setTermCap(config.getCapability());
        // The country code becomes hex text, keeps only its last three digits and is stored as
        // ASCII bytes. Example: the bytes 0x01, 0x56 give "0156", then "156", then the bytes of
        // "156".
        String countryCode = StringUtil.byte2HexStr(config.getCountryCode());
        int length = countryCode.length();
        if (length > 3)
            countryCode = countryCode.substring(length - 3, length);
        temConfig.setTermCountryCode(countryCode.getBytes());
        temConfig.setTermID(config.getTermId());
        temConfig.setTermType((byte) config.getTermType());
        Log.d(TAG, "setTermConfig : " + temConfig.toString());
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).setTermConfig(temConfig);

    }

    /**
     * 启动读交易日志的EMV处理流程,同步方式
     *
     * @param channelType 通道类型
     * @param transTpye   交易类型
     * @param callback    同步EMV回调
     */
    public void startGetIccLogProcess(int channelType, int transTpye, SyncEmvCallback callback) {
        Log.d(TAG, "startGetIccLogProcess(int channelType, int transTpye, SyncEmvCallback syncEmvCallback)");
        // The -33 report needs a callback; with init false and a null callback the flow is started
        // anyway.
        if (!init && callback != null) {
            callback.processResult(-33);
            return;
        }
        EmvStartProcessParam tempStartProcessParam = new EmvStartProcessParam();
        tempStartProcessParam.mCashbackAmt = 0;
        tempStartProcessParam.mChannelType = channelType;
        tempStartProcessParam.mIsQpbocForceOnline = false;
        tempStartProcessParam.mIsSupportEC = false;
        tempStartProcessParam.mProcType = 0;
        // Zero-amount set-up for reading card logs: proc type 0 for contact and 2 for any other
        // channel, sequence number 100, and the caller's transaction type.
        if (channelType != CONTACT_TYPE) {
            tempStartProcessParam.mProcType = 2;
        }
        tempStartProcessParam.mTransAmt = 0;
        // The yyyyMMdd and HHmmss strings are read as hex, so each two digits become one byte (4
        // date bytes, 3 time bytes); initEmvProcessParam later keeps the last 3 date bytes.
        tempStartProcessParam.mTransDate = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("yyyyMMdd"));
        tempStartProcessParam.mTransTime = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("HHmmss"));
        tempStartProcessParam.mTransType = transTpye;
        tempStartProcessParam.mSeqNo = 100;
        startProcess(tempStartProcessParam, callback);
    }

    /**
     * 启动读交易日志的EMV处理流程,异步方式
     *
     * @param channelType 通道类型
     * @param transTpye   交易类型
     * @param callback    异步EMV回调
     */
    public void startGetIccLogProcess(int channelType, int transTpye, AsyncEmvCallback callback) {
        Log.d(TAG, "startGetIccLogProcess(int channelType, int transTpye, SyncEmvCallback syncEmvCallback)");
        if (!init && callback != null) {
            callback.processResult(-33);
            return;
        }
        EmvStartProcessParam tempStartProcessParam = new EmvStartProcessParam();
        tempStartProcessParam.mCashbackAmt = 0;
        tempStartProcessParam.mChannelType = channelType;
        tempStartProcessParam.mIsQpbocForceOnline = false;
        tempStartProcessParam.mIsSupportEC = false;
        // Identical to the sync overload; only the callback type, and so the startProcess overload
        // reached, differs.
        tempStartProcessParam.mProcType = 0;
        if (channelType != CONTACT_TYPE) {
            tempStartProcessParam.mProcType = 2;
        }
        tempStartProcessParam.mTransAmt = 0;
        tempStartProcessParam.mTransDate = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("yyyyMMdd"));
        tempStartProcessParam.mTransTime = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("HHmmss"));
        tempStartProcessParam.mTransType = transTpye;
        tempStartProcessParam.mSeqNo = 100;
        startProcess(tempStartProcessParam, callback);
    }

    /**
     * 启动读电子现金的EMV处理流程，同步方式
     *
     * @param channelType 通道类型
     * @param callback    同步EMV回调
     */
    public void startQueryECBalanceProcess(int channelType, SyncEmvCallback callback) {
        Log.d(TAG, "startQueryECBalanceProcess(int channelType, SyncEmvCallback syncEmvCallback)");
        if (!init && callback != null) {
            callback.processResult(-33);
            return;
        }
        EmvStartProcessParam tempStartProcessParam = new EmvStartProcessParam();
        tempStartProcessParam.mCashbackAmt = 0;
        tempStartProcessParam.mChannelType = channelType;
        tempStartProcessParam.mIsQpbocForceOnline = false;
        tempStartProcessParam.mIsSupportEC = false;
        tempStartProcessParam.mProcType = 0;
        if (channelType != CONTACT_TYPE) {
            tempStartProcessParam.mProcType = 2;
        }
        tempStartProcessParam.mTransAmt = 0;
        tempStartProcessParam.mTransDate = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("yyyyMMdd"));
        tempStartProcessParam.mTransTime = StringUtil.hexStr2Bytes(DateUtil.getCurDateStr("HHmmss"));
        // Same set-up as the log-reading helpers, but with the transaction type fixed at 1.
        tempStartProcessParam.mTransType = 1;
        tempStartProcessParam.mSeqNo = 100;
        startProcess(tempStartProcessParam, callback);

    }

    /**
     * 启动一般交易的EMV处理流程,同步方式
     *
     * @param processParam   交易启动参数
     * @param slEmvCallback 同步EMV回调
     */
    public void startProcess(EmvStartProcessParam processParam, SyncEmvCallback slEmvCallback) {
        Log.d(TAG, "startProcess(EmvStartProcessParam processParam, SyncEmvCallback syncEmvCallback) 同步");
        if (!init && slEmvCallback != null) {
            slEmvCallback.processResult(-33);
            return;
        }
        // The caller becomes the only active callback, and the adapter keeps the original
        // parameters for a possible fallback rerun.
        mSyncEmvCallback = slEmvCallback;
        mAsyncEmvCallback = null;
        initEmvProcessParam(processParam);
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).startProcess(welberaProcessParam,
                new WelberaSyncCallbackAdapter(processParam, slEmvCallback));

    }

    public TwiceAuthorResult twiceAuthorization(String respCode, String issuerAnswer) throws Exception {
        // While the delegate owns the transaction, its result is copied into a new
        // TwiceAuthorResult. After a fallback, the card interface is probed as in getIccLogNumber,
        // and the response goes to the matching local kernel.
        if (isUseSydTlvData) {
            TwiceAuthorResult result = com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).twiceAuthorization(respCode, issuerAnswer);
            Log.d(TAG, "mTwiceAuthorResult :" + (result != null));
            TwiceAuthorResult temResult = new TwiceAuthorResult();
            temResult.setStatus(result.getStatus());
            temResult.setTlv(result.getTlv());
            temResult.setResult(result.getResult());
            return temResult;
        }
        Log.e(TAG, "twiceAuthorization(String respCode, String tlv)   respCode:" + respCode + "  tlv:" + issuerAnswer);
        byte cardType = Icc.getInstance().checkCardOn((byte) 0);
        byte isContacted = Icc.getInstance().checkCardOn((byte) 1);
        String status = "FF";
        if (isContacted == (byte) 0x10 && (cardType == (byte) 1 || cardType == (byte) 2)) {
            //接触卡
            if (!init) {
                return null;
            }
            int onlineResult = 0;
            // Response code mapping for the contact kernel: 00 → 1, 01 → 3, FFFF → 0, and anything
            // else → 2.
            if ("00".equals(respCode)) {
                onlineResult = 1;
            } else if ("01".equals(respCode)) {
                onlineResult = 3;
            } else if ("FFFF".equals(respCode)) {
                onlineResult = 0;
            } else {
                onlineResult = 2;
            }
            int ret;
            byte[] emptyData = new byte[0];
            // issuerAnswer is hex text, and null is sent as an empty array.
            byte[] respData = (issuerAnswer != null) ? StringUtil.hexStr2Bytes(issuerAnswer) : emptyData;
            ret = getEmvApi().onlineProcess(onlineResult, respData);
            // Kernel results 1 or 13 give status 01, 14 or 2 give 02, and any other result leaves
            // FF.
            if (ret == 1 || ret == 13) {
                status = "01";
            } else if (ret == 14 || ret == 2) {
                status = "02";
            }
            TwiceAuthorResult result = new TwiceAuthorResult();
            result.setStatus(status);
            result.setTlv("");
            return result;
        }
        if (isContacted == (byte) 0x11 && cardType == (byte) 0) {
            byte[] emptyData = new byte[0];
            byte[] respData = (issuerAnswer != null) ? StringUtil.hexStr2Bytes(issuerAnswer) : emptyData;
            int onlineResult = "00".equals(respCode) ? 0 : 1;//commu status,0-success,非0-fail,通讯失败
            ClssKernelResult ret = clssKernel.onlinePostProcessing(onlineResult, respData);
            // Contactless result 1 gives status 01 and 2 gives 02; the raw code is also stored as
            // the result, which the contact branch does not set.
            int res = ret.getRetCode();
            if (res == 1) {
                status = "01";
            } else if (res == 2) {
                status = "02";
            }
            TwiceAuthorResult result = new TwiceAuthorResult();
            result.setStatus(status);
            result.setTlv("");
            result.setResult(ret.getRetCode());
            return result;
        }

        // Null when neither probe pair matches.
        return null;
    }

    /**
     * 启动一般交易的EMV处理流程，异步方式
     *
     * @param processParam   交易启动参数
     * @param slEmvCallback 异步EMV回调
     */
    public void startProcess(EmvStartProcessParam processParam, AsyncEmvCallback slEmvCallback) {
        Log.d(TAG, "startProcess(EmvStartProcessParam processParam, AsyncEmvCallback slEmvCallback) 异步");
        // Unlike the sync overload, this has no init check and leaves mSyncEmvCallback as it was,
        // so that callback keeps its old value.
        mAsyncEmvCallback = slEmvCallback;
        initEmvProcessParam(processParam);
        com.welbera.smartposapi.emv2.EmvL2.getInstance(mContext, mPackageName).startProcess(welberaProcessParam,
                new WelberaAsyncCallbackAdapter(processParam, slEmvCallback));

    }

    /**
     * 使用EmvApi执行处理流程，结果按同步或异步方式回调
     *
     * @param syncType SYNC_TYPE_SYNC 或 SYNC_TYPE_ASYNC
     */
    private void startProcess(int syncType) {
        int channelType = processParam.mChannelType;
        int onlineResult = 0;
        if (channelType == CONTACTLESS_TYPE) {
            int rfRet;
            try {
                // -7788 is reported when the contactless slot cannot be opened, and EmvApi is not
                // started.
                rfRet = Icc.getInstance().init((byte) 4) != null ? 0 : -2;
            } catch (SDKException e) {
                e.printStackTrace();
                rfRet = -1;
            }
            if (rfRet != 0) {
                if (syncType == SYNC_TYPE_ASYNC) {
                    if (mAsyncEmvCallback != null) {
                        mAsyncEmvCallback.processResult(-7788);
                    }
                } else if (syncType == SYNC_TYPE_SYNC) {
                    if (mSyncEmvCallback != null) {
                        mSyncEmvCallback.processResult(-7788);
                    }
                }
                return;
            }
        }
        int ret = mEmvApi.startProcess(processParam);
        Log.i("", "startProcess ret =" + ret);
        if (syncType == SYNC_TYPE_ASYNC) {
            if (mAsyncEmvCallback != null) {
                mAsyncEmvCallback.processResult(ret);
            }
        } else if (syncType == SYNC_TYPE_SYNC) {
            if (mSyncEmvCallback != null) {
                // Result 3 triggers the caller's online step. Caller code 0 → 1, -1 → 2, -3 → 3,
                // -2 → 0 (the initial value), and any other → 2. Field 55 then goes to
                // onlineProcess, whose result is reported instead of 3.
                if (ret == 3) {
                    EmvOnlineResult result = mSyncEmvCallback.onOnlineProc();
                    int resultCode = result.getResultCode();
                    Log.d(TAG, "mSyncEmvCallback--intput onlineResult.getResultCode():" + resultCode);
                    if (resultCode == 0) {
                        onlineResult = 1;
                    } else if (resultCode == -1) {
                        onlineResult = 2;
                    } else if (resultCode == -3) {
                        onlineResult = 3;
                    } else if (resultCode != -2) {
                        onlineResult = 2;
                    }
                    int onlineRet = getEmvApi().onlineProcess(onlineResult, result.getField55());
                    mSyncEmvCallback.processResult(onlineRet);
                } else {
                    mSyncEmvCallback.processResult(ret);
                }
            }
        }
    }

    /**
     * Runs the transaction on the local contactless kernel and does nothing for other channels.
     * Results go to mSyncEmvCallback directly, and unlike startAsyncProcess it does not reload the
     * saved AID and CAPK arrays.
     */
    private void startSyncProcess(EmvStartProcessParam processParam, SyncEmvCallback slEmvCallback) {
        if (processParam.mChannelType == CONTACTLESS_TYPE) {
            sdkType = CONTACTLESS_TYPE;
            // init loads the parameter files and registers clssKernelCallback for PIN and PAN
            // prompts; failure is reported as -33.
            if (!clssKernel.init(aidFile, capkFile, crlFile, cardBlkFile, clssKernelCallback)) {
                mSyncEmvCallback.processResult(ERROR_UNINITIALIZED);
                return;
            }
            clssKernel.setDrlFile(drlFile);
            ClssTransParam clssTransParam = new ClssTransParam();
            clssTransParam.setTag9cValue(processParam.mTag9CValue);
            clssTransParam.setMandatoryOnline(processParam.mIsQpbocForceOnline);
            clssTransParam.setPreProcess(true);
            clssTransParam.setTransAmt(processParam.mTransAmt);
            clssTransParam.setTransCurrencyCode(processParam.mTransCurrCode);
            clssTransParam.setTransDate(processParam.mTransDate);
            clssTransParam.setTransOtherAmt(processParam.mCashbackAmt);
            clssTransParam.setSeephonetryagain(seephonetryagain);
            byte[] data = null;
            try {
                // 16 random bytes from the PIN device; on SDKException null is passed as the
                // random data.
                data = Ped.getInstance().getRandom(16);
            } catch (SDKException e) {
                e.printStackTrace();
            }
            clssTransParam.setTransRandData(data);
            clssTransParam.setTransSequenceCounter(Util.intToBytes(processParam.mSeqNo));
            clssTransParam.setTransTime(processParam.mTransTime);
            clssTermParam.setIfdSerialNum(processParam.mIfdSerialNum);
            clssTermParam.setPosEntry((byte) 7);
            // startFlow runs only if pre-processing returns 0; otherwise the pre-processing error
            // code is reported.
            ClssKernelResult preProcessResult = clssKernel.preProcess(clssTransParam);
            if (preProcessResult.getRetCode() == 0) {
                ClssKernelResult startFlowResult = clssKernel.startFlow(clssTermParam, clssTransParam);
                int code = startFlowResult.getRetCode();
                Log.d(TAG, "startProcess: startFlowResult " + code);
                // Kernel results 1, 2, 3 become 13, 14, 15, 16 becomes -1334, and anything else
                // passes through. Example: startFlow returning 2 reaches the caller as 14.
                switch (code) {
                    case 1:
                        code = 13;
                        break;
                    case 2:
                        code = 14;
                        break;
                    case 3:
                        code = 15;
                        break;
                    case 16:
                        code = -1334;
                        break;
                    default:
                        break;
                }
                mSyncEmvCallback.processResult(code);
            } else {
                mSyncEmvCallback.processResult(preProcessResult.getErrorCode());
            }
        }
    }

    /**
     * Unlike startSyncProcess, results go to mAsyncEmvCallback, and the file reload below runs
     * before the channel check, so it happens even for contact channels.
     */
    private void startAsyncProcess(EmvStartProcessParam processParam, AsyncEmvCallback slEmvCallback) {
        // The reload calls sit inside the log messages but run whenever the array was saved,
        // because the string is built before Log.d is called. They clear the contactless kernel's
        // AID and CAPK files and refill them from the arrays saved by addAids(String[]) and
        // addCapks(String[]); a file whose array was never saved is left as it is. Moving or
        // deleting these log lines changes behaviour, not just output.
        if (clssKernelAids != null) {
            Log.d(TAG, "clearAids:" + clearClssKernelAids() + "addAids:" + addClssKernelAid(clssKernelAids));
        }
        if (clssKernelCapks != null) {
            Log.d(TAG, "clearCapks:" + clearClssKernelCapks() + "addCapks:" + addClssKernelCapks(clssKernelCapks));
        }
        if (processParam.mChannelType == CONTACTLESS_TYPE) {
            sdkType = CONTACTLESS_TYPE;
            if (!clssKernel.init(aidFile, capkFile, crlFile, cardBlkFile, clssKernelCallback)) {
                mAsyncEmvCallback.processResult(ERROR_UNINITIALIZED);
                return;
            }
            clssKernel.setDrlFile(drlFile);
            ClssTransParam clssTransParam = new ClssTransParam();
            clssTransParam.setTag9cValue(processParam.mTag9CValue);
            clssTransParam.setMandatoryOnline(processParam.mIsQpbocForceOnline);
            clssTransParam.setPreProcess(true);
            clssTransParam.setTransAmt(processParam.mTransAmt);
            clssTransParam.setTransCurrencyCode(processParam.mTransCurrCode);
            clssTransParam.setTransDate(processParam.mTransDate);
            clssTransParam.setTransOtherAmt(processParam.mCashbackAmt);
            clssTransParam.setSeephonetryagain(seephonetryagain);
            byte[] data = null;
            try {
                data = Ped.getInstance().getRandom(16);
            } catch (SDKException e) {
                e.printStackTrace();
            }
            clssTransParam.setTransRandData(data);
            clssTransParam.setTransSequenceCounter(Util.intToBytes(processParam.mSeqNo));
            clssTransParam.setTransTime(processParam.mTransTime);
            clssTermParam.setIfdSerialNum(processParam.mIfdSerialNum);
            clssTermParam.setPosEntry((byte) 7);
            ClssKernelResult preProcessResult = clssKernel.preProcess(clssTransParam);
            Log.d(TAG, "startProcess: preProcessResult " + preProcessResult);
            if (preProcessResult.getRetCode() == 0) {
                ClssKernelResult startFlowResult = clssKernel.startFlow(clssTermParam, clssTransParam);
                int code = startFlowResult.getRetCode();
                Log.d(TAG, "startProcess: startFlowResult " + code);
                switch (code) {
                    case 1:
                        code = 13;
                        break;
                    case 2:
                        code = 14;
                        break;
                    case 3:
                        code = 15;
                        break;
                    default:
                        // Here -1334 comes from the kernel's error code -90035, whereas
                        // startSyncProcess derives it from return code 16.
                        if (startFlowResult.getErrorCode() == -90035) {
                            code = -1334;
                        }
                        break;
                }
                mAsyncEmvCallback.processResult(code);
            } else {
                mAsyncEmvCallback.processResult(preProcessResult.getErrorCode());
            }
        }
    }

    /**
     * Turns one raw log record into an ICCardLog by reading TLV tags: amounts from 9F02 and 9F03,
     * date 9A, time 9F21, country 9F1A, currency 5F2A, counter 9F36, type 9C and merchant name
     * 9F4E.
     */
    private ICCardLog parseBytesToICCardLog(byte[] bytes) {
        ICCardLog cardLog = new ICCardLog();
        String hexData = StringUtil.bytesToHexString(bytes);
        Map<String, String> tagMap = new HashMap<>();
        tagMap = TlvUtil.tlvToMap(hexData);
        cardLog.setTransAmount(CommonUtil.unformatAmount(tagMap.get("9F02")));
        cardLog.setOtherAmount(CommonUtil.unformatAmount(tagMap.get("9F03")));
        cardLog.setTransDate(tagMap.get("9A"));
        cardLog.setTransTime(tagMap.get("9F21"));
        String countryCode = tagMap.get("9F1A");
        cardLog.setTermCountryCode(countryCode);
        String currencyCode = tagMap.get("5F2A");
        cardLog.setTransCurrencyCode(currencyCode);
        String transCount = tagMap.get("9F36");
        cardLog.setTransCount(transCount);
        String value = tagMap.get("9C");
        if (value != null) {
            byte[] transTypeBytes = StringUtil.hexStr2Bytes(value);
            // Only the first byte of the 9C value is used.
            cardLog.setTransTypeInt(transTypeBytes[0]);
        }
        value = tagMap.get("9F4E");
        if (value != null) {
            // Every 00 in the hex text is removed before decoding, and the rest is converted with
            // HexUtil.toBCD and read as GBK. A value made only of 00 pairs becomes empty, and the
            // name is then set to "".
            value = value.replace("00", "");
            boolean isEmpty = StringUtil.isEmpty(value);
            if (!isEmpty) {
                try {
                    byte[] result = HexUtil.toBCD(value);
                    value = new String(result, "GBK");
                    cardLog.setMerchantName(value);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                // On a decoding exception the merchant name stays unset rather than empty.
                return cardLog;
            }
        }
        value = "";
        cardLog.setMerchantName(value);
        return cardLog;
    }

    /**
     * 设置超时定时器，超时后isTimeout置为true
     *
     * @param sec 超时时间（单位：秒）
     */
    private void setTimeoutTask(int sec) {
        // Example: 60 seconds become 60000 ms. Any earlier timer and task are cancelled and
        // isTimeout is cleared before scheduling, so a new wait never sees a stale timeout.
        int mSec = sec * 1000;
        isTimeout = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
        // Each call starts a new Timer thread, which is stopped when the timer is cancelled.
        timer = new Timer();
        timeoutTask = new TimeoutTask();
        timer.schedule(timeoutTask, mSec);
    }

    private void initEmvProcessParam(EmvStartProcessParam processParam) {
        // A fresh object is built each time, and the caller's fields are copied one by one.
        welberaProcessParam = new com.welbera.middleware.emvl2lib.EmvStartProcessParam();
        Log.d(TAG, "initEmvProcessParam" + processParam.toString());
        welberaProcessParam.mProcType = processParam.mProcType;
        welberaProcessParam.mTransType = processParam.mTransType;
        welberaProcessParam.mSeqNo = processParam.mSeqNo;
        welberaProcessParam.mTransAmt = processParam.mTransAmt;
        welberaProcessParam.mCashbackAmt = processParam.mCashbackAmt;
        byte[] trDate = processParam.mTransDate;
        byte[] date;
        // A 4-byte date keeps its last three bytes, so with the yyyyMMdd hex packing above the
        // leading century byte is dropped and yyMMdd remains; other lengths pass unchanged.
        if (trDate.length == 4) {
            date = new byte[3];
            System.arraycopy(trDate, 1, date, 0, 3);
            Log.d(TAG, "yyMMdd");
        } else {
            date = trDate;
        }
        welberaProcessParam.mTransDate = date;
        Log.d(TAG, "Data:" + StringUtil.byte2HexStr(welberaProcessParam.mTransDate) + processParam.mTransDate.length);
        welberaProcessParam.mTransTime = processParam.mTransTime;
        welberaProcessParam.mTag9CValue = processParam.mTag9CValue;
        welberaProcessParam.mIsSupportEC = processParam.mIsSupportEC;
        welberaProcessParam.mChannelType = processParam.mChannelType;
        welberaProcessParam.mIsQpbocForceOnline = processParam.mIsQpbocForceOnline;
        welberaProcessParam.mQpbocExceptionT2 = processParam.mQpbocExceptionT2;
        welberaProcessParam.mIsPbocForceOnline = processParam.mIsPbocForceOnline;
        welberaProcessParam.mTransCurrCode = processParam.mTransCurrCode;
        welberaProcessParam.mTermCountryCode = processParam.mTermCountryCode;
        welberaProcessParam.mCap = processParam.mCap;
        welberaProcessParam.mAddCap = processParam.mAddCap;
        welberaProcessParam.mType = processParam.mType;
        welberaProcessParam.mSupportSM = processParam.mSupportSM;
        welberaProcessParam.mIfdSerialNum = processParam.mIfdSerialNum;

    }

    /**
     * Handlers like this are given to the caller's async callback; calling them passes the answer
     * back toward the kernel.
     */
    public interface AccountTypeSelectHandler {
        /**
         * 选择账户类型
         *
         * @param actType 账户类型
         */
        void onAccountType(int actType);
    }

    public interface IssuerReferenceHandler {
        /**
         * 发卡行参考结果
         *
         * @param isAccept 选择结果
         */
        void onIssuerReference(int isAccept);
    }

    public interface CertConfirmHandler {

        /**
         * 证书确认结果
         *
         * @param certType 确认结果
         */
        void onCertConfirm(int certType);


    }

    /**
     * The async adapter adds 1 to the index received here before passing it to the delegate.
     */
    public interface AidSelectHandler {
        /**
         * 选择指定应用
         *
         * @param selectIndex 所选应用在候选列表中的序号
         */
        void onAidSelect(int selectIndex);


    }

    public interface LcdMsgHandler {
        /**
         * 确认提示信息
         *
         * @param lcdMsgFlag 确认结果
         */
        void onLcdMsg(int lcdMsgFlag);

    }

    /**
     * Both values reach the delegate's handler unchanged.
     */
    public interface TermRiskManageHandler {
        /**
         * 终端风险管理所需信息
         *
         * @param amountLimit  该PAN的累计金额
         * @param flagInBacked 是否在黑名单中
         */
        void onTermRiskManager(long amountLimit, int flagInBacked);

    }

    /**
     * In clssKernelCallback this handler also cancels the timeout timer before raising its
     * completion flag.
     */
    public interface PanConfirmHandler {
        /**
         * 确认PAN
         *
         * @param panFlag 确认结果
         */
        void onPanConfirm(int panFlag);

    }

    /**
     * In clssKernelCallback, calling it sets the flag the polling loop waits for, and errorCode
     * becomes the value returned to the contactless kernel.
     */
    public interface GetPinHandler {
        /**
         * 返回PIN输入结果
         *
         * @param errorCode 处理结果码，-3 表示超时
         * @param pinResult PIN数据
         */
        void onGetPin(int errorCode, byte[] pinResult);

    }

    public interface ConfirmEcHandler {
        /**
         * 电子现金确认
         *
         * @param isAccept 确认结果
         */
        void onConfirmEc(int isAccept);

    }

    public interface ConfirmTransTypeHandler {
        /**
         * 确认交易类型
         *
         * @param transtype 交易类型
         */
        void onConfirmTransType(int transtype);

    }

}
