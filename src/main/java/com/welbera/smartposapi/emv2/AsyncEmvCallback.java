package com.welbera.smartposapi.emv2;

import com.evretec.smartposapi.emv2.EmvL2;

/**
 * The kernel's questions during a transaction run with EmvL2.startProcess, each with a handler
 * that takes the answer; the transaction waits for it.
 */
public interface AsyncEmvCallback {
    void accountTypeSelect(EmvL2.AccountTypeSelectHandler handler);

    void aidSelect(String[] srcEmvAids, EmvL2.AidSelectHandler handler);

    void certConfirm(byte[] certType, byte[] certData, EmvL2.CertConfirmHandler handler);

    void confirmEC(EmvL2.ConfirmEcHandler handler);

    void getPin(int func, int hintType, EmvL2.GetPinHandler handler);

    void issuerReference(byte[] msg, EmvL2.IssuerReferenceHandler handler);

    void lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut, EmvL2.LcdMsgHandler handler);

    void panConfirm(byte[] pan, EmvL2.PanConfirmHandler handler);

    void processResult(int processCode);

    void termRiskManager(byte[] pan, int search, EmvL2.TermRiskManageHandler handler);
}
