/*
 * Drives a print job from cached content to the printer and reports its outcome. Callers reset
 * state with cleanCache, add text or bitmaps, each stored with a deep copy of the print
 * parameters, to PrintPrepareService, then call print, which runs the preparation and starts a
 * sender thread that takes packets from PrintStack and transmits them with increasing package
 * numbers. Replies arrive in PrintEventListener, which counts them against the packets sent and,
 * on the final reply or on an error, calls the listener; ifcallback keeps this to at most one
 * result per job, and a watchdog thread ends the job itself when replies stop arriving. printText
 * and printBmp bypass the cache and send one block of data directly in fixed-size chunks.
 */
package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.define.Property;
import com.tormerix.log.LogUtil;
import com.tormerix.print.DataCollecter;
import com.tormerix.services.PrinterBinder;
import com.tormerix.utils.BCDHelper;
import com.pos.sdk.accessory.PosAccessoryManager;
import com.pos.sdk.printer.PosPrinterInfo;
import com.pos.sdk.utils.PosByteArray;

/***
 * <p>打印服务类：
 * 整套打印流程的实现
 * 
 *  这个类组织流程
 *  		1.初始化打印数据准备解析类
 *  		2.初始化打印数据堆栈
 *  		3.添加打印数据
 *  		4.打印队列
 *  
 *  这个类处理打印缓存
 *  打印流程:
 *  		1.初始化后调用cleanCache()清理缓存
 *  		2.设置 相关打印参数
 *  		3.调用addBmpToCurCache(Bitmap bitmap)添加单条位图数据不设置打印参数
 *  		4.调用addBmpToCurCache(Bitmap bitmap，PrintParams param)添加单条位图数据，设置打印参数
 *  		5.调用addTextToCurCache(String text)添加文本数据
 *  		6.调用addTextToCurCache(String text,PrintParams param)添加文本数据并设置打印参数
 *  		7.调用print(OnPrinterListener listen)开始打印
 *  子方法功能：
 *  		cleanCache:清理缓存
 *  		setPrintParams(PrintParams）设置打印参数
 *  		addBmpToCurCache(Bitmap bitmap，PrintParams param)添加单条位图数据，设置打印参数
 *  		addTextToCurCache(String text,PrintParams param)添加文本数据并设置打印参数
 *  
 *  
 * 重要程度：重要
 */
public class PrintService {

    /** 数据采集 */
    private PosAccessoryManager mPosAccessoryManager = PosAccessoryManager.getDefault();
    /** 数据采集事件 */
    private PrintEventListener printEventListener = new PrintEventListener();
    /** 打印机信息 */
    private PosPrinterInfo mEosPrinterInfo = new PosPrinterInfo();
    int pos = 0;
    /** 执行结束标志位*/
    volatile boolean exit = false;
    /**打印数据准备服务*/
    private PrintPrepareService service = null;
    /** 打印参数 */
    private PrintParams p = null;
    /** 打印Listener*/
    private OnPrinterListener listener =null;
    private int i=0;
    
    public static final int NORMALPRINTER = 1;
    
    public static final int DOCPRINTER = 4;
    /**打印执行标记*/
    volatile boolean finish = false;
    /**
     * Ensures the listener gets at most one onFinish or error callback per job. cleanCache resets
     * it.
     */
    volatile boolean ifcallback = false;
    /** 已发送的打印包数 */
    volatile int normalcount = 0;
    /** 已收到的回调数 */
    volatile int callbacktime = 0;
    /**
     * Package number sent with each packet; print and printRowData reset it to 1 and every send
     * increments it.
     */
    byte pkgNum = 1;
    int printerType = NORMALPRINTER;

    /** 打印对象 */
    private static PrintService instance = null;

    /***
     * 构造方法：
     * 创建打印数据准备解析，及默认打印参数
     */
    private PrintService() {
        service = new PrintPrepareService();
        // Default parameters used by the single-argument add methods until setPrintParams replaces
        // them.
        p = new PrintParams(1, 0, 10);
    }
    
