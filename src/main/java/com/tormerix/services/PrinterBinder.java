/*
 * Wraps the device printer SDK behind methods that a WebView can call through
 * @JavascriptInterface, with two layout paths chosen by printType: 0 fills the PosPrinter cache
 * directly, and 1 hands content to the PrintService singleton together with the PrintParams kept
 * in the field printParams. A job is built in one of two ways. print and printNoFeed take a JSON
 * document with an "spos" array, turn it into AIDLPrintModel tasks and feed each task through
 * PrintModel. Otherwise the caller adds lines with addPrintLine and starts the job with
 * beginPrint. The caller's OnPrinterListener is reached through printerListener, which on the
 * PosPrinter path is driven by mPrintEventListener. The printer handle is opened on construction,
 * swapped by selectPosPrinter and reopened on printer 0 when the reconnect broadcast arrives; most
 * methods call mPosPrinter without a null check, so a printer must have been opened.
 */
package com.tormerix.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.base.application.BaseService;
import com.tormerix.define.PrinterInfo;
import com.tormerix.define.Property;
import com.tormerix.log.LogUtil;
import com.tormerix.models.AIDLPrintModel;
import com.tormerix.models.AIDLPrintTaskManager;
import com.tormerix.models.BitmapPrintLine;
import com.tormerix.models.PrintLine;
import com.tormerix.models.TextPrintLine;
import com.tormerix.printService.PrintJsonBean;
import com.tormerix.printService.PrintJsonFactory;
import com.tormerix.printService.PrintParams;
import com.tormerix.printService.PrintService;
import com.tormerix.utils.FileOperate;
import com.tormerix.utils.SaveBitmap;
import com.tormerix.verify.DataVerify;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinter;
import com.pos.sdk.printer.PosPrinterInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("DeprecatedIsStillUsed")
public class PrinterBinder extends BaseService {
    private static String TAG = "AIDLPrinterService";

    // 打印机错误码
    public static final int PRINTER_ERROR_NO_PAPER = -40002;
    /**
     * Codes reported to the caller's onError by the JSON error handlers and mPrintEventListener;
     * the missing-battery case reports -40006 as a literal instead of a named constant.
     */
    public static final int PRINTER_ERROR_OVER_HEAT= -40003;
    public static final int PRINTER_ERROR_OTHER = -40005;
    /**
     * Listener for the current job, set by print, printNoFeed, beginPrint and refreshCallBack.
     * Each call replaces it, so events still arriving from an earlier job go to the newest
     * listener; while it is null, printerListener drops every event.
     */
    private OnPrinterListener printer_callback = null;

    /**
     * Description of the selected printer. getPrinterInfoForNow fills it lazily from printer 0,
     * and selectPosPrinter updates it in place.
     */
    private PrinterInfo mPrinterInfo = null;

    /**
     * Layout state for printType 1. Its format, align, line space and font type are set by
     * setParameters, setLineSpace, setPrintFontForCppTypesetting and addPrintLine, and it is
     * passed with every text or bitmap to PrintService. Many methods declare a local or parameter
     * with the same name; where one is in scope, this.printParams is needed to reach the field.
     */
    private PrintParams printParams = new PrintParams(1, 0, 10);

    /**
     * Path of the last bitmap file handed to addBmpToCurCache; it is reassigned before each image
     * is queued and, being static, is shared by every instance.
     */
    private static String jpg_url = "/sdcard/com.android.cuppos_aidl/sign/sign/sign/sign/jpg.bmp";
    private SaveBitmap bitmapSaver = null;

    /**
     * Position of the next entry to take from the bitmap array given to print or printNoFeed;
     * PrintModel advances it once per JPG item that finds a bitmap. addPrintLine also puts it in
     * its saved file name. It is reset to 0 after each JSON job and by cleanCache on printType 0.
     */
    private int index = 0;
    /**
     * Extra newlines that print appends after its three fixed ones; printBottomFeedLine and
     * setBottomFeedLine set it, it persists across jobs, and printNoFeed ignores it.
     */
    private int feedlineNum = 0;
    /**
     * Last job document parsed by print or printNoFeed; only its "spos" array is read.
     */
    private JSONObject printJson = null;
    /**
     * Trailing text built by print, e.g. feedlineNum 2 gives five newlines.
     */
    private String feedline = "";

    /**
     * SDK handle for the active printer; it stays null when the constructor finds no printer, and
     * selectPosPrinter and myReceiver replace it.
     */
    private PosPrinter mPosPrinter = null;
    /**
     * Printer count last read by the constructor or getPrinterInfo; selectPosPrinter bounds its id
     * by this stored value, not by a fresh count, and getPrinterNum does not update it.
     */
    private int printerNum = 0;

    /**
     * 打印方式类型： 0：使用POS打印排版   1：使用底层C++库打印排版
     */
    private int printType = 0;


