/*
 * Builds the TLV byte form of an EmvAid, using the same tag numbers AidParamConvert reads. The
 * constructor adds one element per parameter to a private Tlv in a fixed order, and packet
 * serialises that list. The identifier, version, the three TACs, floor limit, threshold and
 * default DDOL are always added with their array length. The limit and terminal-code elements are
 * added only when non-null, and single bytes are wrapped in one-byte arrays.
 */
package com.welbera.middleware.emvl2lib.emvl2convert;

import com.welbera.middleware.emvl2lib.EmvAid;
import com.welbera.middleware.tlv.Tlv;
import com.lordador.tlv.TlvUnit;

public class AidParamPacket
{
  private Tlv tlv = null;
  
  public AidParamPacket(EmvAid aid) {
    this.tlv = new Tlv();
    

    this.tlv.add(new TlvUnit(40710, aid
      .getAid().length, aid
      .getAid()));
    
    // Single bytes go out as one-byte values with an explicit length of 1, the form
    // AidParamConvert reads back by taking element [0].
    this.tlv.add(new TlvUnit(57089, 1, new byte[] {
      aid.getAppSelIndicator() }));
    

    this.tlv.add(new TlvUnit(40713, aid
      .getAppVer().length, aid
      .getAppVer()));
    

    this.tlv.add(new TlvUnit(57105, aid
      .getTacDefault().length, aid
      .getTacDefault()));
    
    this.tlv.add(new TlvUnit(57106, aid
      .getTacOnline().length, aid
      .getTacOnline()));
    
    this.tlv.add(new TlvUnit(57107, aid
      .getTacDenial().length, aid
      .getTacDenial()));
    

    this.tlv.add(new TlvUnit(40731, aid
      .getFloorLimit().length, aid
      .getFloorLimit()));
    
    this.tlv.add(new TlvUnit(57109, aid
      .getThresholdValue().length, aid
      .getThresholdValue()));
    
    // Null optional values are skipped entirely, so on reading back AidParamConvert finds no tag
    // and passes null for them again.
    if (aid.getEcLimit() != null) {
      this.tlv.add(new TlvUnit(40827, aid
        .getEcLimit().length, aid
        .getEcLimit()));
    }
    
    if (aid.getClOfflineLimit() != null) {
      this.tlv.add(new TlvUnit(57113, aid
        .getClOfflineLimit().length, aid
        .getClOfflineLimit()));
    }
    
    if (aid.getClLimit() != null) {
      this.tlv.add(new TlvUnit(57120, aid
        .getClLimit().length, aid
        .getClLimit()));
    }
    
    if (aid.getCvmLimit() != null) {
      this.tlv.add(new TlvUnit(57121, aid
        .getCvmLimit().length, aid
        .getCvmLimit()));
    }
    


    if (aid.getTranscurrcode() != null) {
      this.tlv.add(new TlvUnit(24362, aid
        .getTranscurrcode().length, aid
        .getTranscurrcode()));
    }
    
    if (aid.getTermcountrycode() != null) {
      this.tlv.add(new TlvUnit(40730, aid
        .getTermcountrycode().length, aid
        .getTermcountrycode()));
    }
    
    if (aid.getCap() != null) {
      this.tlv.add(new TlvUnit(40755, aid
        .getCap().length, aid.getCap()));
    }
    
    if (aid.getAddcap() != null) {
      this.tlv.add(new TlvUnit(40768, aid
        .getAddcap().length, aid.getAddcap()));
    }
    
    if (aid.gettermTTQ() != null) {
      this.tlv.add(new TlvUnit(40806, aid
        .gettermTTQ().length, aid.gettermTTQ()));
    }
    
    this.tlv.add(new TlvUnit(40757, 1, new byte[] {
      aid.getType() }));
    

    this.tlv.add(new TlvUnit(57110, 1, new byte[] {
      aid.getMaxTargetPercent() }));
    
    this.tlv.add(new TlvUnit(57111, 1, new byte[] {
      aid.getTargetPercent() }));
    

    this.tlv.add(new TlvUnit(57108, aid
      .getDefaultDDOL().length, aid
      .getDefaultDDOL()));
    

    // Written under 57112 (0xDF18); AidParamConvert reads its first byte back and falls back to 1
    // only when the tag is missing.
    this.tlv.add(new TlvUnit(57112, 1, new byte[] {aid.getIsSupportOnlinePin() }));
  }
  

  /**
   * Encodes the constructor's list on each call; a null result means Tlv.packet could not write an
   * element.
   */
  public byte[] packet()
  {
    return this.tlv.packet();
  }
}