    /***
     * 
     * 获取打印对象
     * @return 对象实例
     */
    public static PrintService getInstance() {
        // Created on first call and then shared by the factory and every other caller, so the
        // cache and job state are process-wide.
        if (instance == null) {
            instance = new PrintService();
        }
        return instance;
    }

    /***
     * 清楚上次打印缓存内容
     * 然后重新开始添加打印对象
     * 重置计数及标志位，注册打印事件监听
     */
    public void cleanCache() {
        // Must run before content for a new job is added: it empties both the preparation cache
        // and the packet stack and resets the counters and flags that decide when onFinish or
        // onError fire.
        service.clean();
        PrintStack.getInstance().clear();
        normalcount = 0;
        callbacktime = 0;
        exit = false;
        finish = false;
        ifcallback = false;
        // print registers the listener again, so replies are still received for a job that follows
        // setPrintGray, which unregisters it.
        mPosAccessoryManager.registerListener(printEventListener);
    }
    /**
     * 设置打印浓度
     * @param printGray
     */
    public void setPrintGray(int printGray) {
    	byte[] data = new byte[4];
        data[0] = (byte) 0x41;
        data[1] = (byte) 0x02;
        // The gray value is split into a high and a low byte, e.g. 300 gives 1 and 44.
        data[2] = (byte) (printGray / 256);
        data[3] = (byte) (printGray%256);
        // With the listener unregistered, the reply to this command is not counted in callbacktime
        // as a print packet reply.
        mPosAccessoryManager.unregisterListener(printEventListener);
    	// The extended call with spNum - 1 is used only when Property reports it available; the
    	// same choice is made before every send in this class.
    	if (Property.getInstance().isGetSpNumApiExist())
    		mPosAccessoryManager.transmitRawCmdEx(Property.getInstance().spNum-1,true,PrintCmd.getCmdGray((byte) 0x31, data, (byte) 0x01), new PosByteArray());
    	else
    		mPosAccessoryManager.transmitRawCmd(true,PrintCmd.getCmdGray((byte) 0x31, data, (byte) 0x01), new PosByteArray());
    }
    /**
     * 设置打印参数
     * @param params
     */
    public void setPrintParams(PrintParams params){
        p=params;
    }
    
    /***
     * 添加文本打印数据
     * 采用构造方法中设置的打印参数
     * 添加到打印缓存中
     * @param text 添加的文本数据
     */
    public void addTextToCurCache(String text) {
        
        // A deep copy is stored so that later changes to p do not alter content already cached;
        // the overloads below copy in the same way.
        service.addText(text, p.DeepClone());
    }

    /***
     * 设置打印BMP图片，采用构造方法初始化的打印参数
     * 图片不做处理
     * @param bitmap 打印的图片数据位图数据
     */
    public void addBmpToCurCache(Bitmap bitmap) {
        
        service.addBitmap(bitmap, p.DeepClone());
    }
    
    /***
     * 添加文本数据，并设置打印参数
     * 并将打印参数添加到打印缓存方法中
     * 参数同上
     * @param text
     * @param param
     */
    public void addTextToCurCache(String text, PrintParams param) {

        service.addText(text, param.DeepClone());
    }

    /***
     * 添加打印图片BMP数据并且设置相关参数
     * @param bitmap
     * @param param
     */
    public void addBmpToCurCache(Bitmap bitmap, PrintParams param) {

        service.addBitmap(bitmap, param.DeepClone());
    }

