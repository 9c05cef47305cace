/*
 * Turns TLV-encoded application parameters, given as bytes or a hex string, into an EmvAid.
 * AidParamConvertEx parses the input once with Tlv and builds the EmvAid from the identifier,
 * selection-indicator and version elements. It then passes the same parsed Tlv to four private
 * helpers, each of which looks up its own tags and makes one EmvAid setter call. A missing tag
 * reaches the setter as null for arrays or 0 for single bytes, and getData returns the result.
 */
package com.welbera.middleware.emvl2lib.emvl2convert;

import com.welbera.middleware.emvl2lib.EmvAid;
import com.welbera.middleware.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

public class AidParamConvert
{
  /**
   * Replaced on every AidParamConvertEx call; every set* helper calls a setter on it, so it must
   * already hold the new EmvAid when they run.
   */
  private EmvAid aid = null;
  
  public AidParamConvert(byte[] aidGopInfo)
  {
    AidParamConvertEx(aidGopInfo);
  }
  
  public AidParamConvert(String hexAidGopInfo) {
    AidParamConvertEx(HexDump.hexStringToByteArray(hexAidGopInfo));
  }
  


  /**
   * Reads five optional limits and hands them over in one call; the contactless limit (57120) is
   * passed before the contactless offline limit (57113), the reverse of the order they are read
   * in.
   */
  private void setLimit(Tlv tlv)
  {
    byte[] floorLimit = null;byte[] ecLimit = null;byte[] clOfflineLimit = null;byte[] clLimit = null;byte[] cvmLimit = null;
    
    TlvUnit floor = tlv.find(40731);
    if (floor != null) {
      floorLimit = floor.getValue();
    }
    
    TlvUnit ec = tlv.find(40827);
    if (ec != null) {
      ecLimit = ec.getValue();
    }
    
    TlvUnit clOffline = tlv.find(57113);
    if (clOffline != null) {
      clOfflineLimit = clOffline.getValue();
    }
    
    TlvUnit cl = tlv.find(57120);
    if (cl != null) {
      clLimit = cl.getValue();
    }
    
    TlvUnit cvm = tlv.find(57121);
    if (cvm != null) {
      cvmLimit = cvm.getValue();
    }
    
    aid.setLimit(floorLimit, ecLimit, clLimit, clOfflineLimit, cvmLimit);
  }
  
  /**
   * The threshold stays a whole array, while the two percentage elements are cut to their first
   * byte; a missing or empty element leaves that percentage at 0.
   */
  private void setRandomTransactionParam(Tlv tlv)
  {
    byte[] thresholdValue = null;byte maxTargetPercent = 0;byte targetPercent = 0;
    
    TlvUnit threshold = tlv.find(57109);
    if (threshold != null) {
      thresholdValue = threshold.getValue();
    }
    
    TlvUnit maxTarget = tlv.find(57110);
    if ((maxTarget != null) && (maxTarget.getValue().length >= 1)) {
      maxTargetPercent = maxTarget.getValue()[0];
    }
    
    TlvUnit target = tlv.find(57111);
    if ((target != null) && (target.getValue().length >= 1)) {
      targetPercent = target.getValue()[0];
    }
    
    aid.setRandomTransactionParam(thresholdValue, maxTargetPercent, targetPercent);
  }
  
  private void setTac(Tlv tlv)
  {
    byte[] tacDefault = null;byte[] tacOnline = null;byte[] tacDenial = null;
    
    // The value under 57105 (0xDF11) becomes the first, default-TAC argument, 57106 the online one
    // and 57107 the denial one.
    TlvUnit onlineTac = tlv.find(57105);
    if (onlineTac != null) {
      tacDefault = onlineTac.getValue();
    }
    
    TlvUnit online = tlv.find(57106);
    if (online != null) {
      tacOnline = online.getValue();
    }
    
    TlvUnit denyalTac = tlv.find(57107);
    if (denyalTac != null) {
      tacDenial = denyalTac.getValue();
    }
    
    aid.setTac(tacDefault, tacOnline, tacDenial);
  }
  
