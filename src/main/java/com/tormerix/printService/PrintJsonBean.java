/*
 * Turns one JSON element of a print request into typed printing values. The constructor reads each
 * raw key once, and the getters map those raw strings and small integers onto this class's
 * constants: content type codes, alignment codes, font pixel sizes and barcode or QR code
 * dimensions. For one-dimension content the height is converted to pixels in the constructor,
 * while the size is converted on every getSize call, so callers should read values through the
 * getters rather than expect raw JSON numbers. The path methods build fixed file paths under the
 * sign directory; the barcode and QR variants also have QRUtil write the image.
 */
package com.tormerix.printService;

import com.tormerix.log.LogUtil;
import com.tormerix.zxing.utils.QRUtil;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 打印json数据类型转换Bean
 */
public class PrintJsonBean {

    /** 未知类型 */
    public static final int CONTENTTYPE_UNKOWN = 0;
    /** 文本类型 */
    public static final int CONTENTTYPE_TXT = 1;
    /** 图片类型 */
    public static final int CONTENTTYPE_JPG = 2;
    /** 一维码类型 */
    public static final int CONTENTTYPE_YWM = 3;
    /** 二维码类型*/
    public static final int CONTENTTYPE_EWM = 4;
    /** 未知类型 */
    public static final int POSITION_UNKOWN = 8;            
    /** 居左 */
    public static final int LEFT = 5;                   
    /** 居中 */
    public static final int CENTER = 6;                 
    /** 居右 */
    public static final int RIGHT = 7;                  
    /**小字号*/
    public static final int FONT_SIZE1 = 16;
    /**中字号*/
    public static final int FONT_SIZE2 = 24;
    /**大字号*/
    public static final int FONT_SIZE3 = 36;
    /**一维码一个长条的长度*/
    public static final int ONE_SIZE = 128;
    /**二维码基础大小*/
    public static final int ONE_SIZE2= 118;
    /**一维码一个长条的高度*/
    public static final int ONE_HEIGHT = 70;
    /***一维码高度每级增加值*/
    public static final int ONE_LELVEL_HEIGHT = 20;
    /***二维码大小每级增加值*/
    public static final int ONE_LELVEL_SIZE = 38;
    
    /**
     * json中数据类型
     */
    private String content_type;
    /**
     * json中字体大小
     */
    private int size;
    /**
     * json中内容
     */
    private String content;
    /**
     * json中位置
     */
    private String position;
    /**
     * json中间距
     */
    private int offset;
    /**
     * json中字体是否为加租
     */
    private int bold;
    /**
     * json中字体是否为斜体
     */
    private int italic;
    /**
     * json中打印一维码高度 (高度 取值 1 2 3)
     */
    private int height;
    
