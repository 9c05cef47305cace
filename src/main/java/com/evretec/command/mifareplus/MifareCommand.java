/*
 * Sends Mifare card operations to the terminal's contactless reader: key loading, parameter
 * setting, authentication, block read and write, and value increment, decrement and transfer. Each
 * method builds a two-byte command whose first byte is 0xE2, written as -30 in some methods, which
 * is the same signed byte. Its second byte, from 1 to 9, picks the operation. The method then
 * packs a parameter block and calls TransferClient.translate2. Array arguments are checked before
 * sending and rejected with SDK_CMD_ERROR_PARAM. The void and boolean methods turn reply codes
 * other than TERMINAL_CMD_RSP_CODE_OK[0] into SDKException, while the try-prefixed methods return
 * -1 in that case and otherwise return the first response byte.
 */
package com.evretec.command.mifareplus;

import com.evretec.command.AbsCommand;
import com.evretec.command.CommandResponse;
import com.evretec.command.TransferClient;
import com.evretec.exception.MifareDriverException;
import com.evretec.exception.SDKException;
import com.evretec.utils.StringUtil;

public class MifareCommand extends AbsCommand {
	private static MifareCommand mifare;

	private MifareCommand() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static MifareCommand getInstance() {
		if (mifare == null) {
			mifare = new MifareCommand();
		}
		return mifare;
	}

	// The terminal's Mifare result code is always reported through MifareDriverException
	public void incrementValue(byte ucBlock, byte[] ucRate) throws SDKException, MifareDriverException {
		// The rate must be exactly 4 bytes, so the parameter block is always 5 bytes: the block
		// number followed by the rate.
		if ((ucRate == null) || (ucRate.length != 4)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = -30;
		com[1] = 7;

		byte[] cmdData = new byte[1 + ucRate.length];
		cmdData[0] = ucBlock;

		appandFIXEDBuffer(cmdData, 1, ucRate);
		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
		}
		throw new SDKException(resp.getRespCode());
	}

	/**
	 * Same parameter layout and reply handling as incrementValue, differing only in sub-code 8
	 * instead of 7.
	 */
	public void decrementValue(byte ucBlock, byte[] ucRate) throws SDKException, MifareDriverException {
		if ((ucRate == null) || (ucRate.length != 4)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = -30;
		com[1] = 8;

		byte[] cmdData = new byte[1 + ucRate.length];
		cmdData[0] = ucBlock;
		appandFIXEDBuffer(cmdData, 1, ucRate);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
		}
		throw new SDKException(resp.getRespCode());
	}
	
	/**
	 * The key data has no fixed length and only null is rejected. The parameter block is the type,
	 * the key number and then the key bytes, so it is 2 plus the key length.
	 */
	public boolean loadKey(byte ucType, byte ucKeyNumber, byte[] aucKeyData) throws SDKException {
		byte[] com = new byte[2];
		com[0] =(byte) 0xe2;
		com[1] = 1;

		if (aucKeyData == null) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] param = new byte[2 + aucKeyData.length];
		param[0] = ucType;
		param[1] = ucKeyNumber;
		appandFIXEDBuffer(param, 2, aucKeyData);

		CommandResponse resp = TransferClient.getInstance().translate2(com, param, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return true;
		}

