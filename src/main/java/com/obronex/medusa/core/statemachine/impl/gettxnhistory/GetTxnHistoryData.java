package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class GetTxnHistoryData extends StateMachineData {

    private String startDate;
    private String endDate;
    private String externalRefNumber;
    private String txnStatus;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getExternalRefNumber() {
        return externalRefNumber;
    }

    public void setExternalRefNumber(String externalRefNumber) {
        this.externalRefNumber = externalRefNumber;
    }

    public String getTxnStatus() {
        return txnStatus;
    }

    public void setTxnStatus(String txnStatus) {
        this.txnStatus = txnStatus;
    }
}
