package com.evretec.smartposapi.emv2;

import com.welbera.middleware.emvl2lib.EmvAidCandidate;

/**
 * The caller's side of an EMV transaction run with EmvL2.startProcess: each question comes
 * with a handler that takes the answer whenever the caller has it.
 */
public interface AsyncEmvCallback {
    void accountTypeSelect(EmvL2.AccountTypeSelectHandler handler);

    void aidSelect(EmvAidCandidate[] candidates, int times, EmvL2.AidSelectHandler handler);

    void certConfirm(int certType, byte[] certData, EmvL2.CertConfirmHandler handler);

    void confirmEC(EmvL2.ConfirmEcHandler handler);

    void getPin(int func, int hintType, EmvL2.GetPinHandler handler);

    void issuerReference(byte[] msg, EmvL2.IssuerReferenceHandler handler);

    void lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut, EmvL2.LcdMsgHandler handler);

    void panCofirm(byte[] pan, EmvL2.PanConfirmHandler handler);

    void processResult(int processCode);

    void termRiskManager(byte[] pan, int search, EmvL2.TermRiskManageHandler handler);
}
