/*
 * Exposes a card-payment service to a JavaScript bridge: it detects cards, starts and steps
 * through the EMV/PBOC flow, and loads or clears AID and CAPK parameters. Most state lives in the
 * shared GlobalTransData singleton: mApp.CardType records the card kind found by checkCards, and
 * mApp.mCurrTran holds the amount and options of the current transaction. A typical call order is
 * checkCards, then startEmvProcess for a chip or contactless card. Later steps such as
 * selectApplication, confirmCardInfo and inputOnlineProcessResult post numbered messages to the
 * PbocAppActivity handler, which drives the flow forward. Those later steps refuse to run unless
 * CardType is 259 (contact chip) or 260 (contactless), where selectApplication rejects only
 * magnetic cards (258).
 */
package com.tormerix.services;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnCheckCardListener;
import com.tormerix.aidl.OnPBOCListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.ConstParam;
import com.tormerix.define.InputPBOCInitData;
import com.tormerix.define.OutputMagCardInfo;
import com.tormerix.define.OutputRFCardPassInfo;
import com.tormerix.define.Property;
import com.tormerix.log.LogUtil;
import com.tormerix.pboc.PaymentApplication;
import com.tormerix.pboc.PbocAppActivity;
import com.tormerix.pboc.PbocCallbackHandler;
import com.tormerix.pboc.QPbocActivity;
import com.tormerix.pboc.comService;
import com.tormerix.utils.AppUtil;
import com.tormerix.utils.BCDASCII;
import com.tormerix.utils.BCDHelper;
import com.tormerix.utils.DoCardInfoHelper;
import com.tormerix.utils.GlobalTransData;
import com.tormerix.utils.LoadParamManage;
import com.tormerix.verify.DataVerify;
import com.bw.jni.KernelApp;
import com.bw.jni.LoadParam;
import com.bw.jni.PiccParam;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.card.PosCardManager;
import com.pos.sdk.emvcore.PosEmvAppList;
import com.pos.sdk.emvcore.PosEmvCapk;
import com.pos.sdk.emvcore.PosEmvCoreManager;
import com.pos.sdk.emvcore.PosEmvParam;
import com.pos.sdk.emvcore.PosTermInfo;

import java.util.List;

/**
 * Stateful binder whose methods are annotated for JavaScript access; the fields below tie calls
 * together, so one instance should serve a whole transaction.
 */
public class PBOCBinder extends BaseService {

    /**
     * Shared controller of the contact EMV flow; the confirm and select methods below post their
     * messages to its handler.
     */
    private PbocAppActivity pboc = PbocAppActivity.getInstance();
    private QPbocActivity qpboc = QPbocActivity.getInstance();
    private int cardtype;
    private comService commService = comService.getInstance();
    private GlobalTransData mApp = GlobalTransData.getInstance();
    /**
     * Set when the transaction starts without a positive amount; setAmount later sends message 3
     * only while this is true.
     */
    private boolean NeedGoTo = false;
    /**
     * Starts at -1 and changes only through setLastErrCode in the code shown here.
     */
    public int lastErrCode = -1;

    /**
     * Reader and listener from the latest checkCards call; the detection callbacks read these
     * fields when an event fires, not when the callback was created.
     */
    private CardReader reader = null;
    private OnCheckCardListener listener = null;

    /** 构造函数，保存context上下文对象 */
    public PBOCBinder(Context con) {
        super();
        LogUtil.si(getClass(), "获取一次PBOC_SERVICE！！！");
        LogUtil.si(getClass(), "Get a PBOC_SERVICE!!!");
        androidContext = con;
    }

