/*
 * Rebuilds a TLV byte packet from a ClssConfig, the reverse of AidConvert. The constructor parses
 * the stored kernel config, then appends the AID, the match flag, the config bits, and the limit
 * and TTQ values of config slot 0; packet serializes the result. getConfigData(0) must be
 * non-null, so the ClssConfig needs its config data set first.
 */
package com.lordador.clssConvert;

import com.lordador.clsskernel.ClssConfig;
import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;

public class AidPacket {
	private Tlv tlv = null;
	
    public AidPacket(ClssConfig aid) {
        tlv = new Tlv();
        tlv.parse(aid.getKernelConfig());

		tlv.add (new TlvUnit(0x9F06, aid.getAid().length, aid.getAid()));
		byte[] v = new byte[1];
		// Partial match is written as 0, exact match as 1, the way AidConvert reads it.
		v[0] = (byte)(aid.getPartialMatch() ? 0 : 1);
		tlv.add (new TlvUnit(0xDF01, v.length, v));
		
		// Config bits are written little-endian, low byte first, matching how AidConvert reads
		// them: 1025 becomes {0x01,0x04}.
		v = new byte[2];
		v[0] = (byte)(aid.getConfigData(0).getConfigBits()%256);
		v[1] = (byte)(aid.getConfigData(0).getConfigBits()/256);
		tlv.add (new TlvUnit(0xDF23, v.length, v));
		
		// A null limit is still added, with length 0, rather than skipped.
		tlv.add (new TlvUnit(0x9F1B,
				aid.getConfigData(0).getTermFloorLimit() != null ? aid.getConfigData(0).getTermFloorLimit().length : 0,
				aid.getConfigData(0).getTermFloorLimit()));

		tlv.add (new TlvUnit(0xDF20,
				aid.getConfigData(0).getClssTransLimit() != null ? aid.getConfigData(0).getClssTransLimit().length : 0,
				aid.getConfigData(0).getClssTransLimit()));

		tlv.add (new TlvUnit(0xDF19,
				aid.getConfigData(0).getClssFloorLimit() != null ? aid.getConfigData(0).getClssFloorLimit().length : 0,
				aid.getConfigData(0).getClssFloorLimit()));

		tlv.add (new TlvUnit(0xDF21,
				aid.getConfigData(0).getCvmRequiredLimit() != null ? aid.getConfigData(0).getCvmRequiredLimit().length : 0,
				aid.getConfigData(0).getCvmRequiredLimit()));

		tlv.add (new TlvUnit(0x9F66,
				aid.getConfigData(0).getTTQ() != null ? aid.getConfigData(0).getTTQ().length : 0,
				aid.getConfigData(0).getTTQ()));
    }

    public byte[] packet() {
    	return tlv.packet();
    }
}