    /**
     * 开启打印，通过打印Listener来监听打印时候相关事件
     * 通过打印服务准备类来获取打印数据
     * 将数据分包发送到打印机
     * @param listen
     *            打印时候事件
     */
    public void print(OnPrinterListener listen) {
        // The listener is stored for the event callbacks and the watchdog; onStart fires before
        // any data is prepared.
        listener=listen;
        listen.onStart();
        // doWork runs on the caller's thread, before the sender thread starts reading PrintStack.
        service.doWork();
        mPosAccessoryManager.registerListener(printEventListener);
        pkgNum = 1;
        new Thread(new Runnable() {

            @Override
            public void run() {
                i=0;
                while (true) {
                    // Error replies set exit, so the loop stops sending once the printer reports a
                    // problem.
                    if (exit) {
                        break;
                    }
                    PrintStatusBean statusBean = PrintStack.getInstance().getPrintData();
                    LogUtil.si(getClass(), LogUtil.LOG_PRINT, "获取打印队列状态  "+statusBean.getStatus());
                    // Status 1 is an intermediate packet that is counted and sent; status 2 marks
                    // the end, and its data, if any, is sent as the last packet; any other status
                    // just loops and asks the stack again.
                    if (statusBean.getStatus() == 1) {
                        normalcount+=1;
                        if (Property.getInstance().isGetSpNumApiExist())
                            mPosAccessoryManager.transmitRawCmdEx(Property.getInstance().spNum-1,false,PrintCmd.getCmd((byte) 0x32, statusBean.getData(), pkgNum),new PosByteArray());
                        else
                            mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, statusBean.getData(), pkgNum),
                                new PosByteArray());
                        pkgNum++;
                    } else if (statusBean.getStatus() == 2) {
                        if (statusBean.getData() != null) {
                            normalcount+=1;
                            // finish is set before the last packet goes out, so the reply that
                            // completes the count can trigger onFinish in the listener.
                            finish = true;
                            // Watchdog: every 500 ms it compares callbacktime with the packets
                            // sent; if all replies are in it leaves completion to the event
                            // listener, and if no new reply came during the last interval it
                            // reports onFinish itself, e.g. 5 packets sent and replies stuck at 3
                            // for one interval.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    int count = callbacktime;
                                    while (true) {
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        if (callbacktime == normalcount) {
                                            // 全部回调已到，结束由事件监听通知
                                            return;
                                        } else if (callbacktime == count) {
                                            break;
                                        } else {
                                            count = callbacktime;
                                        }
                                    }

                                    // 回调不再增加时直接通知打印结束
                                    synchronized (printEventListener) {
                                        // Checked and set while holding the listener's monitor,
                                        // the same lock its synchronized callbacks use, so the
                                        // watchdog and the reply handler cannot both report the
                                        // end.
                                        if (ifcallback) {
                                            return;
                                        }
                                        ifcallback = true;
                                    }
                                    mPosAccessoryManager.getSpVersion();
                                    listener.onFinish();
                                }
                            }).start();

                            if (Property.getInstance().isGetSpNumApiExist())
                                mPosAccessoryManager.transmitRawCmdEx(Property.getInstance().spNum-1,false,PrintCmd.getCmd((byte) 0x32, statusBean.getData(), pkgNum),
                                    new PosByteArray());
                            else
                                mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, statusBean.getData(), pkgNum),
                                    new PosByteArray());
                            pkgNum++;
                        }
                        // With null data the loop also ends here, but no final packet is sent,
                        // finish stays false and no watchdog starts.
                        break;
                    }
                }

            }
        }).start();

    }

    /**
     * 进行文本打印
     * 
     * @param text
     *            文本内容
     * @param p
     *            打印参数
     */
    public void printText(String text, PrintParams p) {
        byte[] data = DataCollecter.getTextPrintData(text, p);
        printRowData(data);
    }

    /**
     * 打印图片
     * 
     * @param bitmap
     *            图片文件
     * @param p
     *            打印参数
     */
    public void printBmp(Bitmap bitmap, PrintParams p) {

        byte[] data = DataCollecter.getBmpPrintData(bitmap, p);
        printRowData(data);

    }

    /**
     * 进行一条打印
     * 
     * @param data
     */
    private void printRowData(byte[] data) {
        // With C = ONETIME * BYTES_PER_ROW, a length of 2.5C gives 3 chunks of C, C and 0.5C; a
        // length of exactly 2C also gives 3 chunks, the last one empty but still sent.
        int i = data.length / (DataCollecter.ONETIME * DataCollecter.BYTES_PER_ROW) + 1;
        // These sends are not added to normalcount, so replies to them are not matched against a
        // job's packet count.
        pkgNum = 1;
        for (int j = 0; j < i; j++) {
            byte[] b = null;
            if (j == (i - 1)) {
                b = new byte[data.length - DataCollecter.ONETIME * DataCollecter.BYTES_PER_ROW * (i - 1)];

            } else {
                b = new byte[DataCollecter.ONETIME * DataCollecter.BYTES_PER_ROW];
            }
            System.arraycopy(data, DataCollecter.ONETIME * DataCollecter.BYTES_PER_ROW * j, b, 0, b.length);
            if (Property.getInstance().isGetSpNumApiExist())
                mPosAccessoryManager.transmitRawCmdEx(Property.getInstance().spNum-1,false,PrintCmd.getCmd((byte) 0x32, b, pkgNum), new PosByteArray());
            else
                mPosAccessoryManager.transmitRawCmd(false, PrintCmd.getCmd((byte) 0x32, b, pkgNum), new PosByteArray());
            pkgNum++;
        }
    }

    /**
     * 事件监听器
     */
    public class PrintEventListener implements
            PosAccessoryManager.EventListener {


        @Override
        public void onInfo(PosAccessoryManager manager, int what, int extra) {
            LogUtil.si(getClass(), LogUtil.LOG_PRINT, "onInfo "+what+" "+extra);
        }

        @Override
        public synchronized void onError(PosAccessoryManager manager, int what, int extra) {
            LogUtil.si(getClass(), LogUtil.LOG_PRINT, "onError "+what+" "+extra);
            // Stops the sender loop at its next check and notifies the listener once.
            exit = true;
            // ifcallback is shared with the reply handler and the watchdog, so none of them can
            // report a second result for the same job.
            if (!ifcallback) {
                ifcallback = true;
                listener.onError(PrinterBinder.PRINTER_ERROR_OTHER, "Other errors");
            }

        }


        @Override
        public synchronized void onTransmitRawCmdRet(PosAccessoryManager manager, byte[] reply) {
            LogUtil.si(getClass(), LogUtil.LOG_PRINT, "onTransmitRawCmdRet "+BCDHelper.hex2DebugHexString(reply, reply.length));
            // Replies of one byte or less are ignored and not counted. Bytes 5 and 6 carry the
            // status: both zero is success, and onFinish fires only when this reply brings the
            // count up to the packets sent and the final packet has already gone out.
            if (reply.length>1){
                callbacktime++;
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "printTime "+normalcount);
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "callbacktime "+callbacktime);
                if ((reply[5] == 0) && (reply[6]==0)) {
                    if (callbacktime == normalcount) {
                        if (finish && !ifcallback) {
                            ifcallback = true;
                            mPosAccessoryManager.getSpVersion();
                            listener.onFinish();
                        }
                    }
                } else if ((reply[5] == -3) && (reply[6]==-89)) {//-89
                    // The pair -3, -89 is handled as out of paper and -3, -90 as overheating; each
                    // sets exit so the sender stops, and the listener is told once.
                    if (!ifcallback) {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "缺纸");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "Paper deficiency");
                        exit = true;
                        ifcallback = true;
                        listener.onError(PrinterBinder.PRINTER_ERROR_NO_PAPER, "Printer needs paper");
                    }

                } else if ((reply[5] == -3) && (reply[6]==-90)) {//-90 过热
                    if (!ifcallback) {
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "过热");
                        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "overheating");
                        exit = true;
                        ifcallback = true;
                        listener.onError(PrinterBinder.PRINTER_ERROR_OVER_HEAT, "The printer is overheating");
                    }

                } else {
                    // Any other non-zero status ends the job with a generic error.
                    if (!ifcallback) {
                        exit = true;
                        ifcallback = true;
                        listener.onError(PrinterBinder.PRINTER_ERROR_OTHER, "Other errors");
                    }
                }
            }

        }

    }
}