    /**
     * 开始交易 方法
     *
     * @param pbocType pboc类型
     * @param intent 包含交易金额、终端机配置信息等的Intent
     * @param callback 回调listener
     * @throws Exception
     */
    @JavascriptInterface
    public void startTransfer(int pbocType, Intent intent, OnPBOCListener callback) throws Exception {
        validateNull(intent, "intent");
        validateNull(callback, "listener");

        AppUtil.TransStart();

        // Clears the IC data log so records from an earlier transaction do not mix with this one.
        LogUtil.clearIcData();
        InputPBOCInitData param = new InputPBOCInitData(intent);
        LogUtil.si(getClass(), ">>PBOC开始金额为 " + param.getAmount());
        LogUtil.si(getClass(), ">>The PBOC started the amount is " + param.getAmount());

        LogUtil.si(getClass(), ">>pbocType:" + pbocType);
        // Search timeout and the QPBOC and load-type flags go into the global singleton, where the
        // card-search and kernel code read them, not into mCurrTran.
        GlobalTransData.getInstance().SearchCardTimeout = param.getTimeout();
        GlobalTransData.getInstance().ifQSupport = param.isQPBOCSupport();
        GlobalTransData.getInstance().ifEMV_LOAD_SPEC = param.isEMV_LOAD_SPEC();
        GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC = param.isEMV_LOAD_UNSPEC();

        LogUtil.si(getClass(), ">>寻卡超时时间为 " + GlobalTransData.getInstance().SearchCardTimeout);
        LogUtil.si(getClass(), ">>The finder time timeout is " + GlobalTransData.getInstance().SearchCardTimeout);
        LogUtil.si(getClass(), ">>是否支持QPBOC为 " + GlobalTransData.getInstance().ifQSupport);
        LogUtil.si(getClass(), ">>Whether or not the QPBOC is supported " + GlobalTransData.getInstance().ifQSupport);
        LogUtil.si(getClass(), ">>是否为指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);
        LogUtil.si(getClass(), ">>Whether to trade for the specified account ring " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);
        LogUtil.si(getClass(), ">>是否为非指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);
        LogUtil.si(getClass(), ">>Whether to store transactions for non-specified accounts " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);

        // The callback is registered before any hardware command, so events raised by
        // SendMagCardInitCmd have somewhere to go.
        PbocCallbackHandler.getInstence().initCallBack(callback);
        mApp.mCurrTran.setType(pbocType);
        mApp.mCurrTran.setAmt(String.valueOf(param.getAmount()));
        mApp.mCurrTran.setOtherAmt(String.valueOf(param.getOtherAmount()));
        // The whole input object is handed over as the card device setting; the EC flag feeds both
        // setbSupportEc and setbEcBusiness.
        mApp.mCurrTran.setCardDevice(param);
        mApp.mCurrTran.setbSupportEc(param.isECSupport());
        mApp.mCurrTran.setbEcBusiness(param.isECSupport());
        mApp.mCurrTran.setbForceOnline(param.isPBOCForceOnline());
        LogUtil.si(getClass(), ">>setbForceOnline " + param.isPBOCForceOnline());

        // The force-online flag is stored in PiccParam and then synchronised, so it also reaches
        // the contactless kernel parameters.
        PiccParam.getInstance().setM_Force_Online(param.isPBOCForceOnline());
        PiccParam.getInstance().synchronParams();

        LogUtil.si(getClass(), ">>是否支持EC交易 " + param.isECSupport());
        LogUtil.si(getClass(), ">>Whether to support EC transaction " + param.isECSupport());

        LogUtil.si(getClass(), "PBOC开始金额为 " + mApp.mCurrTran.getAmt());
        LogUtil.si(getClass(), "PBOC开始其他金额为 " + mApp.mCurrTran.getOtherAmt());
        LogUtil.si(getClass(), "The PBOC started the amount " + mApp.mCurrTran.getAmt());

        // A missing, empty or non-positive amount means the amount comes later through setAmount.
        // Example: amount "0" makes NeedGoTo true; "1500" makes it false.
        if (mApp.mCurrTran.getAmt() == null || mApp.mCurrTran.getAmt().isEmpty() || Long.parseLong(mApp.mCurrTran.getAmt()) <= 0) {
            NeedGoTo = true;
        } else {
            NeedGoTo = false;
        }
        // Clears the listener lock and closes any open card session, and only then sends the init
        // command; this order is kept as written.
        comService.ListenerLock = false;
        PosCardManager.getDefault().close();
        commService.SendMagCardInitCmd();
    }

    @JavascriptInterface
    public void refreshListener(OnPBOCListener callback) {
        PbocCallbackHandler.getInstence().initCallBack(callback);
    }

    /**
     * 停止交易 方法
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void stopTransfer() throws Exception {
        LogUtil.si(getClass(), "stopTransfer");
        PosCardManager.getDefault().close();
        comService.isStop = true;
        commService.releaseDev();
        AppUtil.TransEnd();
    }

    /**
     * 寻卡
     */
    @JavascriptInterface
    public void checkCards(boolean ifMag, boolean ifIc, boolean ifPicc, boolean ifM1, int timeout, OnCheckCardListener callback)
            throws Exception {
        validateMinNumber(timeout, "timeout", 0);
        validateNull(callback, "callback");

        reader = new CardReader(ifMag, ifIc, ifPicc, ifM1, timeout);
        listener = callback;

        // getClass() inside this anonymous listener names the anonymous class, so these log lines
        // carry that tag and not PBOCBinder.
        reader.detect(new PosEmvCoreManager.EventListener() {
            @Override
            public void onCardDetected(PosEmvCoreManager emvMgr, int cardType) {
                LogUtil.se(getClass(), "onCardDetected = " + cardType);
                switch (cardType) {
                    // Contact chip: it returns instead of breaking, so the closing log line after
                    // the switch is skipped for this case only, and the listener gets no extra
                    // data.
                    case 1:
                        DataVerify.getInstance().verifyIcc();
                        mApp.CardType = 259;
                        mApp.mCurrTran.setMedia(ConstParam.BUSI_ICC);
                        LogUtil.se(getClass(), "icc");
                        listener.onFindingCard(259, null);
                        return;
                    // Contactless card: the result intent carries only the RF card type 260.
                    case 2: {
                        DataVerify.getInstance().verifyPicc();
                        mApp.CardType = 260;
                        mApp.mCurrTran.setMedia(ConstParam.BUSI_PICC);
                        LogUtil.si(getClass(), "已检测到 PICC ");
                        LogUtil.si(getClass(), "PICC has been detected ");

                        OutputRFCardPassInfo recard = new OutputRFCardPassInfo(new Intent());
                        recard.setRFCardType(260);

                        listener.onFindingCard(260, recard.getIntent());
                    }
                    break;
                    // Magnetic stripe: each track read that returns null is left as null in
                    // magDatas with its flag false; only track 2 supplies the PAN, masked PAN,
                    // service code and expiry date.
                    case 4: {
                        LogUtil.se(getClass(), "检测到磁条卡");
                        LogUtil.se(getClass(), "Detect the magnetic stripe card");
                        DataVerify.getInstance().verifyMag();
                        mApp.CardType = 258;
                        // Flags and strings share indexes: index 0 is track 1, 1 is track 2 and 2
                        // is track 3, matching the track numbers passed to getMagData minus one.
                        boolean[] track_boolean = new boolean[3];
                        Intent mKeyCheckResult = new Intent();
                        OutputMagCardInfo outputInfo = new OutputMagCardInfo(mKeyCheckResult);

                        String[] magDatas = new String[3];
                        track_boolean[0] = false;
                        track_boolean[1] = false;
                        track_boolean[2] = false;


                        LogUtil.se(getClass(), "处理一磁道数据");
                        LogUtil.se(getClass(), "Processing track1 data");

                        byte[] strip1 = reader.getMagData(1);
                        if (strip1 != null) {
                            // The raw track bytes become a String with the platform default
                            // charset.
                            magDatas[0] = new String(strip1);
                            track_boolean[0] = true;

                            LogUtil.se(getClass(), "一磁道数据长度为：" + strip1.length);
                            LogUtil.se(getClass(), "Track1 data length is：" + strip1.length);
                        }

                        LogUtil.se(getClass(), "处理二磁道数据");
                        LogUtil.se(getClass(), "Processing track2 data");

                        byte[] strip2 = reader.getMagData(2);
                        if (strip2 != null) {
                            magDatas[1] = new String(strip2);
                            LogUtil.se(getClass(), "磁道数据长度为:" + strip2.length);
                            LogUtil.se(getClass(), "Magnetic track data length is:" + strip2.length);

                            outputInfo.setTrack2HexString(new String(strip2));
                            outputInfo.setServiceCode(DoCardInfoHelper.getMagCardServerCode(strip2));
                            outputInfo.setExpiredDate(DoCardInfoHelper.getMagCardExtDate(strip2));

                            track_boolean[1] = true;
                            // The PAN is taken from track 2 over its full length; the same number
                            // is masked for display and stored in mCurrTran.setCardNumber for the
                            // rest of the transaction.
                            outputInfo.setPAN(DoCardInfoHelper.GetCardNumber(strip2, strip2.length));
                            LogUtil.si(getClass(), "磁条卡maskcardno = " + DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(strip2, strip2.length), true));
                            LogUtil.si(getClass(), "Magnetic stripe card maskcardno = " + DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(strip2, strip2.length), true));
                            outputInfo.setMaskedPAN(DoCardInfoHelper.formatCardNum(DoCardInfoHelper.GetCardNumber(strip2, strip2.length), true));
                            mApp.mCurrTran.setCardNumber(DoCardInfoHelper.GetCardNumber(strip2, strip2.length));
                        } else {
                            track_boolean[1] = false;
                        }

                        byte[] strip3 = reader.getMagData(3);
                        if (strip3 != null) {
                            outputInfo.setTrack3HexString(new String(strip3));
                            track_boolean[2] = true;
                            magDatas[2] = new String(strip3);
                        } else {
                            track_boolean[2] = false;
                        }

                        outputInfo.setHasTracks(track_boolean);
                        outputInfo.setTracks(magDatas);

                        // A beep sounds before the listener hears of the card, so the operator
                        // hears the swipe even if the listener is slow.
                        PosAccessoryManager.getDefault().setBeep(true, 3000, 100);
                        listener.onFindingCard(258, outputInfo.getIntent());
                    }
                    break;

                    // M1 card: the result carries type 261 and the serial number from the reader's
                    // M1 card info; mCurrTran's media is not set in this case.
                    case 8: {
                        mApp.CardType = 261;
                        LogUtil.si(getClass(), "已检测到 M1 ");
                        LogUtil.si(getClass(), "M1 has been detected ");

                        OutputRFCardPassInfo recardM1 = new OutputRFCardPassInfo(new Intent());
                        recardM1.setRFCardType(261);
                        recardM1.setSERIALNO(reader.getM1cardinfo().mSerialNum);

                        listener.onFindingCard(261, recardM1.getIntent());
                    }
                    break;
                    // Any other detected type sets nothing and notifies no one, so the caller
                    // waits until a later event arrives.
                    default:
                        break;
                }

                LogUtil.si(getClass(), "unregisterListener");
            }

            @Override
            public void onError(PosEmvCoreManager emvMgr, int error, int reserved) {
                LogUtil.se(getClass(), "onError = " + error);
                Intent dataBundle = new Intent();
                switch (error) {
                    case 1:
                        mApp.CardType = 257;
                        dataBundle.putExtra("state", "card_search");
                        dataBundle.putExtra("code", -8);
                        LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
                        break;
                    case 2:
                        mApp.CardType = 257;
                        dataBundle.putExtra("state", "card_search");
                        dataBundle.putExtra("code", 170);
                        LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
                        break;
                    default:
                        mApp.CardType = 257;
                        dataBundle.putExtra("state", "card_search");
                        dataBundle.putExtra("code", 170);
                        LogUtil.se(getClass(), "PosEmvErrCode.EXCEPTION_ERR");
                        break;
                }
                listener.onError(dataBundle);
            }

            // Info events are only logged; nothing is forwarded to the listener.
            public void onInfo(PosEmvCoreManager emvMgr, int infoID, int reserved) {
                LogUtil.si(getClass(), "onInfo");
            }
        });
    }

