/*
 * Drives a Felica contactless session on the terminal through TransferClient by switching the RF
 * field on and off, polling for cards and exchanging raw frames with a card. Every method sends a
 * two-byte command whose first byte is 79 and whose second byte selects the operation: 1 on, 2
 * poll, 3 exchange, 4 off. Each method compares the reply code with
 * SDKException.TERMINAL_CMD_RSP_CODE_OK[0], and any other code is rethrown as an SDKException that
 * carries it. The only shared state is the lazily created singleton.
 */
package com.evretec.command.mifareplus;

import com.evretec.command.AbsCommand;
import com.evretec.command.CommandResponse;
import com.evretec.command.TransferClient;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.card.rf.FelicaInfo;
import com.evretec.utils.LengthUtil;

import java.util.ArrayList;
import java.util.List;

public class FelicaCommand extends AbsCommand {
	private static FelicaCommand instance;

	private FelicaCommand() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the
	 * constructor is private, so this is the only way to get one.
	 */
	public static FelicaCommand getInstance() {
		if (instance == null) {
			instance = new FelicaCommand();
		}
		return instance;
	}

	public boolean turnOffField() throws SDKException {
		byte[] cmd = new byte[2];
		cmd[0] = 79;
		cmd[1] = 4;

		CommandResponse resp = TransferClient.getInstance().translate2(cmd, null, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode()) == false) {
			throw new SDKException(resp.getRespCode());
		}
		return true;
	}

	public boolean turnOnField() throws SDKException {
		byte[] cmd = new byte[2];
		cmd[0] = 79;
		cmd[1] = 1;

		CommandResponse resp = TransferClient.getInstance().translate2(cmd, null, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode()) == false) {
			throw new SDKException(resp.getRespCode());
		}
		return true;
	}

	public List<FelicaInfo> pollCards(byte ucSystemCode0, byte ucSystemCode1, byte ucRequestCode, byte ucTimeSlot) throws SDKException {
		byte[] cmd = new byte[2];
		cmd[0] = 79;
		cmd[1] = 2;

		// The parameter block is exactly four bytes, in argument order: two system-code bytes, the
		// request code and the time slot.
		byte[] CMDParaData = new byte[4];
		CMDParaData[0] = ucSystemCode0;
		CMDParaData[1] = ucSystemCode1;
		CMDParaData[2] = ucRequestCode;
		CMDParaData[3] = ucTimeSlot;

		CommandResponse resp = TransferClient.getInstance().translate2(cmd, CMDParaData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode()) == false) {
			throw new SDKException(resp.getRespCode());
		}

		List<FelicaInfo> infos = new ArrayList();

		// Parsing happens only when the first response byte is 2 or -124 (the signed form of
		// 0x84); any other value yields an empty list rather than an exception.
		if ((resp.getRespData()[0] != 2) && (resp.getRespData()[0] != -124)) {
			return infos;
		}

		// Records are read from the buffer getLLVARBuffer returns for offset 3. Integer division
		// drops a trailing partial record, so a 45-byte buffer gives two cards and its last 5
		// bytes are ignored. The first two bytes of each record are not copied.
		byte[] buffer = getLLVARBuffer(resp.getRespData(), 3).data;
		// Each card record is 20 bytes: IDm at offset 2, PMm at offset 10, response data at offset 18
		for (int i = 0; i < buffer.length / 20; i++) {
			byte[] ucIDm = new byte[8];
			byte[] ucPmm = new byte[8];
			byte[] responseData = new byte[2];

			FelicaInfo info = new FelicaInfo();
			System.arraycopy(buffer, i * 20 + 2, ucIDm, 0, 8);
			info.setIdm(ucIDm);
			System.arraycopy(buffer, i * 20 + 10, ucPmm, 0, 8);
			info.setpMm(ucPmm);
			System.arraycopy(buffer, i * 20 + 18, responseData, 0, 2);
			info.setResponseData(responseData);
			infos.add(info);
		}

		return infos;
	}

	public byte[] exchangeData(byte[] CMDParaData) throws SDKException {
		byte[] cmd = new byte[2];
		cmd[0] = 79;
		cmd[1] = 3;

		// The payload is always preceded by a two-byte length from LengthUtil.len2LLVAR, so a
		// 10-byte frame becomes a 12-byte parameter; a null payload still sends the two-byte
		// header, set to 0, 0.
		byte[] para = new byte[CMDParaData != null ? CMDParaData.length + 2 : 2];
		if (CMDParaData != null) {
			byte[] len = LengthUtil.len2LLVAR(CMDParaData.length);
			para[0] = len[0];
			para[1] = len[1];
			System.arraycopy(CMDParaData, 0, para, 2, CMDParaData.length);
		} else {
			para[0] = 0;
			para[1] = 0;
		}

		// The exchange uses a timeout of 5000, where the field and poll commands use 2000.
		CommandResponse response = TransferClient.getInstance().translate2(cmd, para, 5000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(response.getRespCode())) {
			// With an OK reply code, a missing or empty body, or a first byte other than 0,
			// returns null instead of throwing; only a 0 status leads to unpacking the
			// length-prefixed data that follows it.
			if ((response.getRespData() == null) || (response.getRespData().length <= 0) || (response.getRespData()[0] != 0)) {
				return null;
			}
			return getLLVARBuffer(response.getRespData(), 1).data;
		}
		throw new SDKException(response.getRespCode());
	}

	private boolean hasData(byte[] CMDParaData) {
		if ((CMDParaData == null) || (CMDParaData.length <= 0)) {
			return false;
		}
		return true;
	}
}
