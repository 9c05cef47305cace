package com.lordador.clssConvert;

import com.lordador.clsskernel.ClssCapk;
import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.welbera.middleware.emvl2lib.EmvPubkeyType;

/**
 * Builds the TLV block of one CA public key, the inverse of CapkConvert.
 */
public class CapkPacket {
    private final Tlv tlv = new Tlv();

    public CapkPacket(ClssCapk capk) {
        tlv.add(new TlvUnit(0x9F06, capk.getRid()));
        tlv.add(new TlvUnit(0x9F22, new byte[]{capk.getIndex()}));
        tlv.add(new TlvUnit(0xDF05, capk.getExpiredDate()));
        tlv.add(new TlvUnit(0xDF03, capk.getHashValue()));
        tlv.add(new TlvUnit(0xDF07, new byte[]{capk.getPkAlgorithm()}));
        tlv.add(new TlvUnit(0xDF06, new byte[]{capk.getHashAlgorithm()}));
        if (capk.getPubkey().getEmvType().equals(EmvPubkeyType.EMV_PK_RSA)) {
            tlv.add(new TlvUnit(0xDF02, capk.getRsaModulus()));
            tlv.add(new TlvUnit(0xDF04, capk.getRsaExp()));
        } else {
            tlv.add(new TlvUnit(0xDF02, capk.getSm2KeyXY()));
            tlv.add(new TlvUnit(0xDF04, capk.getSm2EccParamFlag()));
        }
    }

    public byte[] packet() {
        return tlv.packet();
    }
}