    /**
     * 开始EMV流程
     *
     * @param pbocType 交易类型
     * @param intent   传入的设备参数配置信息
     * @throws Exception
     */
    @JavascriptInterface
    public void startEmvProcess(int pbocType, Intent intent, OnPBOCListener callback)
            throws Exception {
        validateInclude(mApp.CardType, "cardType", new int[]{259, 260});

        LogUtil.clearIcData();
        InputPBOCInitData param = new InputPBOCInitData(intent);
        LogUtil.si(getClass(), ">>PBOC开始金额为 " + param.getAmount());
        LogUtil.si(getClass(), ">>The PBOC started the amount is " + param.getAmount());
        GlobalTransData.getInstance().ifQSupport = param.isQPBOCSupport();
        GlobalTransData.getInstance().ifEMV_LOAD_SPEC = param.isEMV_LOAD_SPEC();
        GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC = param.isEMV_LOAD_UNSPEC();

        LogUtil.si(getClass(), ">>是否支持QPBOC为 " + GlobalTransData.getInstance().ifQSupport);
        LogUtil.si(getClass(), ">>Whether or not the QPBOC is supported " + GlobalTransData.getInstance().ifQSupport);
        LogUtil.si(getClass(), ">>是否为指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);
        LogUtil.si(getClass(), ">>Whether to trade for the specified account ring " + GlobalTransData.getInstance().ifEMV_LOAD_SPEC);
        LogUtil.si(getClass(), ">>是否为非指定账户圈存交易 " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);
        LogUtil.si(getClass(), ">>Whether to store transactions for non-specified accounts " + GlobalTransData.getInstance().ifEMV_LOAD_UNSPEC);

        PbocCallbackHandler.getInstence().initCallBack(callback);
        mApp.mCurrTran.setType(pbocType);
        mApp.mCurrTran.setAmt(String.valueOf(param.getAmount()));
        mApp.mCurrTran.setOtherAmt(String.valueOf(param.getOtherAmount()));
        mApp.mCurrTran.setCardDevice(param);
        mApp.mCurrTran.setbSupportEc(param.isECSupport());
        mApp.mCurrTran.setbEcBusiness(param.isECSupport());
        mApp.mCurrTran.setbForceOnline(param.isPBOCForceOnline());


        LogUtil.si(getClass(), ">>是否支持EC交易 " + param.isECSupport());
        LogUtil.si(getClass(), ">>Whether to support EC transaction " + param.isECSupport());

        LogUtil.si(getClass(), "PBOC开始金额为 " + mApp.mCurrTran.getAmt());
        LogUtil.si(getClass(), "PBOC开始其他金额为 " + mApp.mCurrTran.getOtherAmt());
        LogUtil.si(getClass(), "The PBOC started the amount " + mApp.mCurrTran.getAmt());

        // Recomputes NeedGoTo with the same rule as startTransfer, so a zero amount here also
        // makes setAmount resume the flow later.
        if (mApp.mCurrTran.getAmt() == null || mApp.mCurrTran.getAmt().isEmpty() || Long.parseLong(mApp.mCurrTran.getAmt()) <= 0) {
            NeedGoTo = true;
        } else {
            NeedGoTo = false;
        }

        // Control passes to comService with the detected card type; the kernel then calls back
        // through the handler registered above.
        commService.beginEmvProcess(mApp.CardType);
    }

    /**
     * 选择应用程序
     *
     * @param index
     * @throws Exception
     */
    @JavascriptInterface
    public void selectApplication(int index) throws Exception {
        if (mApp.CardType == 258) {
            throw new Exception("The magnetic stripe card process does not need to take the selectApplication interface directly，please go online");
        }
        LogUtil.si(getClass(), "selectApplication " + index);
        pboc.setIUserSel(index - 1);
        pboc.getHandler().sendEmptyMessage(2);
    }

    /**
     * 取消密码
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void cancelPinpad() throws Exception {
        throw new Exception("This interface is not supported,please use the pinpad module method");
    }

    /**
     * 确认密码并进入下一步
     *
     * @param enterData 密码
     * @throws Exception
     */
    @JavascriptInterface
    public void comfirmPinpad(byte[] enterData) throws Exception {
        LogUtil.si(getClass(), "进入comfirmPinpad");
        LogUtil.si(getClass(), "Enter the comfirmPinpad");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception("Non-chip card can not go to comfirmPinpad interface");
        }
        pboc.getHandler().sendEmptyMessageDelayed(11, 100);

    }

