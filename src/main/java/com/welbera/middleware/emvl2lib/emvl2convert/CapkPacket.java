/*
 * Serialises an EmvCapk into TLV bytes. The constructor appends RID, index, expiry date, hash, key
 * algorithm and hash algorithm elements to a private Tlv, then two key elements chosen by public
 * key type. packet encodes that list in the same order.
 */
package com.welbera.middleware.emvl2lib.emvl2convert;

import com.welbera.middleware.emvl2lib.EmvCapk;
import com.welbera.middleware.emvl2lib.EmvPubkeyType;
import com.welbera.middleware.tlv.Tlv;
import com.lordador.tlv.TlvUnit;

//依据capk生成tlv， 
public class CapkPacket 
{
	private Tlv tlv = null;
	
	public CapkPacket(EmvCapk capk)
	{ 
		tlv = new Tlv();  		
		
		//rid  9F06
		tlv.add(new TlvUnit(0x9F06, capk.getRid().length, capk.getRid()));
		
		//brand index 9F22
		byte[] vNum = new byte[1];
		vNum[0] = capk.getIndex();
		tlv.add(new TlvUnit(0x9F22, vNum.length, vNum));   		

		//expired date  DF05
		tlv.add(new TlvUnit(0xDF05, capk.getExpiredDate().length, capk.getExpiredDate()));
		
		//hash DF03
		tlv.add(new TlvUnit(0xDF03, capk.getHashValue().length, capk.getHashValue()));
		
		//pk algorithm DF07, len: 1 byte
		byte pkAlgorithm[] = new byte[1];
		pkAlgorithm[0] = capk.getPkAlgorithm();
		tlv.add(new TlvUnit(0xDF07, pkAlgorithm.length, pkAlgorithm));
		
		//hash algorithm DF06
		byte hashAlgorithm[] = new byte[1];
		hashAlgorithm[0] = capk.getHashAlgorithm();
		tlv.add(new TlvUnit(0xDF06, hashAlgorithm.length, hashAlgorithm));
		// Any key type other than RSA takes the SM2 branch; both branches reuse DF02 and DF04, so
		// a reader tells them apart only by the DF07 byte.
		if(capk.getPubkey().getEmvType().equals(EmvPubkeyType.EMV_PK_RSA))
		{	
			//modulus
			tlv.add(new TlvUnit(0xDF02, capk.getRsaModulus().length, capk.getRsaModulus()));
			
			//exp
			tlv.add(new TlvUnit(0xDF04, capk.getRsaExp().length, capk.getRsaExp()));
			
		}else
		{
			//SM2KeyXY
			tlv.add(new TlvUnit(0xDF02, capk.getSm2KeyXY().length, capk.getSm2KeyXY()));
			
			//SM2EccParamFlag
			tlv.add(new TlvUnit(0xDF04, capk.getSm2EccParamFlag().length, capk.getSm2EccParamFlag()));
		}
	}
	
	/**
	 * Encodes on each call; null means Tlv.packet could not write an element.
	 */
	public byte[] packet() {
		return tlv.packet();
	}
}
