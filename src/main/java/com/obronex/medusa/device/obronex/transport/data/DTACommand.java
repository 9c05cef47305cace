/*
 * Builds a payload of date, time and amount when the object is constructed, and sends it under
 * SEND_DTA2 when execute hands it to the shared transport layer. The timestamp is therefore taken
 * at construction, not at execute. The 24-byte layout holds only date, time and amount; the
 * 41-byte layout adds transaction-type bytes and a cash-back amount.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.core.statemachine.TxnType;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.NumberUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DTACommand extends ObronexBaseCommand {

	private Transaction transaction;
	private boolean old = false;

	public DTACommand(Transaction transaction, boolean old) {

		super(ObronexCommandTag.SEND_DTA2);
		this.transaction = transaction;
		this.old = old;

		Date todayDate = new Date(System.currentTimeMillis());
		SimpleDateFormat dt = new SimpleDateFormat("yyMMdd", Locale.ENGLISH);
		byte[] DTA;

		if (!old) {
			DTA = new byte[41];
		} else {
			DTA = new byte[24];
		}

		// The yyMMdd and HHmmss patterns each yield six digit characters, which fill offsets 0 to
		// 5 and 6 to 11.
		byte[] date = dt.format(todayDate).getBytes();
		dt = new SimpleDateFormat("HHmmss", Locale.ENGLISH);
		byte[] time = dt.format(todayDate).getBytes();

		System.arraycopy(date, 0, DTA, 0, date.length);
		System.arraycopy(time, 0, DTA, 6, time.length);

		// Get the amount, encoded with the currency exponent
		double amount = transaction.getAmount().doubleValue();
		byte[] amountInBytes = NumberUtils.getAmountInBytes(amount, transaction.getCurrencyExponent());
		// The amount bytes, computed by NumberUtils from the amount and the currency exponent,
		// start at offset 12.
		System.arraycopy(amountInBytes, 0, DTA, 12, amountInBytes.length);

		if (!old) {

			// Offsets 24 to 27 carry the four fixed type codes and offset 28 the transaction's own
			// type; the cash-back amount follows from offset 29.
			DTA[24] = TxnType.GOODS.getValue();
			DTA[25] = TxnType.SERVICES.getValue();
			DTA[26] = TxnType.CASH.getValue();
			DTA[27] = TxnType.CASHBACK.getValue();
			DTA[28] = transaction.getTxnType().getValue();
			byte[] amountOtherInBytes = NumberUtils.getAmountInBytes(transaction.getAmountCashBack().doubleValue(), transaction.getCurrencyExponent());
			System.arraycopy(amountOtherInBytes, 0, DTA, 29, amountOtherInBytes.length);
		}

		this.setPayload(DTA);
	}

	@Override
	public void execute(ObronexTransportListener listener) throws Exception {
		ObronexTransportLayerImpl.getInstance().writeData(this, listener);
	}
}