    /**
     * 确认签名并进入下一步
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void comfirmSinature() throws Exception {
        LogUtil.si(getClass(), "Enter the comfirmSinature");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception("Non-chip card can not go to comfirmPinpad interface");
        }
        pboc.getHandler().sendEmptyMessageDelayed(11, 100);

    }

    /**
     * 确认卡片信息
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void confirmCardInfo() throws Exception {
        LogUtil.se(getClass(), "confirmCardInfo");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception("The non-chip card cannot walk the confirmCardInfo interface");
        }
        pboc.getHandler().sendEmptyMessage(5);
    }

    /**
     * 确认证书信息
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void confirmCerInfo() throws Exception {
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception("Non-chip card cannot walk the confirmCerInfo interface");
        }
        PbocAppActivity.mPosEmv.EmvSetCertVerifyResult(0);
        pboc.getHandler().sendEmptyMessage(11);

    }

    /**
     * 返回联机处理结果，传入响应数据
     *
     * @param respData 响应数据
     * @throws Exception
     */
    @JavascriptInterface
    public void inputOnlineProcessResult(Intent respData) throws Exception {
        LogUtil.se(getClass(), "inputOnlineProcessResult");
        if (mApp.CardType != 259 && mApp.CardType != 260) {
            throw new Exception("The non-chip card cannot go to the inputOnlineProcessResult interface");
        }
        pboc.setRespData(respData);
        pboc.getHandler().sendEmptyMessage(9000);
    }

