package com.welbera.smartposapi.card;

import android.util.Log;

import com.evretec.exception.MifareDriverException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.icc.Icc;
import com.evretec.utils.StringUtil;

/**
 * Forwards to the rf.MifareDriver singleton and adds NDEF inspection for getTagInfo. Block numbers
 * assume 16 sectors of 4 blocks, with each sector's trailer at sectorNo*4+3.
 */
public class MifareDriver {
    private static MifareDriver self;

    public static final String TAG = "MifareDriver";

    private MifareDriver()
    {

    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized MifareDriver getInstance()
    {
        if(self == null)
        {
            self = new MifareDriver();
        }
        return self;
    }

    /**
     * 获取NDEF生命周期状态
     * @param sectorNo 0-15
     * @return -1:扇区无效 0:Invalid/无效状态 1: Initialized/初始化 2：R/W access/读写状态 3：Read only access/只读状态
     * */
    private byte getNdefLifeCycle(int sectorNo,byte[] serialNum)
    {
        byte gpbLifeCycleCode =0x00;

        //1、认证密码 扇区0：a0a1a2a3a4a5  其他扇区：d3f7d3f7d3f7
        byte[] bytesBuf = null;
        if(sectorNo<0 || sectorNo >15)
        {
            return -1;//2 扇区无效
        }
        if(sectorNo==0)    //第0块扇区特殊（初始化）
        {
            return 0;	//Invalid/无效状态
        }
        if(sectorNo>0 && sectorNo<=7)     //读块1的内容，判断该扇区的目录项
        {
            // Blocks 1 and 2 are read after authenticating block 3, which lies in the same sector
            // 0.
            authWithExternalKey((byte)0x60,serialNum,(byte)3,"a0a1a2a3a4a5");
            try {
                bytesBuf = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read((byte)1);
            } catch (SDKException e) {
                e.printStackTrace();
                return 0;
            } catch (MifareDriverException e) {
                e.printStackTrace();
                return 0;
            }
            String strBuf = StringUtil.byte2HexStr(bytesBuf);//得到块1所有数据
            Log.i(TAG,"map1="+strBuf+";");
            // Each sector takes 2 bytes, or 4 hex characters, in block 1. For example, sector 3
            // gives characters 12 to 16, which are bytes 6 and 7.
            int nIndex=sectorNo*4;
            String strLifeCycle=strBuf.substring(nIndex,nIndex+4);

            Log.i(TAG,"map2="+strLifeCycle+";");
            if (!strLifeCycle.equalsIgnoreCase("03e1"))     //目录项不是03e1则为无效状态
            {
                return 0;
            }

        }else
        {
            authWithExternalKey((byte)0x60,serialNum,(byte)3,"a0a1a2a3a4a5");
            try {
                bytesBuf = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read((byte)2);
            } catch (SDKException e) {
                e.printStackTrace();
                return 0;
            } catch (MifareDriverException e) {
                e.printStackTrace();
                return 0;
            }
            String strBuf = StringUtil.byte2HexStr(bytesBuf);//得到块2所有数据
            Log.i(TAG,"map1="+strBuf+";");
            // Sectors 8 to 15 use block 2 from its start. For example, sector 8 gives characters 0
            // to 4, and sector 15 gives characters 28 to 32.
            int nIndex=(sectorNo-8)*4;
            String strLifeCycle=strBuf.substring(nIndex,nIndex+4);

            Log.i(TAG,"map2="+strLifeCycle+";");
            if (!strLifeCycle.equalsIgnoreCase("03e1"))     //目录项不是03e1则为无效状态
            {
                return 0;
            }
        }
        //2、认证并读取扇区尾块
        int nIndex = sectorNo*4;
        // This is the sector trailer. For example, sector 5 starts at block 20 and its trailer is
        // block 23.
        byte trailerBlock = (byte)(nIndex+3);
        authWithExternalKey((byte)0x60,serialNum,trailerBlock,"d3f7d3f7d3f7");

        try {
            bytesBuf = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read(trailerBlock);
        } catch (SDKException e) {
            e.printStackTrace();
            return 0;
        } catch (MifareDriverException e) {
            e.printStackTrace();
            return 0;
        }
        //取第9字节的低4位
        byte gpbAccBit=(byte) (bytesBuf[9] & 0x0f);
        // Only the low nibble of trailer byte 9 is kept. 0 and 3 are the values mapped in step 4;
        // anything else yields 0.
        Log.i(TAG,"gpbAccBit="+gpbAccBit);


        //3、读扇区第一块的TLV数据
        byte firstBlock = (byte)nIndex;
        // The first data block of the sector is authenticated with the second key and then read
        // for its TLV.
        authWithExternalKey((byte)0x60,serialNum,firstBlock,"d3f7d3f7d3f7");
        try {
            bytesBuf = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read(firstBlock);
        } catch (SDKException e) {
            e.printStackTrace();
        } catch (MifareDriverException e) {
            e.printStackTrace();
        }
        Log.i(TAG,"TLV="+StringUtil.bytesToHexString(bytesBuf));
        int nValTag=0;
        // Leading zero bytes are skipped to find the first tag.
        for (nValTag=0;nValTag<bytesBuf.length;nValTag++)
        {
            if(bytesBuf[nValTag] !=0)
            {
                break;
            }
        }
        // The first non-zero byte must be 0x03. A zero byte after it gives 1, and a non-zero one
        // gives 2 or 3 depending on the nibble. For example, 00 00 03 10 with nibble 0 gives 2.
        Log.i(TAG,"firstTagIndex="+nValTag);
        // An all-zero block holds no tag and returns 0.
        if(nValTag==bytesBuf.length)
        {
            return 0;
        }
        //4、设置 生命周期状态码
        if (gpbAccBit==0 && bytesBuf[nValTag] ==(byte)0x03 && bytesBuf[nValTag + 1] == 0)
        {
            Log.i(TAG,"Initialised=1");
            gpbLifeCycleCode=1;         //Initialized/初始化
        }
        else if(gpbAccBit==0 && bytesBuf[nValTag] == (byte)0x03 && bytesBuf[nValTag + 1] != 0)
        {
            Log.i(TAG,"read/write=2");
            gpbLifeCycleCode=2;              //R/W access/读写状态
        }
        else if(gpbAccBit==3 && bytesBuf[nValTag] == (byte)0x03 && bytesBuf[nValTag + 1] != 0)
        {
            Log.i(TAG,"read-only=3");
            gpbLifeCycleCode=3;              //Read only access/只读状态
        }
        else
        {
            Log.i(TAG,"Invalid=0");
            gpbLifeCycleCode=0;              //Invalid/无效状态
        }

        return gpbLifeCycleCode;
    }

    /**
     * 获取Nfc标签版本
     * @param sectorNo 0-15
     * @return 由扇区尾块第9字节计算出的标签版本
     * */
    private byte getNfcTagVersion(int sectorNo,byte[] serialNum)
    {
        // The trailer is authenticated and read: with the first key for sector 0, and with the
        // second key for other sectors.
        if (sectorNo==0){
            authWithExternalKey((byte)0x60,serialNum,(byte)(sectorNo * 4 + 3),"a0a1a2a3a4a5");
        }else{
            authWithExternalKey((byte)0x60,serialNum,(byte)(sectorNo * 4 + 3),"d3f7d3f7d3f7");
        }
        /** 读块数据 */
        byte[] bytesBuff = null;
        try {
            bytesBuff = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read((byte)(sectorNo * 4 + 3));
        } catch (SDKException e) {
            e.printStackTrace();
            return 0;
        } catch (MifareDriverException e) {
            e.printStackTrace();
            return 0;
        }
        Log.i(TAG, "bytesBuff=" + StringUtil.byte2HexStr(bytesBuff));
        byte gpbNfcTagVersion=0;

        // Bits 7-6 of byte 9 move to bits 5-4, and bits 5-4 move to bits 1-0. Masking before >>>
        // removes the byte's sign extension. For example, 0x40 gives 0x10, and 0xF0 gives 0x33.
        gpbNfcTagVersion=(byte) (((bytesBuff[9] & 0xc0)>>> 2) | ((bytesBuff[9] & 0x30)>>> 4));
        Log.i(TAG, "TagVersion=" + gpbNfcTagVersion);

        return gpbNfcTagVersion;
    }

    /**
     * 获取标签读写状态
     * @param sectorNo 扇区号
     * @return 0：默认 1：NFC Forum Type Tag格式
     * */
    private byte getTagRWState(int sectorNo,byte[] serialNum){

        /** 1.认证密码验证密码 sector 0: a0a1a2a3a4a5     其他扇区：d3f7d3f7d3f7*/
        if (sectorNo==0){
            authWithExternalKey((byte)0x60,serialNum,(byte)(sectorNo * 4 + 3),"a0a1a2a3a4a5");
        }else{
            authWithExternalKey((byte)0x60,serialNum,(byte)(sectorNo * 4 + 3),"d3f7d3f7d3f7");
        }
        // 2 .读块数据并返回结果判断
        byte[] bytesBuff = null;
        byte gpbTagState = 0;
        try {
            bytesBuff = com.evretec.smartposapi.card.rf.MifareDriver.getInstance().read((byte)(sectorNo * 4 + 3));
        } catch (SDKException e) {
            e.printStackTrace();
            return gpbTagState;
        } catch (MifareDriverException e) {
            e.printStackTrace();
            return gpbTagState;
        }
        Log.i(TAG, "bytesBuff=" + StringUtil.byte2HexStr(bytesBuff));
        //读取扇区尾块第6-8字节（访问控制位）
        String strAccessBit = StringUtil.byte2HexStr(bytesBuff).substring(12, 18);
        // Substring indexes count hex characters, two per byte.
        Log.i(TAG,"accBit="+strAccessBit+";");

        // Sector 0 and the other sectors expect different access-bit strings. Any unmatched value
        // leaves 0, the same as the default state.
        if(sectorNo==0) {
            if (strAccessBit.equalsIgnoreCase("787788")) {
                gpbTagState=1;       //NFC Forum Type Tag格式状态
            }else if(strAccessBit.equalsIgnoreCase("F780F0")){
                gpbTagState=0;       //无效状态（默认状态）
            }
        }else {
            if (strAccessBit.equalsIgnoreCase("7F0788")) {
                gpbTagState=1;       //NFC Forum Type Tag格式状态
            }else if(strAccessBit.equalsIgnoreCase("F780F0")){
                gpbTagState=0;       //无效状态（默认状态）
            }
        }

        return gpbTagState;
    }

    /**
     * 判断标签是否是NDEF格式
     * @param serialNum 卡号
     * @return true：标签是NDEF格式  false:不是NDEF格式
     * */
    private boolean isNdefFormat(byte[] serialNum)
    {
        // Returns true only when both authentications return 0. No block data is read.
        if(!authWithExternalKey((byte) 0x60,serialNum,(byte)0,"a0a1a2a3a4a5"))
        {
            return false;
        }
        if(!authWithExternalKey((byte) 0x60,serialNum,(byte)4,"d3f7d3f7d3f7"))
        {
            return false;
        }


        return true;
    }
    /****************************驱动方法**********************************************/

    /**
     * 钱包充值<br>
     * 用data值加钱包的原值<br>
     * 再将值写入blockNo
     * @param blockNo 块号，范围从0-63
     * @param data 要充值的数据
     * @throws SDKException
     * @throws MifareDriverException 执行失败
     */
    public void appand(byte blockNo, byte[] data) throws SDKException, MifareDriverException {
        com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().appand(blockNo, data);
    }

    /**
     * 充值操作
     * @param blockNumber
     * @param data
     * @return 0 成功<br>
     *         1 执行仓操作失败<br>
     *         WT_MifareError 0xF0 执行操作的仓产生错误<br>
     *         Other 失败<br>
     *         -1 执行错误,请查看日志
     * @throws SDKException
     */
    public byte appandData(byte blockNumber, byte[] data)
            throws SDKException
    {
        // Any exception is logged and returned as -1, so this method does not throw.
        try {
            return com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().appandData(blockNumber, data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 用外部密钥认证<br>
     * @param mode 认证模式
     * @param id 卡片的序列号
     * @param blockNo 块号
     * @param data 密钥
     * @return 认证结果，出现异常时为-1
     * @throws SDKException
     * @throws MifareDriverException 执行失败
     */
    public  byte authWithExternalKey(byte mode, byte[] id,
                                          byte blockNo, byte[] data)
            throws SDKException, MifareDriverException {
        // Any exception is logged and becomes -1 instead of propagating.
        try {
            return com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().authWithExternalKey(mode, id, blockNo, data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 钱包备份<br>
     * 将要备份的数据,从srcBlockNo读取，并且把它复制到desBlockNo<br>
     * @param srcBlockNo 要备份的数据的块号，范围从0-63
     * @param desBlockNo 要备份的数据所要保存在的块号，范围从0-63
     * @throws SDKException
     * @throws MifareDriverException 执行失败
     */
    public void backup(byte srcBlockNo, byte desBlockNo)
            throws SDKException, MifareDriverException {
        com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().backup(srcBlockNo, desBlockNo);
    }

    /**
     * 认证指定扇区
     * @param mode 认证模式.key-=0x60<br> 0x60A密钥认证  0x61B密钥认证
     * @param id 卡片的序列号
     * @param blockNo 块号
     * @param data 密钥
     * @throws SDKException
     * @throws MifareDriverException
     */
    public  void certificationSector(byte mode, byte[] id,
                                          byte blockNo, byte[] data)
            throws SDKException, MifareDriverException {
        // SDKException is logged and rethrown; MifareDriverException propagates directly.
        try {
            com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().certificationSector(mode, id, blockNo, data);
        } catch (SDKException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 用外部密钥认证<br>
     * @param mode 认证模式
     * @param id 卡片的序列号
     * @param blockNo 块号
     * @param data 密钥
     * @throws SDKException
     * @throws MifareDriverException 执行失败
     */
    public  void certificationWithExternalKey(byte mode, byte[] id,
                                          byte blockNo, byte[] data)
            throws SDKException, MifareDriverException
    {
        com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().certificationWithExternalKey(mode, id, blockNo, data);
    }

    /**
     * 用装载的密钥认证<br>
     * @param mode 认证模式
     * @param id 卡片序列号
     * @param keyID 块号
     * @return 认证结果
     * @throws SDKException
     */
    public boolean certificationWithLoadKey(byte mode, byte[] id, byte keyID)
            throws SDKException
    {
        return com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().certificationWithLoadKey(mode, id, keyID);
    }

    /**
     * 获取卡类型为0x44且ATQA为0400的标签信息
     * @param type
     * @param serialNum
     * @param atqa
     * @return
     */
    public byte[] getTagInfo(int type, byte[] serialNum, byte[] atqa) {
        // Only a type of 0x44 with ATQA "0400" is inspected: at sector 0, and the life cycle at the
        // first NDEF sector, 1. Any other tag gets ten zero bytes.
        byte gpbTagType = 0x00;//2    标签的类型
        byte gpbTagVersion = 0x00;//3 标签的版本
        byte gpbTagRWState = 0x00;//4 标签的读写状态
        byte gpbLifeCycle = 0x00;//1  标签的生命周期
        byte gpbNdefFirstBlock = 0x00;//    NDEF数据的第一块地址
        byte gpbUidType = 0x00;

        if (type == 0x44) {
            if(StringUtil.byte2HexStr(atqa).equalsIgnoreCase("0400")){
                gpbTagType=0x41;//标签类型

                // Version, read/write state and life cycle are filled only when both
                // authentications succeed; otherwise they stay 0.
                if ((isNdefFormat(serialNum))) {
                    // 获取NFC标签版本
                    gpbTagVersion=getNfcTagVersion(0,serialNum);

                    // 获取标签内容读写状态
                    gpbTagRWState = getTagRWState(0,serialNum);

                    // 获取标签的生命周期
                    gpbLifeCycle = getNdefLifeCycle(1,serialNum);

                } else {
                    // 其他类型卡，重新初始化非接卡
                    try {
                        // The close comes before the init on slot 0x04. An SDKException is logged,
                        // and the result is still returned.
                        Icc.getInstance().close((byte)0x04);
                        Icc.getInstance().iccInit((byte)0x04);
                    } catch (SDKException e) {
                        e.printStackTrace();
                    }
                }
                // Both values are set for every matching tag, even when the NDEF check failed.
                gpbNdefFirstBlock=2;
                gpbUidType=1;
            }
        }
        // The layout is a fixed 10 bytes, and bytes 5 to 8 are always zero.
        byte[] retByte = new byte[10];
        retByte[0] =     gpbNdefFirstBlock;    /** NDEF数据的第一块地址	 */
        retByte[1] =     gpbTagVersion;        /** NFC标签版本	 */
        retByte[2] =     gpbTagType;        /** 标签的类型	 */
        retByte[3] =     gpbTagRWState;    /** 标签的读写状态	 */
        retByte[4] =     gpbLifeCycle;        /** 标签的生命周期	 */
        retByte[5] =     (byte)0x00;        /** 存储的容量	 */
        retByte[6] =     (byte)0x00;            /** 保留字节1	 */
        retByte[7] =     (byte)0x00;            /** 保留字节2	 */
        retByte[8] =     (byte)0x00;            /** 保留字节3	 */
        retByte[9] =     gpbUidType;                /** uid 14443A/B 1   */

        return retByte;
    }


    /**
     * 装载密钥<br>
     * 密钥内容在硬件上<br>
     * @param keyType 密钥类型
     * @param keyID 保存密钥的ID
     * @return
     * @throws SDKException
     */
    public boolean loadKey(byte keyType, byte keyID)
            throws SDKException
    {
        return com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().loadKey(keyType, keyID);
    }

    /**
     * 从制定块读数据
     * @param blockNo 块号，范围从0-63
     * @return 返回读取数据，如果数据存在错误，则抛出异常和数据为null
     * @throws SDKException
     * @throws MifareDriverException
     */
    public byte[] read(byte blockNo) throws SDKException,
            MifareDriverException{
        return com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().read(blockNo);
    }


    /**
     * 钱包减操作<br>
     * 方案：读取blockNo的数值，减去data后，然后将新值写入blockNo
     * @param blockNo 被操作的块号，范围从0-63
     * @param data 要减操作的数据
     * @throws SDKException
     * @throws MifareDriverException
     */
    public void reduction(byte blockNo, byte[] data)
            throws SDKException, MifareDriverException {
        com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().reduction(blockNo, data);
    }

    /**
     * @param blockNumber
     * @param data
     * @return 0 成功<br>
     *         1 执行仓操作失败<br>
     *         WT_MifareError 0xF0 执行操作的仓产生错误<br>
     *         Other 失败<br>
     *         -1 执行错误,请查看日志
     * @throws SDKException
     */
    public byte reductionData(byte blockNumber, byte[] data)
            throws SDKException
    {
        try {
            return com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().reductionData(blockNumber, data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 保存密钥<br>
     * 密钥在协议由用户指定，keyID要保证和后面的认证密钥一致
     * @param mode 查看Mifare标准密钥类型
     * @param keyID 密钥号
     * @param key 保存的密钥（长度6个字节）
     * @return
     * @throws SDKException
     */
    public boolean saveKey(byte mode, byte keyID, byte[] key) throws SDKException
    {
        return com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().saveKey(mode, keyID, key);
    }

    /**
     * 写块
     * @param blockNo 块号，范围从0-63
     * @param data    块要写的数据<br>
     *                块所有内容都是用户数据，不包括密码密钥存储功能
     * @throws SDKException
     */
    public void write(byte blockNo, byte[] data)
            throws SDKException, MifareDriverException {
        com.evretec.smartposapi.card.rf
                .MifareDriver.getInstance().write(blockNo, data);
    }

    /**
     * 写数据
     * @param blockNumber
     * @param data
     * @return 0 成功<br>
     *         1 执行仓操作失败<br>
     *         WT_MifareError 0xF0 执行操作的仓产生错误<br>
     *         Other 失败<br>
     *         -1 执行错误,请查看日志
     * @throws SDKException
     */
    public byte writeData(byte blockNumber, byte[] data) throws SDKException
    {
        try {
            return com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().writeData(blockNumber, data);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 用十六进制字符串形式的外部密钥认证
     * @param sam 认证模式，0x60为A密钥认证
     * @param id 卡片的序列号
     * @param blockNo 块号
     * @param key 十六进制字符串形式的密钥
     * @return 认证是否成功
     */
    private  boolean authWithExternalKey(byte sam, byte[] id,
                                         byte blockNo, String key) {
        // The value stays -1 when the call threw, and that is logged as the generic error.
        byte result = -1;
        try {
            result = com.evretec.smartposapi.card.rf
                    .MifareDriver.getInstance().authWithExternalKey(sam, id, blockNo, StringUtil.hexStr2Bytes(key));
        } catch (SDKException e) {
            e.printStackTrace();
        } catch (MifareDriverException e) {
            e.printStackTrace();
        }
        String errInfo = "";
        // Only 0 returns true. Codes 1 to 3 log their message, and any other code logs an empty
        // string.
        if (result != -1) {
            switch (result) {
                case 0:
                    Log.i(TAG,"认证成功");
                    return true;
                case 1:
                    errInfo = "块号有误";
                    break;
                case 2:
                    errInfo = "外部认证失败";
                    break;
                case 3:
                    errInfo = "key类型有误";
                    break;
                default:
                    break;
            }
        } else {
            errInfo = "其他错误";
        }
        Log.i(TAG,errInfo);
        return false;
    }

}