    /**
     * Each key is read in its own try, so a missing or mistyped key only leaves that field at its
     * default: null for content_type, content and position, and 0 for size, offset, bold, italic
     * and height.
     */
    public PrintJsonBean(JSONObject json){
        try {
            // The JSON key is hyphenated ("content-type"), unlike the field name.
            content_type = json.getString("content-type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            size = json.getInt("size");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            content = json.getString("content");
            LogUtil.si(getClass(), LogUtil.LOG_PRINT, "获取的content为 = " + content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            position = json.getString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            offset = json.getInt("offset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            bold = json.getInt("bold");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            italic = json.getInt("italic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            height = json.getInt("height");
            // Height is read after content_type because the pixel conversion depends on it; e.g. a
            // one-dimension element with height 2 stores 70 + 20 = 90, while other types keep the
            // raw value.
            if ("one-dimension".equals(content_type)){
                height = getBMPheight(height);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "content_type:" + content_type);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "size:" + size);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "content:" + content);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "position:" + position);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "offset:" + offset);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "bold:" + bold);
        LogUtil.si(getClass(), LogUtil.LOG_PRINT, "height:" + height);
    }
    
    /**
     * 获取json内容类型
     * @return  int
     */
    public int getContentType(){
        // Only exact, case-sensitive matches are recognised; a missing key or any other string
        // maps to CONTENTTYPE_UNKOWN, which AddData only logs.
        if(content_type == null){
            return CONTENTTYPE_UNKOWN;
        }else if(content_type.equals("txt")){
            return  CONTENTTYPE_TXT;
        }else if(content_type.equals("jpg")){
            return  CONTENTTYPE_JPG;
        }else if(content_type.equals("one-dimension")){
            return  CONTENTTYPE_YWM;
        }else if(content_type.equals("two-dimension")){
            return CONTENTTYPE_EWM;
        }else{
            return CONTENTTYPE_UNKOWN;
        }
    }
    /**
     * 获取json字体大小类型
     * @return  int
     */
    public int getSize(){
        // The meaning of size depends on the content type: for txt, levels 1 to 3 become 16, 24 or
        // 36 pixel fonts and any other value passes through unchanged; for barcodes and QR codes
        // it becomes a bitmap dimension.
        if (content_type.equals("txt")){
            if(size==1){
                return  FONT_SIZE1;
            }else if(size==2){
                return  FONT_SIZE2;
            }else if(size==3){
                return  FONT_SIZE3;
            }else{
                return  size;
            }
        }else if(content_type.equals("one-dimension")){
            return getBMPsize(size);
        }else if (content_type.equals("two-dimension")){
            return getBMPsize2(size);
        }else{
            return  size;
        }
    }
    
    public String getContent() {
        return content;
    }
    /**
     * 获取json对齐类型，未识别时默认居左
     * @return  int
     */
    public int getPosition(){
        // Matching uses endsWith, so a value such as "align-center" also counts as centre; null
        // and unmatched values fall back to LEFT.
        if(position == null || position.endsWith("left")){
            return LEFT;
        }else if(position.endsWith("center")){
            return CENTER;
        }else if(position.endsWith("right")){
            return RIGHT;
        }else{
            return LEFT;
        }
    }
    /**
     * 获取json偏移
     * @return  int
     */
    public int getOffset() {
        return offset;
    }
    /**
     * 获取json是何否加粗得布尔值
     * @return  boolean
     */
    public boolean getBold() {
        // Only exactly 1 counts as bold; 0, a missing key or any other number means regular.
        if(bold == 1){
            return  true;
        }else{
            return  false;
        }
    }
    /**
     * 获取json是何否斜体得布尔值
     * @return  boolean
     */
    public boolean getItalic() {
        if(italic == 1){
            return  true;
        }else {
            return  false;
        }
    }
    
    /**
     * 获取json是何打印一维码条形高度
     * 返回默认 高度为 50
     * @return
     */
    public int getHeight(){
        // Only -1 selects the default; a missing key leaves 0, which is returned unchanged, and
        // for one-dimension content with the key present the constructor has already turned any
        // value into 70, 90 or 110.
        if(height == -1){
            return 50;
        }else {
            return  height;
        }
    }
    
    /***
     * 生成条形码文件，写到SD卡固定位置，此为绝对路径
     * @param info   条形码信息
     * @param width  生成的条形码宽度
     * @param height 生成的条形码高度
     * @param i      现在的条形码个数，用来生成文件路径
     * @return       返回生成的条形码的文件路径地址
     */
    public String getYWMUrlPath(String info ,int width ,int height ,int i){
        //生成条形码路径地址：/sdcard/com.android.cuppos_aidl/sign/sign/ywm1.bmp
        String url ="/sdcard/com.android.cuppos_aidl/sign/sign/ywm"+i+".bmp";
        //路径创建为File文件
        File file = new File(url);
        try {
            // The writer receives only the file name, while the returned path is built separately,
            // so both must keep the same ywm<i>.bmp pattern; the path is returned even when
            // writing throws IOException.
            QRUtil.getBarcodeWriteFile(info,width,height,"ywm"+i+".bmp");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }
    /***
     * 根据条形码信息生成二维码，写到固定SD卡文件，返回绝对路径
     * 参数同条形码
     * @param info
     * @param rect
     * @param i
     * @return
     */
    public String getEWMUrlPath(String info ,int rect ,int i){
        String url ="/sdcard/com.android.cuppos_aidl/sign/sign/ewm"+i+".bmp";
        File file = new File(url);
        try {
            // The file name passed here and the returned path must keep the same ewm<i>.bmp
            // pattern.
            QRUtil.getRQWriteFile(info,rect,"ewm"+i+".bmp");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return url;
    }
    /**
     * 获取JPGg路径地址 写死固定路径地址
     * @param info
     * @return
     */
    public String getJPGUrlPath(String info){
        // The info argument is not used; every call returns the same path.
        String url ="/sdcard/com.android.cuppos_aidl/sign/sign/jpg.bmp";
        return url;
    }

    public int getBMPsize(int size) {
        // Width grows linearly with the level: 1, 2 and 3 give 128, 256 and 384; any other level
        // gives 128.
        if (size==1||size==2||size==3){
            return ONE_SIZE*size;
        }else {
            return ONE_SIZE;
        }
    }

    public int getBMPsize2(int size) {
        switch (size){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                // Each level above 1 adds 38 pixels to a base of 118, e.g. level 4 gives 118 + 3 *
                // 38 = 232 and level 8 gives 384; levels outside 1 to 8 fall back to 118.
                return  ONE_SIZE2+(size-1)*ONE_LELVEL_SIZE ;
            default:
                return  ONE_SIZE2;
        }
    }
    public int getBMPheight(int size) {
        // Levels 2 and 3 add 20 or 40 pixels to the 70 pixel base; level 1 and every other value
        // give 70.
        switch (size){
            case 2:
                return ONE_HEIGHT+ONE_LELVEL_HEIGHT;
            case 3:
                return ONE_HEIGHT+2*ONE_LELVEL_HEIGHT;
            default:
                return  ONE_HEIGHT;
        }
    }
}