    /**
     * 更新EMV应用
     *
     * @param updateMode 更新方式
     * @param aid        应用ID
     * @return true/false 成功/失败
     * @throws Exception
     */
    @JavascriptInterface
    public boolean updateAID(int updateMode, String aid) throws Exception {
        return writeAid(updateMode, aid, null);
    }

    /**
     * Passes the same parameter bytes to both the contact and contactless slots of LoadAIDParam
     * through the three-argument writeAid.
     */
    @JavascriptInterface
    public boolean updateAID(int updateMode, String aid, byte[] param) throws Exception {
        return writeAid(updateMode, aid, param);
    }

    /**
     * Loads the AID only into the contactless parameter store.
     */
    @JavascriptInterface
    public boolean updateContactlessAID(int updateMode, String aid, byte[] param) throws Exception {
        return writeContactlessAid(updateMode, aid, param);
    }

    /**
     * Has no JavascriptInterface annotation, so script code cannot reach it through the bridge;
     * only Java callers can pass separate contact and contactless data.
     */
    public boolean updateAID(int updateMode, String aid, byte[] contactParam, byte[] contactlessParam) throws Exception {
        return writeAid(updateMode, aid, contactParam, contactlessParam);
    }

    /**
     * Loads a prepared application list directly; a status of 0 from LoadAIDParam means success.
     */
    @JavascriptInterface
    public boolean updateAID(PosEmvAppList appList) throws Exception {
        return LoadParamManage.getInstance().LoadAIDParam(appList) == 0;
    }

