/*
 * Builds a ClssCapk from a TLV record describing one CA public key, given as bytes or a hex
 * string. Each of the seven tags is read without a null check, so all of them must be present. The
 * type of the key object then decides the algorithm fields that ClssCapk sets.
 */
package com.lordador.clssConvert;

import com.lordador.clsskernel.ClssCapk;
import com.welbera.middleware.emvl2lib.EmvPubkey;
import com.lordador.clsskernel.ClssRsaPubkey;
import com.lordador.clsskernel.ClssSm2Pubkey;
import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

public class CapkConvert {
	private ClssCapk capk = null;

	public CapkConvert(byte[] data) {
		CapkConvertEx(data);
	}

	public CapkConvert(String hexData) {
		byte[] hex = HexDump.hexStringToByteArray(hexData);
		CapkConvertEx(hex);
	}

	public void CapkConvertEx(byte[] data) {
		Tlv tlv = new Tlv();
		tlv.parse(data);
		TlvUnit tag_RID = tlv.find(0x9F06);
		TlvUnit tag_Index = tlv.find(0x9F22);
		TlvUnit tag_ExpiredDate = tlv.find(0xDF05);
		TlvUnit tag_HashValue = tlv.find(0xDF03);
		TlvUnit tag_Module = tlv.find(0xDF02);
		TlvUnit tag_Exponent = tlv.find(0xDF04);
		
		TlvUnit tag_Algorithm = tlv.find(0xDF07);
		EmvPubkey pk;
		// A first algorithm byte of 1 selects RSA; any other value builds an SM2 key from the same
		// modulus and exponent tags.
		if (tag_Algorithm.getValue()[0] == 1) {
			pk = new ClssRsaPubkey (tag_Module.getValue(), tag_Exponent.getValue());
		} else {
			pk = new ClssSm2Pubkey (tag_Module.getValue(), tag_Exponent.getValue());
		}
		
		capk = new ClssCapk (tag_ExpiredDate.getValue(), tag_RID.getValue(), tag_Index.getValue()[0], pk, tag_HashValue.getValue());
	}

	public ClssCapk getCapk() {
		return capk;
	}
}
