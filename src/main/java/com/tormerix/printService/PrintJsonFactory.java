/*
 * Turns a JSON print request into entries in the shared print cache. The constructor parses the
 * string and keeps the caller's bitmaps; AddToPrintService then clears the cache, builds a
 * PrintJsonBean for each element of the spos array and hands each bean to AddData in array order.
 * AddData chooses, per content type, a format and alignment on the caller's PrintParams, reports
 * the expected height to DataVerify, and adds text or a bitmap through PrintService. Elements of
 * type jpg consume the supplied bitmaps in order, so the bitmap array must line up with the jpg
 * elements in the JSON.
 */
package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.log.LogUtil;
import com.tormerix.verify.DataVerify;
import com.tormerix.zxing.utils.QRUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * <p>Json转换及添加数据
 *
 *  作用：
 *  	将JSON数据拆分成多个bean类信息
 *  	然后转换为打印添加的数据
 *  使用流程：
 *  	1.将JSON拆分成多个JSON信息
 *  	2.将多个JSON信息转换成 打印Bean对象
 *  	3.根据Bean对象将JSON数据添加到打印系统中
 *  关联类：
 *  PrintJsonBean.java:json转换bean对象方法
 */

public class PrintJsonFactory {
    private JSONObject printJson = null;
    private Bitmap []bitmaps=null;
    /**
     * Index of the next unused bitmap; each jpg element advances it by one.
     */
    private int bitmapIndex=0;
    private List<PrintJsonBean> list = null;
    