		throw new SDKException(resp.getRespCode());
	}

	/**
	 * Sends the same frame as incrementValue. When the reply code is OK it returns the first
	 * response byte, and for any other reply code it returns -1 instead of throwing; only bad
	 * arguments throw.
	 */
	public byte tryIncrement(byte ucBlock, byte[] ucRate) throws SDKException {
		if ((ucRate == null) || (ucRate.length != 4)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = -30;
		com[1] = 7;

		byte[] cmdData = new byte[1 + ucRate.length];
		cmdData[0] = ucBlock;
		appandFIXEDBuffer(cmdData, 1, ucRate);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return resp.getRespData()[0];
		}

		return -1;
	}

	/**
	 * Counterpart of tryIncrement using sub-code 8.
	 */
	public byte tryDecrement(byte ucBlock, byte[] ucRate) throws SDKException {
		if ((ucRate == null) || (ucRate.length != 4)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = -30;
		com[1] = 8;

		byte[] cmdData = new byte[1 + ucRate.length];
		cmdData[0] = ucBlock;
		appandFIXEDBuffer(cmdData, 1, ucRate);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return resp.getRespData()[0];
		}

		return -1;
	}

	/**
	 * The parameter block is two bytes, the parameter type then its value, sent under sub-code 2.
	 */
	public boolean writeParam(byte ucParamType, byte ucValue) throws SDKException {
		byte[] com = new byte[2];
		com[0] = (byte) 0xe2;
		com[1] = 2;

		byte[] cmdData = new byte[2];
		cmdData[0] = ucParamType;
		cmdData[1] = ucValue;

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return true;
		}

		throw new SDKException(resp.getRespCode());
	}

	public boolean authenticate(byte ucBlock, byte[] ucUID, byte ucKey) throws SDKException {
		// Only UIDs of 4 or 7 bytes are accepted.
		if ((ucUID == null) || ((ucUID.length != 4) && (ucUID.length != 7))) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = (byte) 0xe2;
		com[1] = 3;

		// Sized at 2 plus the UID length, so the block number, the UID and ucKey fill it exactly:
		// 6 bytes for a 4-byte UID, 9 for a 7-byte one.
		byte[] cmdData = new byte[2 + ucUID.length];
		cmdData[0] = ucBlock;

		// The returned offset is used as the index of the next free byte, and ucKey is written
		// there.
		int oset = appandFIXEDBuffer(cmdData, 1, ucUID);

		cmdData[oset] = ucKey;

		// Authentication commands use a timeout of 5000; the other Mifare commands use 2000.
		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 5000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return true;
		}

		throw new SDKException(resp.getRespCode());
	}

	/**
	 * Sends the key itself instead of a key selector, under sub-code 4. The layout is block, UID,
	 * key type and then the 6-byte key, 12 or 15 bytes in total.
	 */
	public void authenticateWithKey(byte ucBlock, byte[] ucUID, byte ucKeyType, byte[] ucKey) throws SDKException, MifareDriverException {
		if (((ucUID == null) || ((ucUID.length != 4) && (ucUID.length != 7))) || ((ucKey == null) || (ucKey.length != 6))) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = -30;
		com[1] = 4;

		byte[] cmdData = new byte[2 + ucUID.length + ucKey.length];
		cmdData[0] = ucBlock;

		int oset = appandFIXEDBuffer(cmdData, 1, ucUID);
		cmdData[oset] = ucKeyType;

		appandFIXEDBuffer(cmdData, oset + 1, ucKey);
		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 5000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
		}

		throw new SDKException(resp.getRespCode());
	}

	/**
	 * Sends the same frame as authenticateWithKey and returns the first response byte on an OK
	 * reply code, or -1 for any other code.
	 */
	public byte tryAuthenticate(byte ucBlock, byte[] ucUID, byte ucKeyType, byte[] ucKey) throws SDKException, MifareDriverException {
		if (((ucUID == null) || ((ucUID.length != 4) && (ucUID.length != 7))) || ((ucKey == null) || (ucKey.length != 6))) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = (byte) 0xE2;
		com[1] = 4;

		byte[] cmdData = new byte[2 + ucUID.length + ucKey.length];
		cmdData[0] = ucBlock;

		int oset = appandFIXEDBuffer(cmdData, 1, ucUID);

		cmdData[oset] = ucKeyType;
		appandFIXEDBuffer(cmdData, oset + 1, ucKey);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 5000, 0);

		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return resp.getRespData()[0];
		}
		return -1;
	}

	public byte[] readBlock(byte ucBlock) throws SDKException, MifareDriverException {
		byte[] com = new byte[2];
		com[0] = (byte) 0xE2;
		com[1] = 5;

		byte[] cmdData = new byte[1];
		cmdData[0] = ucBlock;
		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);

		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			// A nonzero card result byte throws MifareDriverException before any block data is
			// read.
			if(mifareResponseCode != 0){
				throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
			}
			// The block is taken as a fixed 16 bytes starting just after the result byte at offset
			// 0.
			byte[] resultTemp = getFIXBuffer(resp.getRespData(), 16, 1).data;
			return resultTemp;
		}

		throw new SDKException(resp.getRespCode());
	}

	public void writeBlock(byte ucBlock, byte[] ucData) throws SDKException, MifareDriverException {
		// Blocks are written whole, so the data must be exactly 16 bytes, giving a 17-byte
		// parameter block once the block number is added.
		if ((ucData == null) || (ucData.length != 16)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = (byte) 0xE2;
		com[1] = 6;

		byte[] cmdData = new byte[1 + ucData.length];
		cmdData[0] = ucBlock;
		appandFIXEDBuffer(cmdData, 1, ucData);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
		}

		throw new SDKException(resp.getRespCode());
	}

	/**
	 * Sends the same 17-byte frame as writeBlock under sub-code 6, returning the first response
	 * byte, or -1 when the reply code is not OK.
	 */
	public byte tryWriteBlock(byte ucBlock, byte[] ucData) throws SDKException, MifareDriverException {
		if ((ucData == null) || (ucData.length != 16)) {
			throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
		}

		byte[] com = new byte[2];
		com[0] = (byte) 0xE2;
		com[1] = 6;

		byte[] cmdData = new byte[1 + ucData.length];
		cmdData[0] = ucBlock;
		appandFIXEDBuffer(cmdData, 1, ucData);

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			return resp.getRespData()[0];
		}
		return -1;
	}

	/**
	 * Sub-code 9; the bytes go on the wire as the destination block then the source block, the
	 * same order as the arguments.
	 */
	public void transferValue(byte ucDestinationBlock, byte ucSourceBlock) throws SDKException, MifareDriverException {
		byte[] com = new byte[2];
		com[0] = (byte) 0xE2;
		com[1] = 9;

		byte[] cmdData = new byte[2];
		cmdData[0] = ucDestinationBlock;
		cmdData[1] = ucSourceBlock;

		CommandResponse resp = TransferClient.getInstance().translate2(com, cmdData, 2000, 0);
		if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(resp.getRespCode())) {
			byte mifareResponseCode = resp.getRespData()[0];
			throw new MifareDriverException(StringUtil.byte2HexStr(new byte[]{mifareResponseCode}));
		}

		throw new SDKException(resp.getRespCode());
	}
}