    /**
     * 更新CAPK
     *
     * @param updateMode 更新方式
     * @param cApk       密钥
     * @return true/false 成功/失败
     * @throws Exception
     */
    @JavascriptInterface
    public boolean updateRID(int updateMode, String cApk) throws Exception {
        return writeCapk(updateMode, cApk);
    }

    /**
     * Loads a CAPK object directly; a status of 0 means success.
     */
    @JavascriptInterface
    public boolean updateRID(PosEmvCapk cApk) throws Exception {
        return LoadParamManage.getInstance().LoadCAPKParam(cApk) == 0;
    }

    /**
     * 输入进入下一步操作的金额
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void setAmount(int amt) throws Exception {
        String amount = String.format("%d", Integer.valueOf(amt));
        LogUtil.si(getClass(), "设置进入的金额为 " + amount);
        LogUtil.si(getClass(), "Set the amount to enter " + amount);
        mApp.mCurrTran.setAmt(amount);
        if (NeedGoTo) {
            pboc.getHandler().sendEmptyMessage(3);
        }
    }

    /**
     * Same as the int form, for amounts beyond the int range.
     */
    @JavascriptInterface
    public void setAmount(long amt) throws Exception {
        String amount = String.format("%d", Long.valueOf(amt));
        LogUtil.si(getClass(), "设置进入的金额为 " + amount);
        LogUtil.si(getClass(), "Set the amount to enter " + amount);
        mApp.mCurrTran.setAmt(amount);
        if (NeedGoTo) {
            pboc.getHandler().sendEmptyMessage(3);
        }
    }

    /**
     * Packs an ASCII hex AID into BCD and passes contactParam to both the contact and contactless
     * slots. An odd length rounds up: 10 characters give 5 bytes and 11 give 6. A null aid throws
     * at aid.length().
     */
    private boolean writeAid(int updateMode, String aid, byte[] contactParam) {
        LogUtil.si(getClass(), "writeAid() >> ");
        int i = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();
        int abcdLen = aid.length() / 2 + aid.length() % 2;
        byte[] tmp1 = new byte[abcdLen];
        BCDASCII.fromASCIIToBCD(aid.getBytes(), 0, aid.length(), tmp1, 0, false);
        LogUtil.si(getClass(), "AID[" + i + "]" + BCDASCII.bytesToHexString(tmp1, abcdLen));
        return loadparam.LoadAIDParam(tmp1, abcdLen, contactParam, contactParam) == 0;
    }

    /**
     * Same packing as writeAid, but only the contactless loader is called.
     */
    private boolean writeContactlessAid(int updateMode, String aid, byte[] contactlessParam) {
        LogUtil.si(getClass(), "writeAid() >> ");
        int i = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();
        int abcdLen = aid.length() / 2 + aid.length() % 2;
        byte[] tmp1 = new byte[abcdLen];
        BCDASCII.fromASCIIToBCD(aid.getBytes(), 0, aid.length(), tmp1, 0, false);
        LogUtil.si(getClass(), "AID[" + i + "]" + BCDASCII.bytesToHexString(tmp1, abcdLen));
        return loadparam.LoadContactlessAIDParam(tmp1, abcdLen, contactlessParam) == 0;
    }

