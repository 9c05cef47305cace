/*
 * Exposes kernel operations through one shared object. AID, CAPK and DRL record storage and kernel
 * init are passed to the held kernel object, while CRL, card-block, delete and transaction calls
 * are declared native. Packet helpers wrap the record calls. The read helpers fetch a ClssConfig
 * or ClssCapk, encode it with AidPacket or CapkPacket, and hex-encode the bytes with HexDump for
 * the string forms. The write helpers parse a byte or hex packet with AidConvert or CapkConvert
 * and pass the result to the record write, handing kernelPath through unchanged.
 */
package com.lordador.clsskernel;

import com.lordador.callback.Reader;
import com.lordador.clssConvert.AidConvert;
import com.lordador.clssConvert.AidPacket;
import com.lordador.clssConvert.CapkConvert;
import com.lordador.clssConvert.CapkPacket;
import com.evretec.utils.HexDump;

/**
 * Single entry point to the SmartKernel native library. Most methods are native, and the packet
 * helpers only convert between native records and byte or hex packets. The natives that callers
 * reach run on a stand-in kernel (ClssKernelLibrary), as no native library loads here.
 */
public class ClssKernelApi {

    /**
     * Shared instance, created on the first getInstance call; volatile, so a reference written
     * under the lock is seen by other threads.
     */
    private static volatile ClssKernelApi instance = null;
    /** The kernel these calls run on, a stand-in for the native library. */
    private final ClssKernelLibrary kernel = new ClssKernelLibrary();

    /**
     * Takes the class lock on every call, not only the first, so at most one instance is created
     * and later calls return that same object.
     */
    public static ClssKernelApi getInstance() {
        synchronized(ClssKernelApi.class) {
            if (instance == null) {
                instance = new ClssKernelApi();
            }
        }

        return instance;
    }

    public int AidClear( String kernelPath ) { return kernel.AidClear(kernelPath); }
    public native int AidDelete( String kernelPath, byte[] aid, int aidLen );
    public ClssConfig AidRead( String kernelPath, int kernelID, byte[] aid ) { return kernel.AidRead(kernelPath, kernelID, aid); }
    public ClssConfig[] AidReadAll( String kernelPath ) { return kernel.AidReadAll(kernelPath); }
    public int AidWrite( String kernelPath, ClssConfig config ) { return kernel.AidWrite(kernelPath, config); }

    /**
     * Returns null when AidRead gives null; otherwise returns the AidPacket encoding of the record
     * found by kernelID and aid.
     */
    public byte[] AidReadPacketByteArray( String kernelPath, int kernelID, byte[] aid ) {
        ClssConfig config = AidRead( kernelPath, kernelID, aid );
        byte[] packet = null;
        if (config != null) {
            AidPacket convert = new AidPacket(config);
            packet = convert.packet();
        }
        return packet;
    }

    /**
     * Turns both a null and an empty packet into null, so a non-null result always holds the hex
     * digits of at least one byte.
     */
    public String AidReadPacketString( String kernelPath, int kernelID, byte[] aid ) {
        String packetString = null;
        byte[] packet = AidReadPacketByteArray(kernelPath, kernelID, aid);
        if (packet != null && packet.length > 0) {
            packetString = HexDump.toHexString(packet);
        }
        return packetString;
    }

    /**
     * Returns null, not an empty array, when AidReadAll gives null or zero records. The result has
     * one slot per record, in the same order. A null record leaves its slot null rather than being
     * dropped, so indexes still line up with AidReadAll. Example: records [c0, null, c2] give
     * [hex(c0), null, hex(c2)].
     */
    public String[] AidReadPacketStringAll( String kernelPath ) {
        ClssConfig[] configs = AidReadAll(kernelPath);
        String[] packets = null;
        if (configs != null) {
            int aidCount = configs.length;
            if (aidCount > 0) {
                packets = new String[aidCount];
                for ( int i=0 ;i<aidCount ; i++ ) {
                    if (configs[i] != null) {
                        AidPacket convert = new AidPacket(configs[i]);
                        packets[i] = HexDump.toHexString(convert.packet()) ;
                    }
                }
            }
        }
        return packets;
    }