  /**
   * Of the seven terminal elements, only the terminal type (40757, 0x9F35) is narrowed to one
   * byte, defaulting to 0 when it is absent or empty; the others pass as whole arrays or null.
   */
  private void setTermAbilities(Tlv tlv)
  {
    byte[] transCurrCode = null;byte[] termCountryCode = null;byte[] cap = null;byte[] addCap = null;byte termType = 0;byte[] termTtq = null;byte[] extra = null;
    
    TlvUnit tranc = tlv.find(24362);
    if (tranc != null) {
      transCurrCode = tranc.getValue();
    }
    
    TlvUnit termcountrycode = tlv.find(40730);
    if (termcountrycode != null) {
      termCountryCode = termcountrycode.getValue();
    }
    
    TlvUnit capa = tlv.find(40755);
    if (capa != null) {
      cap = capa.getValue();
    }
    
    TlvUnit addcap = tlv.find(40768);
    if (addcap != null) {
      addCap = addcap.getValue();
    }
    
    TlvUnit t = tlv.find(40757);
    if ((t != null) && (t.getValue().length >= 1)) {
      termType = t.getValue()[0];
    }
    
    TlvUnit ttq = tlv.find(40806);
    if (ttq != null) {
      termTtq = ttq.getValue();
    }
    
    TlvUnit extraTermAbilities = tlv.find(40733);
    if (extraTermAbilities != null) {
      extra = extraTermAbilities.getValue();
    }
    
    aid.setTermAbilities(transCurrCode, termCountryCode, cap, addCap, termType, termTtq, extra);
  }
  
  /**
   * Public and can be called again after construction: each call re-parses its input and replaces
   * this.aid with a new EmvAid, so nothing set by an earlier call carries over.
   */
  public void AidParamConvertEx(byte[] aidGopInfo)
  {
    byte[] tacDefault = { 0, 0, 0, 16, 0, 0 };
    

    Tlv tlv = new Tlv();

    // The return code of parse is not checked; a malformed element just ends parsing, so only the
    // elements before it can be found below.
    tlv.parse(aidGopInfo);
    
    // This local aid shadows the field, which is why the field is reached through this.aid from
    // here on.
    byte[] aid = null;byte[] version = null;byte appSelInd = 0;
    
    TlvUnit tlvAid = tlv.find(40710);
    if (tlvAid != null) {
      aid = tlvAid.getValue();
    }
    
    TlvUnit tlvAppSelInd = tlv.find(57089);
    if ((tlvAppSelInd != null) && (tlvAppSelInd.getLen() >= 1)) {
      appSelInd = tlvAppSelInd.getValue()[0];
    }
    
    TlvUnit tlvVer = tlv.find(40713);
    if (tlvVer != null) {
      version = tlvVer.getValue();
    }
    
    this.aid = new EmvAid(aid, appSelInd, version);
    


    setLimit(tlv);
    

    setTac(tlv);
    

    setRandomTransactionParam(tlv);
    

    setTermAbilities(tlv);
    

    // The DDOL setter runs only when the tag exists, so unlike the other values it is never passed
    // null; without the tag, EmvAid keeps its own value.
    TlvUnit tlvDDOL = tlv.find(57108);
    if (tlvDDOL != null) {
      this.aid.setDDOL(tlvDDOL.getValue());
    }
    byte[] defaultACC = null;
    
    TlvUnit tlvaccType = tlv.find(57112);
    if (tlvaccType != null) {
      defaultACC = tlvaccType.getValue();
    }
    // online PIN support defaults to 1 when the tag is absent
    byte accType = (defaultACC != null && defaultACC.length >= 1) ? defaultACC[0] : (byte) 1;
    this.aid.setIsSupportOnlinePin(accType);
  }
  
  public EmvAid getData() {
    return this.aid;
  }
}