    /**
     * Same packing as writeAid, with separate contact and contactless data.
     */
    private boolean writeAid(int updateMode, String aid, byte[] contactParam, byte[] contactlessParam) {
        LogUtil.si(getClass(), "writeAid() >> ");
        int i = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();
        int abcdLen = aid.length() / 2 + aid.length() % 2;
        byte[] tmp1 = new byte[abcdLen];
        BCDASCII.fromASCIIToBCD(aid.getBytes(), 0, aid.length(), tmp1, 0, false);
        LogUtil.si(getClass(), "AID[" + i + "]" + BCDASCII.bytesToHexString(tmp1, abcdLen));
        return loadparam.LoadAIDParam(tmp1, abcdLen, contactParam, contactlessParam) == 0;
    }

    /**
     * Packs the hex CAPK string the same way; for example 8 characters give 4 bytes and 9 give 5.
     */
    private boolean writeCapk(int updateMode, String capk) {
        LogUtil.si(getClass(), "writeCapk() >> ");
        int i = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();
        int cbcdLen = capk.length() / 2 + capk.length() % 2;
        byte[] tmp2 = new byte[cbcdLen];

        BCDASCII.fromASCIIToBCD(capk.getBytes(), 0, capk.length(), tmp2, 0, false);

        LogUtil.si(getClass(), "CAPK[" + i + "]" + BCDASCII.bytesToHexString(tmp2, cbcdLen));

        return loadparam.LoadCAPKParam(tmp2, cbcdLen) == 0;
    }

    /**
     * Same packing as writeCapk, but it goes to the SM4 CAPK loader.
     */
    private boolean writeSmCapk(int updateMode, String capk) {
        LogUtil.si(getClass(), "writeCapk() >> ");
        int i = 0;
        LoadParamManage loadparam = LoadParamManage.getInstance();

        int cbcdLen = capk.length() / 2 + capk.length() % 2;
        byte[] tmp2 = new byte[cbcdLen];
        BCDASCII.fromASCIIToBCD(capk.getBytes(), 0, capk.length(), tmp2, 0, false);
        LogUtil.si(getClass(), "CAPK[" + i + "]" + BCDASCII.bytesToHexString(tmp2, cbcdLen));

        return loadparam.LoadSm4CAPKParam(tmp2, cbcdLen) == 0;
    }

    /**
     * 设置商户名
     *
     * @param merchantName
     */
    @JavascriptInterface
    public void setMerchantName(String merchantName) throws Exception {
        mApp.mTerm.setMerchantName(merchantName);
    }

    /**
     * 设置商户号
     *
     * @param merchantId
     */
    @JavascriptInterface
    public void setMerchantId(String merchantId) throws Exception {
        mApp.mTerm.setMerchantId(merchantId);
    }

    /**
     * 设置终端号
     *
     * @param terminalId
     */
    @JavascriptInterface
    public void setTerminalId(String terminalId) throws Exception {
        mApp.mTerm.setTermId(terminalId);
    }

    /**
     * 获取emv中的tlv值
     *
     * @param tag tag的值
     * @throws Exception
     */
    @JavascriptInterface
    public byte[] getEmvTlvData(int tag) throws Exception {
        if (mApp.CardType == 259) {
            return PosEmvCoreManager.getDefault().EmvGetTlvData(tag);
        } else {
            if (Property.getInstance().isIfSupportOverseaCards()) {
                return KernelApp.getKernelApp().getTlvDataByte(tag);
            } else {
                return PosEmvCoreManager.getDefault().EmvGetTlvData(tag);
            }
        }
    }

    /**
     * 读取电子现金余额
     *
     * @return 电子现金余额
     * @throws Exception
     */
    @JavascriptInterface
    public int readEcBalance() throws Exception {
        int ecBalance = 0;
        if (mApp.CardType == 259) {
            ecBalance = PosEmvCoreManager.getDefault().EmvReadEcBalance();
        } else {
            if (Property.getInstance().isIfSupportOverseaCards()) {
                ecBalance = Integer.parseInt(KernelApp.getKernelApp().getTlvData(0x9F79));
            } else {
                ecBalance = PosEmvCoreManager.getDefault().EmvReadEcBalance();
            }
        }
        LogUtil.si(getClass(), "读取电子现金余额:" + ecBalance);
        LogUtil.si(getClass(), "Reading electronic cash balance:" + ecBalance);
        return ecBalance;
    }

