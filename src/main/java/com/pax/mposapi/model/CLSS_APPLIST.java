/*
 * Holds contactless application parameters and converts them to and from one big-endian byte
 * layout. Both methods walk the fields in the same order and put the nested pre-processing info's
 * bytes last, so any change to one method must be matched in the other.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CLSS_APPLIST
{
    public CLSS_APPLIST()
    {
        TACDenial = new byte[6];
        TACOnline = new byte[6];
        TACDefault = new byte[6];
        aucTermRisk = new byte[8];
        stPreProcInfo = new CLSS_PRE_PROC_INFO();

    }

    public byte[] TACDenial;

    public byte[] TACOnline;

    public byte[] TACDefault;

    public byte ucCVMCap;

    public byte ucNoCVMCap;

    public byte[] aucTermRisk;

    public byte ucRdClssTxnLmtFlg_McNoDeviceCvm;

    public int ulRdClssTxnLmt_McNoDeviceCvm;

    public CLSS_PRE_PROC_INFO stPreProcInfo;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(TACDenial);
        ss.put(TACOnline);
        ss.put(TACDefault);
        ss.put(ucCVMCap);
        ss.put(ucNoCVMCap);
        // Wire order follows these puts, not declaration order: the flag comes before aucTermRisk,
        // which gives 6 + 6 + 6 + 3 + 8 + 4 = 33 bytes ahead of the nested block.
        ss.put(ucRdClssTxnLmtFlg_McNoDeviceCvm);
        ss.put(aucTermRisk);
        ss.putInt(ulRdClssTxnLmt_McNoDeviceCvm);
        ss.put(stPreProcInfo.serialToBuffer());

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        ss.get(TACDenial);
        ss.get(TACOnline);
        ss.get(TACDefault);
        ucCVMCap = ss.get();
        ucNoCVMCap = ss.get();
        ucRdClssTxnLmtFlg_McNoDeviceCvm = ss.get();
        ss.get(aucTermRisk);
        ulRdClssTxnLmt_McNoDeviceCvm = ss.getInt();

        // Serializing the nested object here only supplies a scratch array of its byte length; the
        // bytes from bb overwrite it on the next line.
        byte[] bb1 = stPreProcInfo.serialToBuffer();
        ss.get(bb1);
        stPreProcInfo.serialFromBuffer(bb1);


    }
}
