/*
 * Entry state that builds the history request from the stored filters and fills in missing dates
 * with today. It then moves to Pending and sends the request as GET_TXN_HISTORY.
 */
package com.obronex.medusa.core.statemachine.impl.gettxnhistory;

import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.request.beans.TxnHistoryRequest;
import com.obronex.medusa.core.statemachine.StateMachineEvent;
import com.obronex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GetTxnHistoryStartState extends GetTxnHistoryBaseState {

    @Override
    public void handleEvent(StateMachineEvent event) {
        switch (event.getEventType()) {
            case ENTER:
                Date todayDate = new Date(System.currentTimeMillis());
                // Locale.ENGLISH keeps the yyyy-MM-dd output in plain digits whatever the device
                // locale; the date itself uses the default time zone.
                SimpleDateFormat expectedFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                String today = expectedFormat.format(todayDate);
                String startDate = fsm.stateMachineData.getStartDate();
                // When StringUtils.hasText rejects a date, today's date is used. Omitting both
                // dates therefore asks for today only, and a start date with no end date runs from
                // that start up to today.
                if(!StringUtils.hasText(startDate)){
                    startDate=today;
                }
                String endDate = fsm.stateMachineData.getEndDate();
                if(!StringUtils.hasText(endDate)){
                    endDate=today;
                }
                TxnHistoryRequest txnHistoryRequest = new TxnHistoryRequest();
                txnHistoryRequest.setStartDate(startDate);
                txnHistoryRequest.setEndDate(endDate);
                // The external reference and status are passed through as given, with no
                // defaulting.
                txnHistoryRequest.setExternalRefNumber(fsm.stateMachineData.getExternalRefNumber());
                txnHistoryRequest.setStatus(fsm.stateMachineData.getTxnStatus());
                // The move to Pending happens before sending because only Pending handles API
                // events; Start drops them in its default branch.
                fsm.makeTransition(fsm.pending, event);
                fsm.sendDataToServer(APIType.GET_TXN_HISTORY, txnHistoryRequest);
                break;
            case ABORT:
                fsm.moveToFinalStateOnAbort();
                break;
            default:
        }
    }
}