    /**
     * 获取脚本执行结果
     *
     * @return 脚本执行结果
     * @throws Exception
     */
    @JavascriptInterface
    public byte[] getScriptResult() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetScriptResult();
    }

    /**
     * 获取PosTermInfo
     *
     * @return PosTermInfo
     * @throws Exception
     */
    @JavascriptInterface
    public PosTermInfo getPosTermInfo() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetTermInfo();
    }

    /**
     * 设置PosTermInfo
     *
     * @param termInfo PosTermInfo
     * @throws Exception
     */
    @JavascriptInterface
    public void setPosTermInfo(PosTermInfo termInfo) throws Exception {
        PosEmvCoreManager.getDefault().EmvSetTermInfo(termInfo);
    }

    /**
     * 获取POSEmvParam参数
     *
     * @return PosEmvParam
     * @throws Exception
     */
    @JavascriptInterface
    public PosEmvParam getPosTermPara() throws Exception {
        return PosEmvCoreManager.getDefault().EmvGetTermPara();
    }

    /**
     * 设置PosEmvParam参数
     *
     * @param posEmvParam POSEmvParam参数
     * @throws Exception
     */
    @JavascriptInterface
    public void setPosTermPara(PosEmvParam posEmvParam) throws Exception {
        LogUtil.si(getClass(), "setPosTermPara = " + posEmvParam.toString());
        PosEmvCoreManager.getDefault().EmvSetTermPara(posEmvParam);
        if (Property.getInstance().isIfSupportOverseaCards()) {
            PiccParam.getInstance().PiccEmvParamHandle(posEmvParam);
        }
    }

    /**
     * 删除所有的EMV AID信息
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void DelAid() throws Exception {
        PosEmvCoreManager.getDefault().EmvDelAllTermSptApp();
        if (Property.getInstance().isIfSupportOverseaCards()) {
            LogUtil.e(getClass(), "DelAid>>>");
            LoadParam loadParam = new LoadParam();
            loadParam.DeleteAidLoadParam();
        }
    }

    /**
     * 删除所有的EMV AID信息ForSDK
     *
     * @throws Exception
     */
    public void DelContactlessAid() throws Exception {
        if (Property.getInstance().isIfSupportOverseaCards()) {
            LogUtil.e(getClass(), "DelAid>>>");
            LoadParam loadParam = new LoadParam();
            loadParam.DeleteAidLoadParam();
        }
    }

    /**
     * 删除所有的EMV CAPK信息
     *
     * @throws Exception
     */
    @JavascriptInterface
    public void DelCapk() throws Exception {
        PosEmvCoreManager.getDefault().EmvDelAllCapk();
        if (Property.getInstance().isIfSupportOverseaCards()) {
            LogUtil.e(getClass(), "DelCapk>>>");
            LoadParam loadParam = new LoadParam();
            loadParam.DeleteCapkLoadParam();
        }
    }

    /**
     * 获取上一次的错误码
     *
     * @return 上一次的错误码
     */
    @JavascriptInterface
    public int getLastErrorCode() {
        return lastErrCode;
    }

    /**
     * 设置上一次的错误码
     */
    @JavascriptInterface
    public void setLastErrCode(int errcode) {
        lastErrCode = errcode;
    }

    /**
     * 压缩签名图片
     *
     * @param binPath      Bin图片存储地址
     * @param compressPath 压缩图片存储地址
     */
    @JavascriptInterface
    public int compressJpg(String binPath, String compressPath) {
        return PosEmvCoreManager.getDefault().EmvCompressToJbg(binPath, compressPath);
    }

    /**
     * 设置国密支持
     *
     * @param enable true 支持 false 不支持
     */
    @JavascriptInterface
    public void setGM_Support(boolean enable) {
        PosEmvCoreManager.getDefault().EmvSetGmSupport(enable);
    }

    /**
     * 是否按sdk更新参数
     *
     * @param enable true 按sdk更新参数
     */
    @JavascriptInterface
    public void setEmvParamSetBySdk(boolean enable) {
        Property.getInstance().ifEmvParamSetBySdk = enable;
    }

    /**
     * Converts the string to BCD and updates the master TRMD in PiccParam; a null string is
     * ignored.
     */
    @JavascriptInterface
    public void setMasterTMRD(String tmrdStr) {
        if (tmrdStr != null) {
            byte[] tmrdBytes = BCDHelper.StrToBCD(tmrdStr);
            PiccParam.getInstance().UpdateTRMD_Master(tmrdBytes);
        }
    }

    /**
     * Writes the static PbocAppActivity.cardType, which is a separate value from mApp.CardType
     * used by the checks in this class.
     */
    @JavascriptInterface
    public void setCardtype(int type) {
        PbocAppActivity.cardType = type;
    }

    /**
     * Returns the candidate application list held by the PbocAppActivity singleton.
     */
    @JavascriptInterface
    public List<PaymentApplication> getPaymentApplication() {
        return PbocAppActivity.getInstance().getPaymentApplication();
    }

}
