/*
 * Rebuilds an EmvCapk from TLV bytes or a hex string. The input is parsed once, the needed
 * elements are looked up by tag, and the first byte of DF07 chooses the public key class. capk
 * stays null when DF07 or 9F22 is missing or empty, or when that byte is neither 1 nor 4.
 */
package com.welbera.middleware.emvl2lib.emvl2convert;

import com.welbera.middleware.emvl2lib.EmvCapk;
import com.welbera.middleware.emvl2lib.EmvPubkey;
import com.welbera.middleware.emvl2lib.EmvRsaPubkey;
import com.welbera.middleware.emvl2lib.EmvSm2Pubkey;
import com.welbera.middleware.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

public class CapkConvert {
	private EmvCapk capk = null;
	
	public CapkConvert(byte[] capkTlv)
    {
		CapkConvertEx(capkTlv);
    }
	
	public CapkConvert(String hexCapkTlv)
    {
		CapkConvertEx(HexDump.hexStringToByteArray(hexCapkTlv));
    }
	
	public void CapkConvertEx(byte[] capkTlv)
	{
		Tlv tlv = new Tlv();
		tlv.parse(capkTlv);
		
		TlvUnit tlvRid = tlv.find(0x9F06);
		TlvUnit tlvIndex = tlv.find(0x9F22);
		
		TlvUnit tlvExpiredDate = tlv.find(0xDF05);
		TlvUnit tlvHashValue = tlv.find(0xDF03);
		TlvUnit tlvRsaModulus = tlv.find(0xDF02);
		TlvUnit tlvRsaExp = tlv.find(0xDF04);
		TlvUnit tlvPkAlgorithm = tlv.find(0xDF07);

		EmvPubkey pubkey = null;
		if (tlvPkAlgorithm == null || tlvPkAlgorithm.getValue().length < 1
				|| tlvIndex == null || tlvIndex.getValue().length < 1) {
			return;
		}
		// Byte 1 selects an RSA key and 4 an SM2 key; both are built from the DF02 and DF04
		// values, the same two tags CapkPacket uses for either key type.
		if (tlvPkAlgorithm.getValue()[0] == 1) {
			pubkey = new EmvRsaPubkey(tlvRsaModulus.getValue(), 
					tlvRsaExp.getValue());
		} else if (tlvPkAlgorithm.getValue()[0] == 4) {
			pubkey = new EmvSm2Pubkey(tlvRsaModulus.getValue(), 
					tlvRsaExp.getValue());
		} else {
			return;
		}
		
		capk = new EmvCapk(tlvExpiredDate.getValue(), tlvRid.getValue(), 
				tlvIndex.getValue()[0], pubkey, tlvHashValue.getValue());
	}
	
	public EmvCapk getCapk() {
		return capk;
	}
}