    /**
     * Parses the raw packet with AidConvert and writes the parsed ClssConfig through the
     * ClssConfig overload; the return code is that overload's result, passed back as is.
     */
    public int AidWrite( String kernelPath, byte[] packet ) {
        AidConvert convert = new AidConvert(packet);
        int ret = AidWrite(kernelPath, convert.getAid());
        return ret;
    }

    /**
     * Same as the byte-array overload, except that AidConvert parses a hex string packet.
     */
    public int AidWrite( String kernelPath, String packet ) {
        AidConvert convert = new AidConvert(packet);
        int ret = AidWrite(kernelPath, convert.getAid());
        return ret;
    }



    public int CapkClear( String kernelPath ) { return kernel.CapkClear(kernelPath); }
    public native int CapkDelete( String kernelPath, byte[] rid, int capk_index );
    public ClssCapk CapkRead( String kernelPath, byte[] rid, int capk_index ) { return kernel.CapkRead(kernelPath, rid, capk_index); }
    public ClssCapk[] CapkReadAll( String kernelPath ) { return kernel.CapkReadAll(kernelPath); }
    public int CapkWrite( String kernelPath, ClssCapk capk ) { return kernel.CapkWrite(kernelPath, capk); }

    /**
     * Mirrors the AID byte helper for CAPKs, with the record picked by rid and capk_index: it
     * returns null when no record comes back, otherwise CapkPacket's encoding.
     */
    public byte[] CapkReadPackByteArray( String kernelPath, byte[] rid, int capk_index ) {
        ClssCapk capk = CapkRead(kernelPath, rid, capk_index);
        if (capk != null) {
            CapkPacket convert = new CapkPacket(capk);
            byte[] packet = convert.packet();
            return packet;
        }
        return null;
    }

    /**
     * Gives null both for a missing record and for an empty packet.
     */
    public String CapkReadPackString( String kernelPath, byte[] rid, int capk_index ) {
        String packetString = null;
        byte[] packet = CapkReadPackByteArray(kernelPath,rid,capk_index);

        if (packet != null && packet.length > 0) {
            packetString = HexDump.toHexString(packet);
        }
        return packetString;
    }

    /**
     * Same shape as AidReadPacketStringAll: returns null when there are no records, and keeps null
     * slots in place for null entries.
     */
    public String[] CapkReadPacketStringAll( String kernelPath ) {
        ClssCapk[] capks = CapkReadAll(kernelPath);
        String[] packets = null;
        if( capks != null ) {
            int capkCount = capks.length;
            if (capkCount > 0) {
                packets = new String[capkCount];
                for ( int i=0 ; i< capkCount ; i++ ) {
                    if (capks[i] != null ) {
                        CapkPacket convert = new CapkPacket(capks[i]);
                        packets[i] = HexDump.toHexString(convert.packet());
                    }
                }
            }
        }
        return packets;
    }

    /**
     * Parses with CapkConvert and writes through the ClssCapk overload; the hex string overload
     * below does the same from text.
     */
    public int CapkWrite( String kernelPath, byte[] packet ) {
        CapkConvert convert = new CapkConvert(packet);
        int ret = CapkWrite(kernelPath, convert.getCapk());
        return ret;
    }

    public int CapkWrite( String kernelPath, String packet ) {
        CapkConvert convert = new CapkConvert(packet);
        int ret = CapkWrite(kernelPath, convert.getCapk());
        return ret;
    }

    /**
     * Declared native, as are the card-block and transaction calls below, so these are implemented
     * outside Java through JNI rather than through the held kernel object.
     */
    public native int CRLClear( String kernelPath );
    public native ClssCRLData[] CRLRead( String kernelPath );
    public native int CRLWrite( String kernelPath, ClssCRLData data );