    public PrintJsonFactory(String json,Bitmap []b){
        try {
            // On a parse error printJson stays null and the bitmaps are not stored, so
            // AddToPrintService clears the cache and adds nothing.
            printJson = new JSONObject(json);
            bitmaps=b;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    public void AddToPrintService(PrintParams p) {
        // The cache is cleared before the null check, so even an unparsable request leaves an
        // empty cache and resets PrintService's counters and flags.
        PrintService.getInstance().cleanCache();
        if (printJson == null) return;
        PrintJsonBean printJsonBean;

        try {
            list = new ArrayList<PrintJsonBean>();
            // A missing spos array throws JSONException, which is caught below, so no element is
            // added at all.
            JSONArray array = printJson.getJSONArray("spos");
            for(int i=0;i < array.length();i++){
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "获取第"+(i+1)+"JSON数据");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "Get the "+(i+1)+" JSON data");
                JSONObject jsondata = (JSONObject)array.opt(i);
                printJsonBean = new PrintJsonBean(jsondata);
                list.add(printJsonBean);
            }
            // Reset so the first jpg element of this request uses bitmaps[0], even if this factory
            // was used before.
            bitmapIndex=0;
            // Data is added only after every bean is built, in JSON order, which is the order the
            // entries enter the cache.
            for (int i = 0; i < list.size(); i++) {
                AddData(list.get(i), p);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * 开始添加数据
     * @param printJsonBean
     * @param p
     */
    private void AddData(PrintJsonBean printJsonBean, PrintParams p) {
        // 获取json中打印类型
        int contentType = printJsonBean.getContentType();
        // The same PrintParams object is reused for every element, so alignment set for one
        // element carries over to the next unless that element sets it again.
        switch (contentType) {
            case PrintJsonBean.CONTENTTYPE_UNKOWN:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------增加未知打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------Adding unknown print data------");
                break;
            case PrintJsonBean.CONTENTTYPE_TXT:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------增加文本打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------Add text print data------");
                // A raw txt size that happens to equal 16, 24 or 36 takes the same branch as
                // levels 1 to 3; any other size is printed with the medium format.
                switch (printJsonBean.getSize()) {
                case PrintJsonBean.FONT_SIZE1:
                    // Bold format codes are the regular ones plus 10: 0 and 10 small, 1 and 11
                    // medium, 2 and 12 large.
                    if (printJsonBean.getBold()){
                        
                        p.setFormat(10);
                        
                    } else{
                        
                        p.setFormat(0);
                    }
                    // The height passed to DataVerify is the line spacing plus the font height of
                    // the chosen branch.
                    DataVerify.getInstance().verifyPrint(p.getLinespace()+16);
                    break;
                case PrintJsonBean.FONT_SIZE2:
                    if (printJsonBean.getBold()){
                        
                        p.setFormat(11);
                        
                    } else{
                        
                        p.setFormat(1);
                    }
                    DataVerify.getInstance().verifyPrint(p.getLinespace()+24);
                    break;
                case PrintJsonBean.FONT_SIZE3:
                    if (printJsonBean.getBold()){
                        
                        p.setFormat(12);
                        
                    } else{
                        
                        p.setFormat(2);
                    }
                    DataVerify.getInstance().verifyPrint(p.getLinespace()+36);
                    break;
                default:
                    if (printJsonBean.getBold()){
                        
                        p.setFormat(11);
                        
                    } else{
                        
                        p.setFormat(1);
                    }
                    DataVerify.getInstance().verifyPrint(p.getLinespace()+24);
                    break;
                }
                
                // Positions map to alignment 0, 1 and 2 for left, centre and right; getPosition
                // returns only these three codes, so the default branch is not reached.
                switch (printJsonBean.getPosition()) {
                case PrintJsonBean.LEFT:
                    p.setAlign(0);
                    break;

                case PrintJsonBean.CENTER:
                    p.setAlign(1);
                    break;

                case PrintJsonBean.RIGHT:
                    p.setAlign(2);
                    break;

                default:
                    break;
                }
                
                PrintService.getInstance().addTextToCurCache(printJsonBean.getContent(),p);
                
                break;
            case PrintJsonBean.CONTENTTYPE_JPG:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------增加JPG打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------Adding JPG to print data------");
                switch (printJsonBean.getPosition()) {
                
                case PrintJsonBean.LEFT:
                    p.setAlign(0);
                    break;

                case PrintJsonBean.CENTER:
                    p.setAlign(1);
                    break;

                case PrintJsonBean.RIGHT:
                    p.setAlign(2);
                    break;

                default:
                    break;
                }
                // The bitmap's own height is what DataVerify receives for jpg elements.
                DataVerify.getInstance().verifyPrint(bitmaps[bitmapIndex].getHeight());
                PrintService.getInstance().addBmpToCurCache(bitmaps[bitmapIndex++], p);
                
                break;
            case PrintJsonBean.CONTENTTYPE_YWM:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------增加一维码打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------Adding one-dimensional print data------");
                
                switch (printJsonBean.getPosition()) {
                
                case PrintJsonBean.LEFT:
                    p.setAlign(0);
                    break;

                case PrintJsonBean.CENTER:
                    p.setAlign(1);
                    break;

                case PrintJsonBean.RIGHT:
                    p.setAlign(2);
                    break;

                default:
                    break;
                }
                
                // For barcodes getSize yields the level-based width and getHeight the pixel height
                // converted in the constructor, e.g. size 2 and height 3 are passed on as 256 and
                // 110.
                DataVerify.getInstance().verifyPrint(printJsonBean.getHeight());
                PrintService.getInstance().addBmpToCurCache(QRUtil.getBarcodeBMP(printJsonBean.getContent(), printJsonBean.getSize(), printJsonBean.getHeight()), p);
                break;
            case PrintJsonBean.CONTENTTYPE_EWM:
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------增加二维码打印数据------");
                LogUtil.si(getClass(), LogUtil.LOG_PRINT, "-------Adding two-dimensional print data------");
                switch (printJsonBean.getPosition()) {
                
                case PrintJsonBean.LEFT:
                    p.setAlign(0);
                    break;

                case PrintJsonBean.CENTER:
                    p.setAlign(1);
                    break;

                case PrintJsonBean.RIGHT:
                    p.setAlign(2);
                    break;

                default:
                    break;
                }
                // For QR codes the edge length from getBMPsize2 serves both as the expected height
                // and as the code size, e.g. level 3 gives 118 + 2 * 38 = 194.
                DataVerify.getInstance().verifyPrint(printJsonBean.getSize());
                PrintService.getInstance().addBmpToCurCache(QRUtil.createQRCode(printJsonBean.getContent(), printJsonBean.getSize()), p);
                break;
        default:
            break;
        }
        

    }

    
}
