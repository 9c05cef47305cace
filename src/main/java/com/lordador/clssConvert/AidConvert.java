/*
 * Turns a TLV-encoded contactless AID configuration, given as bytes or a hex string, into a
 * ClssConfig read through getAid. AidConvertEx parses the data, lifts known tags into the
 * ClssConfig and one ClssConfigData, and deletes each tag it consumes. The remaining tags are
 * packed as the kernel config, which AidPacket later parses to rebuild a full packet.
 */
package com.lordador.clssConvert;

import com.lordador.clsskernel.ClssConfig;
import com.lordador.clsskernel.ClssConfigData;
import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

public class AidConvert {
	private ClssConfig	aid		= null;

	public AidConvert(byte[] data) {
		AidConvertEx(data);
	}

	public AidConvert(String hexData) {
		byte[] hex = HexDump.hexStringToByteArray(hexData);
		AidConvertEx(hex);
	}
	
	/**
	 * If bits 0x50 of the first byte are both clear, the first byte alone is the ID, so {0x02}
	 * gives 2; Java sign extension is kept in this case. Otherwise three bytes are packed
	 * big-endian, so {0x52,0x01,0x02} gives 0x520102, and fewer than three bytes gives 0.
	 */
	private int getKernelID(byte[] kernelID) {
		int ret = 0;
		if ((kernelID[0] & 0x50) == 0) {
			ret = kernelID[0];
		} else {
			if (kernelID.length < 3) {
				return 0;
			}
			ret = ((kernelID[0] & 0xFF) << 16) | ((kernelID[1] & 0xFF) << 8);
			ret |= kernelID[2] & 0xFF;
		}
		return ret;
	}

	public void AidConvertEx(byte[] data) {
		ClssConfig aid = new ClssConfig();
		ClssConfigData configData= new ClssConfigData();
		Tlv tlv = new Tlv();
		int configBits = 0;
		
		tlv.parse(data);

		// Each tag read below is deleted after use, so it is not packed again into the kernel
		// config at the end.
		TlvUnit tag_AID = tlv.find(0x9F06);
		if (tag_AID != null && tag_AID.getLen() > 0) {
			aid.setAid (tag_AID.getValue());
			tlv.deleteFirstTag (0x9F06);
		}
		
		TlvUnit tag_KernelID = tlv.find(0x9F2A);
		if (tag_KernelID != null && tag_KernelID.getLen() > 0) {
			aid.setKernelID (getKernelID(tag_KernelID.getValue()));
			tlv.deleteFirstTag (0x9F2A);
		}
		
		TlvUnit tag_PartialMatch = tlv.find(0xDF01);
		if (tag_PartialMatch != null && tag_PartialMatch.getLen() > 0) {
			// A first byte of 0 means partial match; any other value means exact match.
			aid.setPartialMatch (tag_PartialMatch.getValue()[0] == 0 ? true : false);
			tlv.deleteFirstTag (0xDF01);
		}
		
		TlvUnit tag_ConfigBits = tlv.find(0xDF23);
		// Only an exactly two-byte value is read. Otherwise configBits stays 0 and the tag is left
		// in the kernel config. Example: {0x0F,0x06} gives 0x060F, which sets all six flags tested
		// below.
		if (tag_ConfigBits != null && tag_ConfigBits.getLen() == 2) {
			// little-endian 16-bit value
			configBits = (tag_ConfigBits.getValue()[0] & 0xFF) | ((tag_ConfigBits.getValue()[1] & 0xFF) << 8);
			tlv.deleteFirstTag (0xDF23);
		}
		
		TlvUnit tag_TermFloorLimit = tlv.find(0x9F1B);
		if (tag_TermFloorLimit != null && tag_TermFloorLimit.getLen() > 0) {
			configData.setTermFloorLimit (tag_TermFloorLimit.getValue());
			tlv.deleteFirstTag (0x9F1B);
		}

		TlvUnit tag_ClssTransLimit = tlv.find(0xDF20);
		if (tag_ClssTransLimit != null && tag_ClssTransLimit.getLen() > 0) {
			configData.setClssTransLimit (tag_ClssTransLimit.getValue());
			tlv.deleteFirstTag (0xDF20);
		}
		
		TlvUnit tag_ClssFloorLimit = tlv.find(0xDF19);
		if (tag_ClssFloorLimit != null && tag_ClssFloorLimit.getLen() > 0) {
			configData.setClssFloorLimit (tag_ClssFloorLimit.getValue());
			tlv.deleteFirstTag (0xDF19);
		}
		
		TlvUnit tag_CvmRequired = tlv.find(0xDF21);
		if (tag_CvmRequired != null && tag_CvmRequired.getLen() > 0) {
			configData.setCvmRequiredLimit (tag_CvmRequired.getValue());
			tlv.deleteFirstTag (0xDF21);
		}
		
		TlvUnit tag_TTQ = tlv.find(0x9F66);
		if (tag_TTQ != null && tag_TTQ.getLen() > 0) {
			configData.setTTQ (tag_TTQ.getValue());
			tlv.deleteFirstTag (0x9F66);
		}
		
		if ((configBits & 0x01) != 0) {
			configData.setStatusCheckPresent (true);
		}
		
		if ((configBits & 0x02) != 0) {
			configData.setStatusCheckSupport (true);
		}
		
		if ((configBits & 0x04) != 0) {
			configData.setZeroAmountAllowedPresent (true);
		}
		
		if ((configBits & 0x08) != 0) {
			configData.setZeroAmountAllowedSupport (true);
		}
		
		if ((configBits & 0x200) != 0) {
			configData.setExtendedSelectionPresent (true);
		}
		
		if ((configBits & 0x400) != 0) {
			configData.setExtendedSelectionSupport (true);
		}

		// All four slots get the same ClssConfigData object, so a change made through any slot
		// shows in all of them.
		for (int i = 0; i < 4; i++) {
			aid.setConfigData (i, configData);
		}
		
		aid.setKernelConfig(tlv.packet());
		
		this.aid = aid;
	}

	public ClssConfig getAid() {
		return this.aid;
	}
}