    public native int CardBlkClear( String kernelPath );
    public native ClssCardBlkData[] CardBlkRead( String kernelPath );
    public native int CardBlkWrite( String kernelPath, ClssCardBlkData data );

    /**
     * The transaction calls take, as their first argument, the ClssKernelContext returned by
     * ClssKernelInit or ClssKernelInitEx, and most of them also take a Reader from the callback
     * package.
     */
    public native byte[] ClssGetCardData( ClssKernelContext pKernel, Reader reader, int lenData );
    public native byte[] ClssGetKernelData( ClssKernelContext pKernel, int[] tags );
    public native ClssProcessTypeInfo ClssGetProcessType( ClssKernelContext pKernel );
    public native ClssKernelResult ClssKernelActive(  ClssKernelContext pKernel, ClssTermParam pTermParam, ClssTransParam pTranParam, ClssTransHistoryParam pTranHistParam, Reader reader );
    public native ClssKernelResult ClssKernelContinue( ClssKernelContext pKernel, int kernelID, byte[] inputData, Reader reader );
    public native void ClssKernelDeinit( ClssKernelContext k );
    public native long ClssKernelGetBanlance( ClssKernelContext pKernel, Reader reader );
    public native ClssOfflineBalance ClssKernelGetBanlanceEx( ClssKernelContext pKernel, Reader reader );
    public native String ClssKernelGetChangeLog();
    public native byte[] ClssKernelGetLog( ClssKernelContext pKernel, Reader reader, int kernelID, int logCount );
    /**
     * Builds the context from the AID, CAPK and DRL paths and the contact kernel path, using the
     * held kernel object.
     */
    public ClssKernelContext ClssKernelInit( String aidPath, String capkPath, String DRLPath, String ContactEmvKernelPath ) { return kernel.ClssKernelInit(aidPath, capkPath, DRLPath, ContactEmvKernelPath); }
    public native ClssKernelContext ClssKernelInitEx( byte[][] FileData, String ContactEmvKernalPath, String ZiFConfigPath, String kernelLibPath );
    public native ClssKernelResult ClssKernelIusserUpdateProcessing( ClssKernelContext pKernel, Reader reader );
    public native int ClssKernelLogSwitch ( int on );
    public native String ClssKernelModuleVersion( int Kernel_id );
    public native String ClssKernelMouleCompileTime();
    public native ClssKernelResult ClssKernelPreProcess( ClssKernelContext pKernel, ClssTransParam transParam );
    public native boolean ClssKernelRegistKernelAID( ClssKernelContext pKernel, byte[] aid, int Kernel_id );
    public native ClssRupayServiceReleatedData ClssKernelRupayServiceReleatedData( String path, Reader reader, ClssRupayServiceCombi combi );
    public native ClssRupayServiceReleatedData ClssKernelRupayServiceReleatedDataEx( byte[][] buffer, Reader reader, ClssRupayServiceCombi combi );
    public native int ClssKernelSetDrlFile( ClssKernelContext pKernel, String DRLPath);
    public native int ClssKernelStartReadLog( ClssKernelContext pKernel,Reader reader, int logCount );
    public native ClssOfflineBalance ClssKernelUnionOfflineBalance( Reader reader, int log_count );
    public native byte[][] ClssKernelUnionOfflineLog( Reader reader, int log_count );
    public native String ClssKernelVersion();

    public native int DRLClear( String kernelPath );
    /**
     * DRL read and write go through the held kernel object, while DRLClear above is native.
     */
    public ClssDRLData[] DRLRead( String kernelPath ) { return kernel.DRLRead(kernelPath); }
    public int DRLWrite( String kernelPath, ClssDRLData drl ) { return kernel.DRLWrite(kernelPath, drl); }
}