    public PrinterBinder(Context context) {
        super();
        androidContext = context;
        // On a new instance the field still holds its initial null, so this branch runs on every
        // construction.
        if (null == mPosPrinter) {

            printerNum = PosPrinter.getNumberOfPrinters();
            if (printerNum > 0) {
                if (LogUtil.LOG_PRINT) {
                    LogUtil.si(getClass(), "打印机数量为:" + printerNum);
                    LogUtil.si(getClass(), "The number of printers is:" + printerNum);
                }
                // The info read here only feeds the log; printer 0 is opened below whatever it
                // holds.
                PosPrinterInfo info = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, info);
                if (info.mPixelX != 1048575) {
                    if (LogUtil.LOG_PRINT) {
                        LogUtil.si(getClass(), "获取打印机X轴像素点长度为" + info.mPixelX);
                        LogUtil.si(getClass(), "Get the printer X axis pixel point length " + info.mPixelX);
                    }
                }
                // Printer 0 is the default; another printer is used only after selectPosPrinter.
                mPosPrinter = PosPrinter.open(0);
            } else {
                if (LogUtil.LOG_PRINT) {
                    LogUtil.se(getClass(), "无打印机！请检查设备！");
                    LogUtil.se(getClass(), "No printer!Please check the equipment!");
                }
            }
        }
        // The receiver is registered on the supplied context and reopens printer 0 each time this
        // action is broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pos.action.RECONNECT_POS_SERVICE");
        context.registerReceiver(myReceiver, filter);
    }






    /**
     *
     * @discription 获取当前使用的打印机信息
     * @return
     */
    public PrinterInfo getPrinterInfoForNow(){
        // Built once from printer 0; later calls return the same object, which selectPosPrinter
        // rewrites when another printer is chosen.
        if (mPrinterInfo==null){
            mPrinterInfo = new PrinterInfo();
            PosPrinterInfo info = new PosPrinterInfo();
            PosPrinter.getPrinterInfo(0, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(0);
        }
        return mPrinterInfo;
    }



    /**
     * @note 获取打印机数量
     */
    public int getPrinterNum() {
        // Asks the SDK on every call instead of reading printerNum, and leaves that field
        // unchanged.
        return PosPrinter.getNumberOfPrinters();
    }

    /**
     * @return PrinterInfo
     * @note 提供打印机的信息，集合的长度值要等于 getPrinterNum 方法的值
     */
    public List<PrinterInfo> getPrinterInfo() {
        // Builds one PrinterInfo per index from 0 to count-1, with id set to the index, so the
        // list size equals getPrinterNum at call time. With no printer it returns null, not an
        // empty list, and it refreshes printerNum for selectPosPrinter.
        List<PrinterInfo> list = new ArrayList<>();
        printerNum = PosPrinter.getNumberOfPrinters();
        if (printerNum > 0) {
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"getNumberOfPrinters numOfPrinter= " + printerNum);
            PosPrinterInfo info;
            PrinterInfo printerInfo;
            for (int i = 0; i < printerNum; i++) {
                info = new PosPrinterInfo();
                printerInfo = new PrinterInfo();
                PosPrinter.getPrinterInfo(i, info);
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"i = " + i + ", info= " + info.toString());
                printerInfo.setType(info.mType);
                printerInfo.setName(info.mName);
                printerInfo.setMac(info.mAddress);
                printerInfo.setId(i);
                list.add(printerInfo);
            }

            return list;
        } else {
            return null;
        }
    }

    /**
     * @return boolean
     * @param:id
     * @note 选择默认打印机，成功返回true
     */

    public boolean selectPosPrinter(int id) {

        // Only the upper bound is checked: with printerNum 2, id 2 is refused and returns false
        // before any handle is touched. A negative id is not caught here and goes on to
        // PosPrinter.open.
        if (id > printerNum - 1) {
            LogUtil.se(getClass(), LogUtil.LOG_PRINT,"选择打印机索引溢出，设备打印机数目为"
                    + printerNum
                    + "选择索引不能大于"
                    + (printerNum - 1)
                    + "选择索引"
                    + index);
            LogUtil.se(getClass(), LogUtil.LOG_PRINT,"Select printer index overflow，the number of equipment printers is "
                    + printerNum
                    + "select the index cannot be greater than "
                    + (printerNum - 1)
                    + "choose the index "
                    + index);
            return false;
        }

        // The current handle is released before the new one is opened, so at most one is held; if
        // the open fails, the code falls back to printer 0.
        if (null != mPosPrinter) {
            LogUtil.si(getClass(), LogUtil.LOG_PRINT, "release PosPrinter!");
            mPosPrinter.release();
            mPosPrinter = null;
        }

        // Creating the info object here lets the branches below fill it even if
        // getPrinterInfoForNow has never run.
        if (mPrinterInfo == null) {
            mPrinterInfo = new PrinterInfo();
        }

        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "selectPosPrinter [" + id + "]");
        mPosPrinter = PosPrinter.open(id);
        PosPrinterInfo info = new PosPrinterInfo();
        // On success the cached info describes the chosen id and true is returned. If open returns
        // null, printer 0 is reopened and described instead, and false tells the caller its choice
        // did not take effect.
        if (null != mPosPrinter) {
            PosPrinter.getPrinterInfo(id, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(id);
            return true;
        } else {
            mPosPrinter = PosPrinter.open(0);
            PosPrinter.getPrinterInfo(0, info);
            mPrinterInfo.setType(info.mType);
            mPrinterInfo.setName(info.mName);
            mPrinterInfo.setMac(info.mAddress);
            mPrinterInfo.setId(0);
            return false;
        }
    }

    /**
     * @note 打印
     */
    @Deprecated
    @JavascriptInterface
    public void print(final String json, final Bitmap[] bitmap, final OnPrinterListener listener)
            throws Exception {
        // The work runs on a new thread, so the method returns before parsing or printing. Locking
        // on AIDLPrintTaskManager.class keeps print and printNoFeed jobs from interleaving, since
        // both fill and clear the same AIDLPrintTaskManager tasks and share index,
        // printer_callback and the printer cache.
        new Thread(new Runnable() {
            public void run() {
                synchronized (AIDLPrintTaskManager.class) {
                // In POS typesetting mode, keystroke stepping is switched off for the whole job and
                // switched back on by the event listener when the job finishes or fails.
                if (printType != 1) {
                    setPrintStepEnable(false);
                }
                printer_callback = listener;
                try {
                    // Path 1 leaves parsing, layout and printing to PrintJsonFactory and
                    // PrintService with the whole bitmap array and the field printParams;
                    // PrintService reports to printer_callback itself.
                    if (printType == 1) {
                        new PrintJsonFactory(json, bitmap).AddToPrintService(printParams);
                        PrintService.getInstance().print(printer_callback);
                    } else {
                        // Malformed JSON, or a document without an "spos" array, throws
                        // JSONException here and goes to the catch below before anything is queued
                        // on the printer.
                        printJson = new JSONObject(json);
                        // 获取数据
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------获取打印单元数据------");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Gets the print cell data------");
                        JSONArray printArray = printJson.getJSONArray("spos");
                        // Each array element becomes one task carrying its position as the second
                        // argument, so the items for "spos":[a, b] are queued as tasks 0 and 1 in
                        // array order.
                        for (int i = 0; i < printArray.length(); i++) {
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"获取第" + (i + 1) + "JSON数据");
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Get the " + (i + 1) + " JSON data");
                            JSONObject JItemObject = (JSONObject) printArray.opt(i);
                            AIDLPrintModel aidlPrintModel = new AIDLPrintModel(JItemObject, i);
                            AIDLPrintTaskManager.addTask(aidlPrintModel);
                        }
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------开始打印数据------");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Start printing data------");
                        // Clearing first drops anything added earlier with addPrintLine. Setting
                        // the listener before print() makes the finish and error events of this
                        // job reach mPrintEventListener.
                        mPosPrinter.cleanCache();
                        mPosPrinter.setOnEventListener(mPrintEventListener);
                        // Tasks are turned into cache entries in order. Bitmaps come from the
                        // array in the order JPG tasks appear, not by task position, so the second
                        // JPG task uses bitmap[1] even if it is the fifth task.
                        for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"组织第" + (i + 1) + "条打印数据");
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Organizing the " + (i + 1) + " print data");
                            AIDLPrintModel aidlPrintModel = AIDLPrintTaskManager.getTask(i);
                            PrintModel(aidlPrintModel, bitmap);
                        }
                        // The list is emptied and index reset before printing, so the next job
                        // starts with no leftover tasks and takes its first bitmap from slot 0.
                        AIDLPrintTaskManager.clearTask();
                        index = 0;
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------onStart()------");
                        // onStart reaches the caller before print() is called; finish and errors
                        // come later through mPrintEventListener.
                        printerListener.onStart();
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------组织feedline------");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Organization feedline------");
                        // Three newlines always end the job, plus feedlineNum more; a zero or
                        // negative count leaves just the three because the loop does not run.
                        feedline = "\n\n\n";
                        for (int i = 0; i < feedlineNum; i++) {
                            feedline = feedline + "\n";
                        }
                        mPosPrinter.addTextToCurCache(feedline);
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Print()------");
                        mPosPrinter.print();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On bad data keystroke stepping is switched back on, tasks queued before the
                    // failure are dropped, and the caller gets PRINTER_ERROR_OTHER.
                    setPrintStepEnable(true);
                    AIDLPrintTaskManager.clearTask();
                    printerListener.onError(PRINTER_ERROR_OTHER, "Invalid print data");
                }
                }
            }
        }).start();
    }

    /**
     * Internal relay interface; printerListener is its implementation in this class and forwards
     * each call to printer_callback.
     */
    private interface PrinterListener {
        void onStart();
        void onFinish();
        void onError(int errorCode, String msg);
    }

    /**
     * @note 打印，末尾不添加feedline
     */
    @Deprecated
    @JavascriptInterface
    public void printNoFeed(final String json, final Bitmap[] bitmap, final OnPrinterListener listener)
            throws Exception {
        // Same flow as print, but no trailing newlines are added after the last item, so
        // feedlineNum has no effect here.
        new Thread(new Runnable() {
            public void run() {
                synchronized (AIDLPrintTaskManager.class) {
                if (printType != 1) {
                    setPrintStepEnable(false);
                }
                printer_callback = listener;
                try {
                    if (printType == 1) {
                        new PrintJsonFactory(json, bitmap).AddToPrintService(printParams);
                        PrintService.getInstance().print(printer_callback);
                    } else {
                        printJson = new JSONObject(json);
                        // 获取数据
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------获取打印单元数据------");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Gets the print cell data------");
                        JSONArray printArray = printJson.getJSONArray("spos");
                        for (int i = 0; i < printArray.length(); i++) {
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"获取第" + (i + 1) + "JSON数据");
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Get the " + (i + 1) + " JSON data");
                            JSONObject JItemObject = (JSONObject) printArray.opt(i);
                            AIDLPrintModel aidlPrintModel = new AIDLPrintModel(JItemObject, i);
                            AIDLPrintTaskManager.addTask(aidlPrintModel);
                        }
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------开始打印数据------");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Start printing data------");
                        // As in print, the cache is emptied first, so lines added earlier with
                        // addPrintLine are not part of this job.
                        mPosPrinter.cleanCache();
                        mPosPrinter.setOnEventListener(mPrintEventListener);
                        for (int i = 0; i < AIDLPrintTaskManager.getTaskSize(); i++) {
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"组织第" + (i + 1) + "条打印数据");
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Organizing the " + (i + 1) + " print data");
                            AIDLPrintModel aidlPrintModel = AIDLPrintTaskManager.getTask(i);
                            PrintModel(aidlPrintModel, bitmap);
                        }
                        // The task list and index are reset before print(), so a job that follows
                        // starts from bitmap slot 0.
                        AIDLPrintTaskManager.clearTask();
                        index = 0;
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------onStart()------");
                        printerListener.onStart();
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Print()------");
                        mPosPrinter.print();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setPrintStepEnable(true);
                    AIDLPrintTaskManager.clearTask();
                    printerListener.onError(PRINTER_ERROR_OTHER, "Invalid print data");
                }
                }
            }
        }).start();
    }

    /**
     * @note 单据结束后，在末尾添加feedline，只打印文本内容可用
     */
    @Deprecated
    @JavascriptInterface
    public void printBottomFeedLine(int line) throws Exception {
        // Only print reads feedlineNum, and the value stays in force for every later print call
        // until it is changed.
        feedlineNum = line;
    }

    /**
     * @note 单据结束后，在末尾添加feedline，只打印文本内容可用
     */
    @Deprecated
    @JavascriptInterface
    public void setBottomFeedLine(int line) throws Exception {
        // Writes the same field as printBottomFeedLine; the two methods behave the same.
        feedlineNum = line;
    }

    /**
     * @note 将一条JSON打印数据按内容类型（1文本 2图片 3一维码 4二维码）加入打印缓存
     */
    private void PrintModel(AIDLPrintModel model, Bitmap[] bitmap) {
        // The parameters are read once per item and then changed, so a font effect or size set by
        // one item stays on the printer for later items that do not overwrite it, such as images.
        PosPrinter.Parameters printParams = mPosPrinter.getParameters();
        PosPrintStateInfo printState = new PosPrintStateInfo();


        switch (model.getContentType()) {
            case PrintJsonBean.CONTENTTYPE_TXT:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加文本打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add text print data------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------设置字体大小:" + model.getSize());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Set font size:" + model.getSize());
                printParams.setFontSize(model.getSize());
                // verifyPrint gets an estimated height of size * 4 / 3 in integer arithmetic, e.g.
                // size 24 gives 32 and size 20 gives 26.
                DataVerify.getInstance().verifyPrint(model.getSize() * 4 / 3);
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加文本打印数据1------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add text print data1------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"加粗 = " + model.getBold());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"bold = " + model.getBold());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"斜体 = " + model.getItalic());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"italics= " + model.getItalic());
                // Effect codes written to setFontEffet: 0 normal, 1 bold, 2 italic, 3 bold italic;
                // setParameters and getParameters for printType 1 use the same codes.
                if (model.getBold() && model.getItalic()) {
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"加粗斜体 ");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Bold italic ");
                    printParams.setFontEffet(3);
                } else if (model.getBold() && !model.getItalic()) {
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"加粗");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"bold");
                    printParams.setFontEffet(1);
                } else if (model.getItalic() && !model.getBold()) {
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"斜体");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"italic");
                    printParams.setFontEffet(2);
                } else {
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"正常");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"normal");
                    printParams.setFontEffet(0);
                }

                // An unknown position still prints the text, aligned left, unlike the image types
                // below, where an unknown position adds nothing.
                switch (model.getPosition()) {
                    case PrintJsonBean.LEFT:
                        printParams.setPrintAlign(0);
                        mPosPrinter.setParameters(printParams);
                        mPosPrinter.addTextToCurCache(model.getContent());
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"left");
                        break;
                    case PrintJsonBean.CENTER:
                        printParams.setPrintAlign(1);
                        mPosPrinter.setParameters(printParams);
                        mPosPrinter.addTextToCurCache(model.getContent());
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"center");
                        break;
                    case PrintJsonBean.RIGHT:
                        printParams.setPrintAlign(2);
                        mPosPrinter.setParameters(printParams);
                        mPosPrinter.addTextToCurCache(model.getContent());
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"right");
                        break;
                    default:
                        printParams.setPrintAlign(0);
                        mPosPrinter.setParameters(printParams);
                        mPosPrinter.addTextToCurCache(model.getContent());
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"left");
                        break;
                }
                break;
            case PrintJsonBean.CONTENTTYPE_JPG:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加JPG图片数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add JPG image data------");
                // A JPG item is skipped without error when the array is null or has no bitmap at
                // index. index only moves when a bitmap is used, so with [a, null, b] and three
                // JPG items, a prints and both later items stop at the null slot.
                if (bitmap != null && index < bitmap.length && bitmap[index] != null) {
                    int tid = index;
                    // index is increased before the save, so the first image of a job is written
                    // as jpg1.bmp and its path is built with 1.
                    index++;
                    Bitmap fixedBitmap = getFixedBitmap(bitmap[tid]);
                    int pixelx = fixedBitmap.getWidth();
                    DataVerify.getInstance().verifyPrint(fixedBitmap.getHeight() * 4 / 3);

                    // 保存bitmap到SDcard
                    new SaveBitmap();
                    SaveBitmap.saveBmp(fixedBitmap, "jpg" + index + ".bmp");
                    jpg_url = "/sdcard/com.android.cuppos_aidl/sign/sign/jpg" + index + ".bmp";

                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"路径:" + jpg_url + " 宽度为:" + pixelx);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"path:" + jpg_url + " width is:" + pixelx);
                    // getFixedBitmap returns widths that are multiples of 8, so this test passes
                    // for bitmaps from it. An unknown position queues nothing but still uses up
                    // the array slot.
                    if (pixelx % 8 == 0) {
                        switch (model.getPosition()) {
                            case PrintJsonBean.LEFT:
                                printParams.setPrintAlign(0);
                                mPosPrinter.setParameters(printParams);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                            case PrintJsonBean.CENTER:
                                printParams.setPrintAlign(1);
                                mPosPrinter.setParameters(printParams);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                            case PrintJsonBean.RIGHT:
                                printParams.setPrintAlign(2);
                                mPosPrinter.setParameters(printParams);
                                mPosPrinter.addBmpToCurCache(jpg_url);
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            // CONTENTTYPE_YWM and CONTENTTYPE_EWM items carry a ready image path in content and a
            // width in size. They are queued only when the width is a multiple of 8, e.g. 384 is
            // queued and 380 is skipped without error; an unknown position is skipped too.
            case PrintJsonBean.CONTENTTYPE_YWM:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加一维码图片数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add one-dimensional image data------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"路径:" + model.getContent() + " 宽度为:" + model.getSize());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"path:" + model.getContent() + " width is:" + model.getSize());
                // This type estimates height from getHeight, while CONTENTTYPE_EWM below uses
                // getSize for both width and height.
                DataVerify.getInstance().verifyPrint(model.getHeight() * 4 / 3);
                int pixelX = model.getSize();
                if (pixelX % 8 == 0) {
                    switch (model.getPosition()) {
                        case PrintJsonBean.LEFT:
                            printParams.setPrintAlign(0);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        case PrintJsonBean.CENTER:
                            printParams.setPrintAlign(1);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        case PrintJsonBean.RIGHT:
                            printParams.setPrintAlign(2);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        default:
                            break;
                    }
                }
                break;
            case PrintJsonBean.CONTENTTYPE_EWM:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加二维码图片数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add two-dimensional image data------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"路径:" + model.getContent() + " 宽度为:" + model.getSize());
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"path:" + model.getContent() + " width is:" + model.getSize());
                DataVerify.getInstance().verifyPrint(model.getSize() * 4 / 3);
                int width = model.getSize();
                if (width % 8 == 0) {
                    switch (model.getPosition()) {
                        case PrintJsonBean.LEFT:
                            printParams.setPrintAlign(0);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        case PrintJsonBean.CENTER:
                            printParams.setPrintAlign(1);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        case PrintJsonBean.RIGHT:
                            printParams.setPrintAlign(2);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(model.getContent());
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"添加数据成功");
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Add data success");
    }

    /**
     * @note 将图片宽度限制在384以内并调整为8的倍数
     */
    @SuppressWarnings("SameParameterValue")
    private Bitmap getFixedBitmap(Bitmap bm) {
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"getFixedBitmap");
        int b_height = bm.getHeight();
        int b_width = bm.getWidth();
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"原来width = " + b_width + " 原来height = " + b_height);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"The original width = " + b_width + " The original height = " + b_height);
        // Wider images are capped at 384, which is already a multiple of 8, so the rounding below
        // leaves them unchanged. The height is not scaled with the width, e.g. 600x400 becomes
        // 384x400.
        if (b_width > 384) {
            b_width = 384;
        }
        // Widths above 8 are rounded down to a multiple of 8 and widths below 8 are rounded up to
        // 8. The height is shifted by the same amount, but never below 1. Example: 300x200 gives fix 4 and becomes
        // 296x196; 5x5 gives fix 3 and becomes 8x8.
        if (b_width % 8 != 0) {
            int fix = 0;
            if (b_width > 8) {
                fix = b_width % 8;
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"宽度大于8 缩放fix = " + fix);
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"The width is greater than 8 to scale fix = " + fix);
                b_width = b_width - fix;
                b_height = Math.max(1, b_height - fix);
            } else {
                LogUtil.se(getClass(), LogUtil.LOG_PRINT,"图片宽度小于8，请确认图片是否存在异常");
                LogUtil.se(getClass(), LogUtil.LOG_PRINT,"The image width is less than 8，please confirm whether " +
                        "the picture is abnormal");
                // For widths 1 to 7, fix brings the width to exactly 8: width 3 gives fix 5, so
                // 3x10 becomes 8x15.
                fix = 8 - b_width % 8;
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"宽度小于8 扩大fix = " + fix);
                LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Width less than 8 expands fix = " + fix);
                b_width = b_width + fix;
                b_height = b_height + fix;
            }
        }

        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"width = " + b_width);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"height = " + b_height);

        // Scales the source to the computed size with filtering on; width and height are scaled
        // independently, so the aspect ratio can change.
        return Bitmap.createScaledBitmap(bm, b_width, b_height, true);
    }

    /**
     * @note 设置打印字体大小
     */
    @JavascriptInterface
    public void setFontSize(int size) throws Exception {
        // Writes only the PosPrinter parameters, whatever printType is; the printType 1 path sends
        // the field printParams instead. Text items in PrintModel and addPrintLine set their own
        // size, which replaces this value.
        PosPrinter.Parameters printParams = mPosPrinter.getParameters();
        printParams.setFontSize(size);
        mPosPrinter.setParameters(printParams);
    }

    /**
     * @nite 设置默认打印字体
     */
    @JavascriptInterface
    public void setPrintFont(String fontname) throws Exception {
        // Only printType 0 changes the font. The name is first checked against /system/fonts/, so
        // a name such as "../etc/x.ttf" that resolves outside that folder throws
        // IllegalArgumentException.
        validateEqual(printType, "print typesetting type", 0);
        if (printType == 0) {
            checkFontPath("/system/fonts/", fontname);
            PosPrinter.Parameters printParams = mPosPrinter.getParameters();
            printParams.setFontName("/system/fonts/" + fontname);
            mPosPrinter.setParameters(printParams);
        }

    }

    @Deprecated
    @JavascriptInterface
    public void setPrintFontForCppTypesetting(int font) throws Exception {
        // Counterpart for printType 1: font type 0, 1 or 2 is stored in the field printParams for
        // later PrintService items, while on printType 0 the field is left unchanged.
        validateEqual(printType, "print typesetting type", 1);

        validateInclude(font, "font type", new int[] { 0, 1, 2 });
        if (printType == 1) {
            printParams.setFontType(font);
        }
    }

    /**
     * @nite 设置assets中的字体文件
     */
    @JavascriptInterface
    public void setPrintFontByAsserts(String fontName) throws Exception {
        // The name is checked before the copy, so the asset of that name is written only to a path
        // inside /sdcard/fonts/, and the copied file then becomes the PosPrinter font.
        validateEqual(printType, "print typesetting type", 0);

        if (printType == 0) {
            checkFontPath("/sdcard/fonts/", fontName);
            FileOperate.copyFileToSD(androidContext, fontName, "/sdcard/fonts/", fontName);
            PosPrinter.Parameters printParams = mPosPrinter.getParameters();
            printParams.setFontName("/sdcard/fonts/" + fontName);
            mPosPrinter.setParameters(printParams);
        }
    }

    /**
     * Throws IllegalArgumentException for a null name or for a name that does not resolve to a
     * path strictly below dir.
     */
    private static void checkFontPath(String dir, String name) throws IOException {
        if (name == null) {
            throw new IllegalArgumentException("font name is null");
        }
        // Canonical paths resolve "." and ".." segments and symbolic links, so the prefix test
        // compares real locations: with dir /system/fonts/, "a.ttf" gives /system/fonts/a.ttf and
        // is accepted, while "../etc/x" gives /system/etc/x and is rejected.
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        // Appending the separator means the target must lie inside the folder, not just share its
        // prefix: /system/fontsX/a.ttf does not match "/system/fonts/".
        if (!target.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IllegalArgumentException("font name outside font folder: " + name);
        }
    }

    private void setPrintStepEnable(boolean enable) {
        // Writes 1 or 0 to setPrintStepByKeyStroke. print and printNoFeed write 0 at the start of
        // a printType 0 job, and mPrintEventListener and the JSON error handlers write 1.
        PosPrinter.Parameters printParams = mPosPrinter.getParameters();
        if (enable) {
            printParams.setPrintStepByKeyStroke(1);
        } else {
            printParams.setPrintStepByKeyStroke(0);
        }
        mPosPrinter.setParameters(printParams);
    }

    /**
     * @note 设置打印灰度
     */
    @JavascriptInterface
    public void setPrintGray(int gray) throws Exception {

        // Routes the gray level by printType: to the PosPrinter parameters on 0 and to the
        // PrintService singleton on 1.
        if (printType == 0) {
            PosPrinter.Parameters printParams = mPosPrinter.getParameters();
            printParams.setPrintGray(gray);
            mPosPrinter.setParameters(printParams);
        } else {
            PrintService.getInstance().setPrintGray(gray);
        }

    }

    /**
     * @note 设置行间距
     */
    @JavascriptInterface
    public void setLineSpace(int line) throws Exception {
        // On printType 1 no local variable is declared, so printParams here is the field, and the
        // spacing applies to lines added after this call.
        if (printType == 0) {
            PosPrinter.Parameters printParams = mPosPrinter.getParameters();
            printParams.setLineSpace(line);
            mPosPrinter.setParameters(printParams);
        } else {
            printParams.setLinespace(line);
        }
    }

    /**
     * @note 设置打印参数样式
     */
    @Deprecated
    @JavascriptInterface
    public void setParameters(PosPrinter.Parameters printParams) throws Exception {

        // The parameter shadows the field, so this.printParams refers to the printType 1 layout.
        // On that path size 24 or more gives format 2, 18 to 23 gives 1 and smaller gives 0, plus
        // 10 when the effect is 1 or 3; e.g. size 20 with effect 3 gives 11. Effect 2 alone maps
        // like normal, and an align outside 0 to 2 keeps the previous one.
        if (printType == 0) {
            mPosPrinter.setParameters(printParams);
        } else {
            if (printParams.getFontSize() >= 24) {
                // 最大
                if (printParams.getFontEffet() == 3
                        || printParams.getFontEffet() == 1) {
                    this.printParams.setFormat(12);
                } else {
                    this.printParams.setFormat(2);
                }
            } else if (printParams.getFontSize() >= 18) {
                if (printParams.getFontEffet() == 3
                        || printParams.getFontEffet() == 1) {
                    this.printParams.setFormat(11);
                } else {
                    this.printParams.setFormat(1);
                }
            } else {
                if (printParams.getFontEffet() == 3
                        || printParams.getFontEffet() == 1) {
                    this.printParams.setFormat(10);
                } else {
                    this.printParams.setFormat(0);
                }
            }
            switch (printParams.getPrintAlign()) {
                case 0:
                    this.printParams.setAlign(0);
                    break;
                case 1:
                    this.printParams.setAlign(1);
                    break;
                case 2:
                    this.printParams.setAlign(2);
                    break;
            }
            this.printParams.setLinespace(printParams.getLineSpace());
        }
    }

    /**
     * @note 获取打印参数样式
     */
    @Deprecated
    @JavascriptInterface
    public PosPrinter.Parameters getParameters() throws Exception {

        // Reverse mapping for printType 1: formats 0, 1 and 2 read as size 12, 18 and 24 with
        // effect 0, formats 10 to 12 as the same sizes with effect 1, and any other code as 18
        // normal. Italic is never reported on this path, because no format carries it.
        if (printType == 0) {
            return mPosPrinter.getParameters();
        } else {
            // The PosPrinter object is used only as a carrier for the values; setParameters is not
            // called on it, so the printer keeps its own settings.
            PosPrinter.Parameters parameters = mPosPrinter.getParameters();
            switch (printParams.getFormat()) {
                case 0:
                    parameters.setFontSize(12);
                    parameters.setFontEffet(0);
                    break;
                case 1:
                    parameters.setFontSize(18);
                    parameters.setFontEffet(0);
                    break;
                case 2:
                    parameters.setFontSize(24);
                    parameters.setFontEffet(0);
                    break;
                case 10:
                    parameters.setFontSize(12);
                    parameters.setFontEffet(1);
                    break;
                case 11:
                    parameters.setFontSize(18);
                    parameters.setFontEffet(1);
                    break;
                case 12:
                    parameters.setFontSize(24);
                    parameters.setFontEffet(1);
                    break;
                default:
                    parameters.setFontSize(18);
                    parameters.setFontEffet(0);
                    break;
            }

            // An align value outside 0 to 2 reads as 0, so callers always get left, centre or
            // right.
            switch (printParams.getAlign()) {
                case 0:
                    parameters.setPrintAlign(0);
                    break;
                case 1:
                    parameters.setPrintAlign(1);
                    break;
                case 2:
                    parameters.setPrintAlign(2);
                    break;
                default:
                    parameters.setPrintAlign(0);
                    break;
            }
            parameters.setLineSpace(printParams.getLinespace());
            return parameters;
        }
    }

    /**
     * @note 设置打印排版方式
     */
    @JavascriptInterface
    public void setPrintTypesettingType(int printType) throws Exception {
        // The parameter shadows the field. Requesting 1 takes effect only when Property reports
        // that the print library exists, otherwise the type falls back to 0 with no error, and 0
        // always gives 0.
        validateInclude(printType, "print type", new int[] { 0, 1 });

        if (printType == 1) {
            if (Property.getInstance().isPrintLibExist()) {
                this.printType = 1;
            } else {
                this.printType = 0;
            }
        } else {
            this.printType = 0;
        }
    }

    /**
     * @note 获取打印排版方式
     */
    @JavascriptInterface
    public int getPrintTypesettingType() throws Exception {

        return printType;
    }

    /**
     * @note 清除打印缓存
     */
    @JavascriptInterface
    public void cleanCache() {
        // On printType 0, index also restarts at 0, so the next JSON job or added image begins at
        // slot 0.
        if (printType == 0) {
            mPosPrinter.cleanCache();
            index = 0;
        } else {
            PrintService.getInstance().cleanCache();
        }
    }

    /**
     * @note 添加打印内容块
     */
    @JavascriptInterface
    public void addPrintLine(PrintLine line) throws Exception {
        // Adds one line to the current cache without printing; beginPrint starts the job. Type 0
        // is cast to TextPrintLine and type 1 to BitmapPrintLine, so the object's class must match
        // its type.
        validateNull(line, "print model");
        validateInclude(line.getType(), "print type", new int[] { 0, 1 });
        validateInclude(line.getPosition(), "print align", new int[] { 0, 1, 2 });

        if (printType == 0) {
            // On printType 0 the text handling mirrors PrintModel, with the numeric position 0, 1
            // or 2 used as the alignment code.
            PosPrinter.Parameters printParams = mPosPrinter.getParameters();

            switch (line.getType()) {
                case 0:
                    TextPrintLine textline = (TextPrintLine) line;
                    validateNull(textline.getContent(), "print text");
                    validateMinNumber(textline.getSize(), "text size", 0);

                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------text size >>" + textline.getSize());
                    printParams.setFontSize(textline.getSize());
                    // Same height estimate as PrintModel, e.g. size 18 gives 24.
                    DataVerify.getInstance().verifyPrint(textline.getSize() * 4 / 3);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"bold = " + textline.isBold());
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"italics= " + textline.isItalic());
                    if (textline.isBold() && textline.isItalic()) {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"加粗斜体 ");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Bold italic ");
                        printParams.setFontEffet(3);
                    } else if (textline.isBold() && !textline.isItalic()) {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"加粗");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"bold");
                        printParams.setFontEffet(1);
                    } else if (textline.isItalic() && !textline.isBold()) {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"斜体");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"italic");
                        printParams.setFontEffet(2);
                    } else {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"正常");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT,"normal");
                        printParams.setFontEffet(0);
                    }

                    switch (textline.getPosition()) {
                        case 0:
                            printParams.setPrintAlign(0);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addTextToCurCache(textline.getContent());
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"left");
                            break;
                        case 1:
                            printParams.setPrintAlign(1);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addTextToCurCache(textline.getContent());
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"center");
                            break;
                        case 2:
                            printParams.setPrintAlign(2);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addTextToCurCache(textline.getContent());
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"right");
                            break;
                        default:
                            printParams.setPrintAlign(0);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addTextToCurCache(textline.getContent());
                            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"left");
                            break;
                    }
                    break;
                case 1:
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加JPG图片数据------");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add JPG image data------");
                    BitmapPrintLine bitmapline = (BitmapPrintLine) line;
                    validateNull(bitmapline.getBitmap(), "print bitmap");
                    Bitmap bitmap = bitmapline.getBitmap();
                    Bitmap fixedBitmap = getFixedBitmap(bitmap);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"图片宽:" + fixedBitmap.getWidth() + " 图片高:" + fixedBitmap.getHeight());
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"width:" + fixedBitmap.getWidth() + " height:" + fixedBitmap.getHeight());
                    DataVerify.getInstance().verifyPrint(fixedBitmap.getHeight() * 4 / 3);
                    if (null == bitmapSaver) {
                        bitmapSaver = new SaveBitmap();
                    }

                    // 保存bitmap到SDcard
                    SaveBitmap.saveBmp(fixedBitmap, "jpg" + index + ".bmp");
                    jpg_url = "/sdcard/com.android.cuppos_aidl/sign/sign/jpg" + index + ".bmp";

                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"路径:" + jpg_url);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"path:" + jpg_url);
                    // Positions 0 to 2 queue the image with that alignment; any other value adds
                    // nothing.
                    switch (bitmapline.getPosition()) {
                        case 0:
                            printParams.setPrintAlign(0);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(jpg_url);
                            break;
                        case 1:
                            printParams.setPrintAlign(1);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(jpg_url);
                            break;
                        case 2:
                            printParams.setPrintAlign(2);
                            mPosPrinter.setParameters(printParams);
                            mPosPrinter.addBmpToCurCache(jpg_url);
                            break;
                    }
                    break;
                default:
                    break;
            }
        } else {

            // Here no local variable is in scope, so printParams is the field. Text gets a
            // PrintService format from its size band and bold flag only, and italic is logged but
            // not used: size 20 bold gives 11, size 12 plain gives 0.
            switch (line.getType()) {
                case 0:
                    TextPrintLine textline = (TextPrintLine) line;
                    validateNull(textline.getContent(), "print text");
                    validateMinNumber(textline.getSize(), "text size", 0);

                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------text size >>" + textline.getSize());
                    DataVerify.getInstance().verifyPrint(textline.getSize() * 4 / 3);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"bold = " + textline.isBold());
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"italics= " + textline.isItalic());
                    if (textline.getSize() >= 24) {
                        // 字号最大
                        if (textline.isBold()) {
                            printParams.setFormat(12);
                        } else {
                            printParams.setFormat(2);
                        }
                    } else if (textline.getSize() >= 18) {
                        // 字号中
                        if (textline.isBold()) {
                            printParams.setFormat(11);
                        } else {
                            printParams.setFormat(1);
                        }
                    } else {
                        // 字号小的
                        if (textline.isBold()) {
                            printParams.setFormat(10);
                        } else {
                            printParams.setFormat(0);
                        }
                    }

                    // Align and format stay in the field after this call, so a later line with an
                    // unlisted position reuses the previous alignment.
                    switch (textline.getPosition()) {
                        case 0:
                            printParams.setAlign(0);
                            break;
                        case 1:
                            printParams.setAlign(1);
                            break;
                        case 2:
                            printParams.setAlign(2);
                            break;

                    }
                    PrintService.getInstance().addTextToCurCache(textline.getContent(), printParams);
                    break;
                case 1:
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------增加JPG图片数据------");
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"-------Add JPG image data------");
                    BitmapPrintLine bitmapline = (BitmapPrintLine) line;
                    validateNull(bitmapline.getBitmap(), "print bitmap");
                    Bitmap bitmap = bitmapline.getBitmap();
                    Bitmap fixedBitmap = getFixedBitmap(bitmap);
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"图片宽:" + fixedBitmap.getWidth() + " 图片高:" + fixedBitmap.getHeight());
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT,"width:" + fixedBitmap.getWidth() + " height:" + fixedBitmap.getHeight());
                    DataVerify.getInstance().verifyPrint(fixedBitmap.getHeight() * 4 / 3);

                    // The source bitmap, not fixedBitmap, is handed to PrintService; the scaled
                    // copy only feeds the log and the first height check.
                    switch (bitmapline.getPosition()) {
                        case 0:
                            printParams.setAlign(0);
                            break;
                        case 1:
                            printParams.setAlign(1);
                            break;
                        case 2:
                            printParams.setAlign(2);
                            break;
                    }

                    DataVerify.getInstance().verifyPrint(bitmap.getHeight());
                    PrintService.getInstance().addBmpToCurCache(bitmap, printParams);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * @note 开始打印
     */
    @JavascriptInterface
    public void beginPrint(final OnPrinterListener listener) {
        // On printType 0 the caller gets onStart before print() is called, and the listener is set
        // so that finish and error events arrive. Unlike print, this path does not switch
        // keystroke stepping off first.
        printer_callback = listener;
        if (printType == 0) {
            printerListener.onStart();
            mPosPrinter.setOnEventListener(mPrintEventListener);
            mPosPrinter.print();
        } else {
            PrintService.getInstance().print(printer_callback);
        }
    }

    /**
     * Forwards to whatever printer_callback holds when the event fires, so a listener set later by
     * refreshCallBack or a new job receives it.
     */
    private PrinterListener printerListener = new PrinterListener() {
        @Override
        public void onStart() {
            if (printer_callback != null) {
                if (LogUtil.LOG_PRINT) {
                    LogUtil.si(getClass(), "printerListener.onStart");
                }
                printer_callback.onStart();
            }
        }

        @Override
        public void onFinish() {
            if (printer_callback != null) {
                if (LogUtil.LOG_PRINT) {
                    LogUtil.si(getClass(), "printerListener.onFinish");
                }
                printer_callback.onFinish();
            }
        }

        @Override
        public void onError(int error, String msg) {
            if (printer_callback != null) {
                if (LogUtil.LOG_PRINT) {
                    LogUtil.si(getClass(), "printerListener.onError:" + error + ":" + msg);
                }
                printer_callback.onError(error, msg);
            }
        }
    };

    /**
     * Runs when the reconnect action is broadcast. If any printer is reported, printer 0 is opened
     * and replaces mPosPrinter whatever printer was selected before; mPrinterInfo and the event
     * listener of the new handle are left as they were.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LogUtil.LOG_PRINT) {
                LogUtil.se(getClass(), "底层service出现异常，重新初始化打印机实例");
                LogUtil.se(getClass(), "The underlying service has an exception，reinitializes the printer instance");
            }
            if (PosPrinter.getNumberOfPrinters() > 0) {
                PosPrinterInfo info = new PosPrinterInfo();
                PosPrinter.getPrinterInfo(0, info);
                if (info.mPixelX != 1048575) {
                    if (LogUtil.LOG_PRINT) {
                        LogUtil.si(getClass(), "获取打印机X轴像素点长度为" + info.mPixelX);
                        LogUtil.si(getClass(), "Get the printer X axis pixel point length " + info.mPixelX);
                    }
                }
                mPosPrinter = PosPrinter.open(0);
            }
        }
    };

    @Deprecated
    @JavascriptInterface
    public void printText(String text) {
        // Calls the SDK directly, without the event listener, the printType check or the cache
        // handling used by the other print paths.
        mPosPrinter.printText(text);
    }
    /**
     * @note 控制纸
     *
     * @param:
     * feedLen: 打印机走纸时的长度
     */
    @JavascriptInterface
    public void PrintStep(int feedLen) throws Exception {
        // Feeds paper by feedLen through setPrintCtrlFeed and discards the SDK result; PrintStepI
        // returns it.
        mPosPrinter.setPrintCtrlFeed(feedLen);
    }

    @Deprecated
    @JavascriptInterface
    public int PrintStepI(int feedLen) throws Exception {
        return mPosPrinter.setPrintCtrlFeed(feedLen);
    }

    @JavascriptInterface
    public int PrintStepByBlackTag(int feedLen, int contrlModel) {
        // Passes both values straight to the SDK overload and returns its result unchanged.
        return mPosPrinter.setPrintCtrlFeed(feedLen, contrlModel);
    }

    @JavascriptInterface
    public int PrintStepByBlackTagMax(int feedLen, int contrlModel, int maxLen) {
        // Same as PrintStepByBlackTag with an extra maxLen argument passed to the SDK as is.
        return mPosPrinter.setPrintCtrlFeed(feedLen, contrlModel, maxLen);
    }








    /**
     *
     * @discription 查询当前是否有纸
     * @return true：有纸
     */
    @JavascriptInterface
    public boolean queryIfHavePaper() {
        // Reads printer 0 whatever printer is selected; any mHavePaper value above 0 counts as
        // paper present.
        PosPrinterInfo posinfo = new PosPrinterInfo();
        PosPrinter.getPrinterInfo(0, posinfo);
        return posinfo.mHavePaper > 0;
    }

    /**
     * Installed on mPosPrinter before each printType 0 job. onInfo reads the printer state instead
     * of what and extra: state 1 reports finish to the caller and turns keystroke stepping back
     * on, and other states are only logged.
     */
    PosPrinter.EventListener mPrintEventListener = new PosPrinter.EventListener() {    //使用底层库打印的回调
        @Override
        public void onInfo(PosPrinter posPrinter, int what, int extra) {
            PosPrintStateInfo printState = new PosPrintStateInfo();
            mPosPrinter.getPrintStateInfo(printState);
            int status = printState.mState;
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"打印onInfo返回 status = " + status + " what = " + what + " extra = " + extra);
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Print onInfo to return status = " + status + " what = " + what + " extra = " + extra);
            switch (status) {
                case 1:
                    printerListener.onFinish();
                    setPrintStepEnable(true);
                    break;
            }
        }

        @Override
        public void onError(PosPrinter posPrinter, int status, int extra) {  //使用底层库打印的错误回调
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"打印onError返回 status = " + status + " extra = " + extra);
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"Print onError to return status = " + status + " extra = " + extra);
            // Status 1 reports overheat, 2 no paper, and 6 or 8 report -40006. Status 4 reports
            // -40006 only when extra is 8 and is otherwise silent. Any other status gives
            // PRINTER_ERROR_OTHER.
            switch (status) {
                case 1:
                    printerListener.onError(PRINTER_ERROR_OVER_HEAT, "Printer overheat");
                    break;
                case 2:
                    printerListener.onError(PRINTER_ERROR_NO_PAPER, "Printer needs paper");
                    break;
                case 4:
                    if (extra == 8) {
                        printerListener.onError(-40006, "The battery doesn't exist");
                    }
                    break;
                case 6:
                case 8:
                    printerListener.onError(-40006, "The battery doesn't exist");
                    break;
                default:
                    printerListener.onError(PRINTER_ERROR_OTHER, "Other errors");
                    break;
            }

            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"finishBroadcast---");
            LogUtil.si(getClass(), LogUtil.LOG_PRINT,"unregister");
            // Stepping is switched back on after every error status, including a status 4 that
            // reported nothing.
            setPrintStepEnable(true);
        }

        @Override
        public void onCursorChanged(PosPrinter posPrinter, int i, int i1, int i2, int i3) {

        }
    };

    @JavascriptInterface
    public void refreshCallBack(OnPrinterListener listener) {
        // Changes the target of later events, including those of a job already running, without
        // starting or stopping anything.
        printer_callback = listener;
    }
}
