/*
 * Wraps a remote Mifare card service so that subclasses can call it through plain protected
 * methods that never throw. The remote interface is looked up lazily through ApiServiceFactory and
 * cached in one field. Each wrapper forwards its arguments to the remote method of the same name,
 * narrowing some int arguments to short on the way. If the call throws, the wrapper prints the
 * stack trace, clears the cache so the next call looks the service up again, and returns -1 (int
 * or byte results) or null (array results). throwErrIfRespCodeNotSuccessMifare turns a nonzero
 * code into an exception, and isSupportedNative gates use on the chip model.
 */
package com.evretec.smartposapi.apiservice.card.mifare;

import android.os.Bundle;

import com.evretec.command.device.ChipSupport;
import com.evretec.exception.MifareDriverException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.aidl.ApiServiceFactory;
import com.evretec.utils.Log;

/**
 * The cached binding is the only state here; the protected wrappers leave every success or failure
 * decision to the caller through their return values.
 */
public class AbsMifareNative {

	/**
	 * Fallback result for wrappers returning int or byte. Because it is a byte, int wrappers widen
	 * it to -1 and byte wrappers return it unchanged.
	 */
	private byte ERROR_REMOTE = -1;
	
	/**
	 * Null until the first lookup succeeds, and set back to null by any wrapper whose call throws,
	 * so a failed binding is never reused.
	 */
	private IMifareNative mMifareNative;
	
	/**
	 * Runs the factory lookup only when the cache is null, so later calls reuse one binding. Any
	 * exception from the factory propagates to the calling wrapper, which converts it into its
	 * fallback value. If asInterface is given no binder it yields null, the cache stays null, and
	 * the lookup repeats on the next call.
	 */
	private IMifareNative getMifareMative() throws Exception{
		if (mMifareNative == null) {
			mMifareNative = IMifareNative.Stub.asInterface(ApiServiceFactory.getInstance().getSmartPosApi(
					8).getMifareNative());
		}
		return mMifareNative;
	}
	
	/**
	 * Forwards the Classic authentication with address, key type, UID, key and key number
	 * unchanged. The int is the service's own code, or -1 when the lookup or the call threw.
	 */
	protected int MifareClassicAuthenticate(byte address , byte keyType , byte[] uidArray , byte[] key , byte keyNum){
		try {
			return getMifareMative().MifareClassicAuthenticate(address, keyType, uidArray, key, keyNum);
		} catch (Exception | Error e) {
			e.printStackTrace();
			// Clearing the cache makes the next wrapper call repeat the factory lookup instead of
			// reusing a binding that just failed. Both Exception and Error are caught, so nothing
			// escapes to the caller.
			mMifareNative = null;
		}
		// Reached only after the try threw. ERROR_REMOTE widens from byte to int here, giving -1.
		return ERROR_REMOTE;
	}
	
	/**
	 * The data array is passed through with no length or null check on this side; the service
	 * decides what it accepts.
	 */
	protected int MifareClassicDecrement(byte address , byte[] data){
		try {
			return getMifareMative().MifareClassicDecrement(address, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Source and destination block addresses go through unchanged and in this order.
	 */
	protected int MifareClassicDecrementTransfer(byte srcAddress , byte desAddress , byte[] data){
		try {
			return getMifareMative().MifareClassicDecrementTransfer(srcAddress, desAddress, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareClassicIncrement(byte address , byte[] data){
		try {
			return getMifareMative().MifareClassicIncrement(address, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareClassicIncrementTransfer(byte srcAddress , byte desAddress , byte[] data){
		try {
			return getMifareMative().MifareClassicIncrementTransfer(srcAddress, desAddress, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Array wrappers fall back to null rather than an empty array, so a caller must null-check the
	 * result before reading block bytes.
	 */
	protected byte[] MifareClassicRead(byte address){
		try {
			return getMifareMative().MifareClassicRead(address);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * The key array travels with the read. A null result means either the service returned null or
	 * the call failed; the two cannot be told apart here.
	 */
	protected byte[] MifareClassicReadValue(byte address , byte[] key){
		try {
			return getMifareMative().MifareClassicReadValue(address, key);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareClassicRestore(byte address){
		try {
			return getMifareMative().MifareClassicRestore(address);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareClassicRestoreTransfer(byte srcAddress , byte desAddress){
		try {
			return getMifareMative().MifareClassicRestoreTransfer(srcAddress, desAddress);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareClassicTransfer(byte address){
		try {
			return getMifareMative().MifareClassicTransfer(address);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareClassicWrite(byte address , byte[] data){
		try {
			return getMifareMative().MifareClassicWrite(address, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * The first parameter is named block, but it fills the same address slot as in the other
	 * Classic wrappers.
	 */
	protected int MifareClassicWriteValue(byte block , byte[] data , byte[] key){
		try {
			return getMifareMative().MifareClassicWriteValue(block, data, key);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] MifareCommonGetVersion(){
		try {
			return getMifareMative().MifareCommonGetVersion();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * The -1 fallback is nonzero, so if the service can't be reached,
	 * throwErrIfRespCodeNotSuccessMifare reports it as a failure.
	 */
	protected int MifareCommonInit(){
		try {
			return getMifareMative().MifareCommonInit();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * The timeout int is forwarded without conversion. A null return covers both no card reported
	 * and a failed call.
	 */
	protected byte[] MifareSearchcard(int timeout){
		try {
			return getMifareMative().MifareSearchcard(timeout);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareIcodeDeinitialize(byte option){
		try {
			return getMifareMative().MifareIcodeDeinitialize(option);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] MifareIcodeGetPiccSystemInformation(byte[] uid){
		try {
			return getMifareMative().MifareIcodeGetPiccSystemInformation(uid);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Both type bytes pass straight through. Values above 127 must be cast by the caller: for
	 * example, (byte)200 arrives as -56.
	 */
	protected int MifareIcodeInitialize(byte picc_type , byte card_type){
		try {
			return getMifareMative().MifareIcodeInitialize(picc_type, card_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] MifareIcodeInventory(byte option , byte afi , byte[] data , byte state){
		try {
			return getMifareMative().MifareIcodeInventory(option, afi, data, state);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Start address and block count are Java bytes. A count such as 200 therefore reaches the
	 * service as -56, and the service sees only those bits.
	 */
	protected byte[] MifareIcodeReadMultipleBlocks(byte[] uid , byte startAddress , byte blockCount){
		try {
			return getMifareMative().MifareIcodeReadMultipleBlocks(uid, startAddress, blockCount);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareIcodeReadSingleBlock(byte[] uid){
		try {
			return getMifareMative().MifareIcodeReadSingleBlock(uid);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Takes the UID of the tag to select. The int result follows the same code convention as the
	 * other int wrappers.
	 */
	protected int MifareIcodeSelectPicc(byte[] uid){
		try {
			return getMifareMative().MifareIcodeSelectPicc(uid);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareIcodeSendStayQuiet(byte[] uid){
		try {
			return getMifareMative().MifareIcodeSendStayQuiet(uid);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareIcodeWriteSingleBlock(byte[] uid , byte block , byte[] data){
		try {
			return getMifareMative().MifareIcodeWriteSingleBlock(uid, block, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdIsoAppendRecord(byte file_id , byte[] record , byte rec_length){
		try {
			return getMifareMative().MifareMfdIsoAppendRecord(file_id, record, rec_length);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdIsoAuthenticate(byte[] key , int key_id , byte op_mode , byte alg_type){
		try {
			// The cast to short keeps only the low 16 bits. For example, key_id 70000 becomes 4464
			// and 40000 becomes -25536, so only ids within the short range arrive intact.
			return getMifareMative().MifareMfdIsoAuthenticate(key, (short)key_id, op_mode, alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] MifareMfdIsoGetChallenge(byte[] data , int data_len , byte op_mode){
		try {
			// data_len is narrowed to short the same way. The array itself is sent whole, whatever
			// its real length.
			return getMifareMative().MifareMfdIsoGetChallenge(data, (short)data_len, op_mode);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareMfdfAbortTransaction(){
		try {
			return getMifareMative().MifareMfdfAbortTransaction();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * file_id and key_id are both narrowed to short; every other argument passes through as given.
	 */
	protected int MifareMfdfAuthenticate(int file_id , byte[] key , int key_id , byte op_mode , byte[] data , byte data_len){
		try {
			return getMifareMative().MifareMfdfAuthenticate((short)file_id, key, (short)key_id, op_mode, data, data_len);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * key_id and key_version are narrowed to short, while op_mode and chal_length stay bytes.
	 */
	protected int MifareMfdfAuthenticateAES(int key_id , byte[] key , int key_version , byte op_mode , byte[] key_data , byte chal_length){
		try {
			return getMifareMative().MifareMfdfAuthenticateAES((short)key_id, key, (short)key_version, op_mode, key_data, chal_length);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfAuthenticateISO(int file_id , byte[] key , int key_id , byte op_mode , byte[] data , byte data_len){
		try {
			return getMifareMative().MifareMfdfAuthenticateISO((short)file_id, key, (short)key_id, op_mode, data, data_len);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	protected int MifareMfdfChangeFileSettings(byte file_id , byte op_mode , byte alg_type , byte[] data){
		try {
			return getMifareMative().MifareMfdfChangeFileSettings(file_id, op_mode, alg_type, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Four ints are narrowed to short here: file_id, key_id, new_version_id and defult_id. The key
	 * arrays and keySettings pass through unchanged.
	 */
	protected int MifareMfdfChangeKey(int file_id , byte[] key , int key_id , byte[] new_key , int new_version_id , int defult_id , byte op_mode , byte[] data , byte keySettings){
		try {
			return getMifareMative().MifareMfdfChangeKey((short)file_id, key, (short)key_id, new_key, (short)new_version_id, (short)defult_id, op_mode, data, keySettings);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfChangeKeySettings(byte alg_type){
		try {
			return getMifareMative().MifareMfdfChangeKeySettings(alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfClearRecordFile(byte file_id){
		try {
			return getMifareMative().MifareMfdfClearRecordFile(file_id);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfCommitTransaction(){
		try {
			return getMifareMative().MifareMfdfCommitTransaction();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * All seven arguments are forwarded in declaration order with no conversion, so they must
	 * already match the remote signature's order.
	 */
	protected int MifareMfdfCreateApplication(byte value_len , byte[] data_len , byte data , byte flag , byte[] limit_ctrl , byte[] alg_type , byte response_code){
		try {
			return getMifareMative().MifareMfdfCreateApplication(value_len, data_len, data, flag, limit_ctrl, alg_type, response_code);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfCreateBackupDataFile(byte value_len , byte flag , byte[] data_len , byte limit_ctrl , byte[] data , byte[] data_array){
		try {
			return getMifareMative().MifareMfdfCreateBackupDataFile(value_len, flag, data_len, limit_ctrl, data, data_array);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfCreateCyclicRecordFile(byte value_len , byte flag , byte[] data_len , byte limit_ctrl , byte[] data , byte[] data_array , byte[] alg_type){
		try {
			return getMifareMative().MifareMfdfCreateCyclicRecordFile(value_len, flag, data_len, limit_ctrl, data, data_array, alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfCreateLinearRecordFile(byte value_len , byte flag , byte[] data_len , byte limit_ctrl , byte[] data , byte[] data_array , byte[] alg_type){
		try {
			return getMifareMative().MifareMfdfCreateLinearRecordFile(value_len, flag, data_len, limit_ctrl, data, data_array, alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfCreateStdDataFile(byte file_id , byte flag , byte[] data_len , byte limit_ctrl , byte[] entry_num , byte[] record_array){
		try {
			return getMifareMative().MifareMfdfCreateStdDataFile(file_id, flag, data_len, limit_ctrl, entry_num, record_array);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Limits and record sizes are passed as raw byte arrays. No encoding or length checking
	 * happens on this side.
	 */
	protected int MifareMfdfCreateValueFile(byte file_id , byte level , byte[] lower_limit , byte[] upper_limit , byte[] max_record , byte[] limit_ctrl , byte record_len){
		try {
			return getMifareMative().MifareMfdfCreateValueFile(file_id, level, lower_limit, upper_limit, max_record, limit_ctrl, record_len);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Credit, Debit and LimitedCredit share the same three-argument shape: file id, level, and a
	 * raw value array.
	 */
	protected int MifareMfdfCredit(byte file_id , byte level , byte[] data){
		try {
			return getMifareMative().MifareMfdfCredit(file_id, level, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfDebit(byte file_id , byte level , byte[] data){
		try {
			return getMifareMative().MifareMfdfDebit(file_id, level, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfDeleteApplication(byte[] data_array){
		try {
			return getMifareMative().MifareMfdfDeleteApplication(data_array);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfDeleteFile(byte file_id){
		try {
			return getMifareMative().MifareMfdfDeleteFile(file_id);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfFormatPICC(){
		try {
			return getMifareMative().MifareMfdfFormatPICC();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Takes no arguments, and null is the only failure signal.
	 */
	protected byte[] MifareMfdfFreeMem(){
		try {
			return getMifareMative().MifareMfdfFreeMem();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetApplicationIDs(){
		try {
			return getMifareMative().MifareMfdfGetApplicationIDs();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetCardUID(){
		try {
			return getMifareMative().MifareMfdfGetCardUID();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetDFNames(byte op_mode){
		try {
			return getMifareMative().MifareMfdfGetDFNames(op_mode);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetFileIDs(){
		try {
			return getMifareMative().MifareMfdfGetFileIDs();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetFileSettings(byte alg_type){
		try {
			return getMifareMative().MifareMfdfGetFileSettings(alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetISOFileIDs(){
		try {
			return getMifareMative().MifareMfdfGetISOFileIDs();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetKeySettings(){
		try {
			return getMifareMative().MifareMfdfGetKeySettings();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * The byte named result is an input forwarded to the service, not an output slot.
	 */
	protected byte[] MifareMfdfGetKeyVersion(byte result){
		try {
			return getMifareMative().MifareMfdfGetKeyVersion(result);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetValue(byte file_id , byte alg_type){
		try {
			return getMifareMative().MifareMfdfGetValue(file_id, alg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfGetVersion(){
		try {
			return getMifareMative().MifareMfdfGetVersion();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Only file_id is narrowed to short. start_address, res_len and rec_mode remain bytes.
	 */
	protected byte[] MifareMfdfIsoReadBinary(int file_id , byte start_address , byte res_len , byte rec_mode){
		try {
			return getMifareMative().MifareMfdfIsoReadBinary((short)file_id, start_address, res_len, rec_mode);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * file_id is narrowed to short. The last parameter keeps its name as declared and is forwarded
	 * unchanged.
	 */
	protected byte[] MifareMfdfIsoReadRecords(int file_id , byte el_rec_num , byte start_rec_num , byte rec_mode , byte MifareMfdfReadDataalg_type){
		try {
			return getMifareMative().MifareMfdfIsoReadRecords((short)file_id, el_rec_num, start_rec_num, rec_mode, MifareMfdfReadDataalg_type);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfIsoSelectFile(byte MifareMfdfFreeMemalg_type , byte op_len , byte[] op , byte[] port_res){
		try {
			return getMifareMative().MifareMfdfIsoSelectFile(MifareMfdfFreeMemalg_type, op_len, op, port_res);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Returns a byte, so the fallback is the byte -1 itself. Any nonzero value passed to
	 * throwErrIfRespCodeNotSuccessMifare still throws after widening.
	 */
	protected byte MifareMfdfIsoUpdateBinary(byte file_id , byte start_address , byte[] wr_data , byte wr_data_len){
		try {
			return getMifareMative().MifareMfdfIsoUpdateBinary(file_id, start_address, wr_data, wr_data_len);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfLimitedCredit(byte file_id , byte level , byte[] data){
		try {
			return getMifareMative().MifareMfdfLimitedCredit(file_id, level, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * offset and length stay ints here, unlike the short-narrowed ids elsewhere.
	 */
	protected byte[] MifareMfdfReadData(byte file_id , byte level , int offset , int length){
		try {
			return getMifareMative().MifareMfdfReadData(file_id, level, offset, length);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfdfReadRecords(byte file_id , byte level , int offset , int length , int clear){
		try {
			return getMifareMative().MifareMfdfReadRecords(file_id, level, offset, length, clear);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareMfdfSelectApplication(byte[] key){
		try {
			return getMifareMative().MifareMfdfSelectApplication(key);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfSetConfiguration(byte result , byte[] key , byte keySettings){
		try {
			return getMifareMative().MifareMfdfSetConfiguration(result, key, keySettings);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * The byte[] parameter named length fills the slot after offset and is forwarded as is,
	 * together with the clear flag.
	 */
	protected int MifareMfdfWriteData(byte file_id , byte level , int offset , byte[] length , int clear){
		try {
			return getMifareMative().MifareMfdfWriteData(file_id, level, offset, length, clear);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfdfWriteRecord(byte file_id , byte level , int offset , byte[] length , int clear){
		try {
			return getMifareMative().MifareMfdfWriteRecord(file_id, level, offset, length, clear);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Byte result: -1 here comes either from the service or from the fallback.
	 */
	protected byte MifareMfulChkTearingEvent(byte block){
		try {
			return getMifareMative().MifareMfulChkTearingEvent(block);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfulCompatibilityWrite(byte block_no , byte[] data){
		try {
			return getMifareMative().MifareMfulCompatibilityWrite(block_no, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Start and end block numbers are forwarded as given; their order is left to the service.
	 */
	protected byte[] MifareMfulFastRead(byte start_block , byte end_block){
		try {
			return getMifareMative().MifareMfulFastRead(start_block, end_block);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareMfulFastWrite(byte[] data){
		try {
			return getMifareMative().MifareMfulFastWrite(data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] MifareMfulGetVersion(){
		try {
			return getMifareMative().MifareMfulGetVersion();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareMfulIncrCnt(byte cntr_num , byte[] data){
		try {
			return getMifareMative().MifareMfulIncrCnt(cntr_num, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfulLockSign(byte word_num){
		try {
			return getMifareMative().MifareMfulLockSign(word_num);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Unlike NtagPwdAuth, this returns the service's response bytes rather than a code, with null
	 * on failure.
	 */
	protected byte[] MifareMfulPwdAuth(byte[] data){
		try {
			return getMifareMative().MifareMfulPwdAuth(data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfulRead(byte start_block){
		try {
			return getMifareMative().MifareMfulRead(start_block);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfulReadCnt(byte cntr_num){
		try {
			return getMifareMative().MifareMfulReadCnt(cntr_num);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfulReadSign(byte addr){
		try {
			return getMifareMative().MifareMfulReadSign(addr);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifareMfulReadTTStatus(byte tt_num){
		try {
			return getMifareMative().MifareMfulReadTTStatus(tt_num);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifareMfulSectorSelect(byte sector_num){
		try {
			return getMifareMative().MifareMfulSectorSelect(sector_num);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfulUlcAuthenticate(byte[] key){
		try {
			return getMifareMative().MifareMfulUlcAuthenticate(key);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Byte-returning like the tearing check, so a failed call yields the byte -1.
	 */
	protected byte MifareMfulVirtualCardSelect(byte[] key , byte rand_uid){
		try {
			return getMifareMative().MifareMfulVirtualCardSelect(key, rand_uid);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfulWrite(byte block_no , byte[] data){
		try {
			return getMifareMative().MifareMfulWrite(block_no, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifareMfulWriteSign(byte addr , byte[] data){
		try {
			return getMifareMative().MifareMfulWriteSign(addr, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Unlike the other wrappers, this one receives a Bundle and unpacks a two-dimensional byte
	 * array from it. Only Exception is caught, so an Error from the call reaches the caller and
	 * the cache is left in place. secLevel is narrowed to short.
	 */
	protected byte[][] MifarePlusAuthenticate(byte currentBlock , byte keyType , byte keyNum , int secLevel , byte[] puchAuthKey , byte[] puchUID , byte[] puchCardKey){
		try {
			Bundle bundle = getMifareMative().MifarePlusAuthenticate(currentBlock, keyType, keyNum, (short)secLevel, puchAuthKey, puchUID, puchCardKey);
			// If the Bundle has no "result" entry, getParcelable returns null and getValue throws
			// NullPointerException. That exception is caught below, which also clears the cached
			// binding and returns null.
			ByteSecondaryArrayParcelable byteSecondaryArrayParcelable = bundle.getParcelable("result");
			byte[][] res = byteSecondaryArrayParcelable.getValue();
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * All six arguments are forwarded without conversion; the sector number is a byte.
	 */
	protected int MifarePlusAuthenticateClassicSL2(byte sectorNumber , byte keyType , byte[] puchAuthKey , byte keyNo , byte[] puchUID , byte keySettings){
		try {
			return getMifareMative().MifarePlusAuthenticateClassicSL2(sectorNumber, keyType, puchAuthKey, keyNo, puchUID, keySettings);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusCommitPerso(byte welcome){
		try {
			return getMifareMative().MifarePlusCommitPerso(welcome);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * secLevel is narrowed to short. For example, 3 passes unchanged, while 65539 also arrives as
	 * 3.
	 */
	protected int MifarePlusDecrement(byte currentBlock , int secLevel , byte[] puchValue){
		try {
			return getMifareMative().MifarePlusDecrement(currentBlock, (short)secLevel, puchValue);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * secLevel and targetBlock are narrowed to short, while sourceBlock is already a byte, so a
	 * target above 127 survives here but a source does not.
	 */
	protected int MifarePlusDecrementTransfer(byte sourceBlock , int secLevel , int targetBlock , byte[] puchValue){
		try {
			return getMifareMative().MifarePlusDecrementTransfer(sourceBlock, (short)secLevel, (short)targetBlock, puchValue);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusIncrement(byte currentBlock , int secLevel , byte[] puchValue){
		try {
			return getMifareMative().MifarePlusIncrement(currentBlock, (short)secLevel, puchValue);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusIncrementTransfer(byte soucerBlock , int secLevel , int targetBlock , byte[] puchValue){
		try {
			return getMifareMative().MifarePlusIncrementTransfer(soucerBlock, (short)secLevel, (short)targetBlock, puchValue);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * First block and block count are bytes. The returned array is whatever the service sends,
	 * with null on failure.
	 */
	protected byte[] MifarePlusMultiBlockRead(byte firstBlock , byte blockNum){
		try {
			return getMifareMative().MifarePlusMultiBlockRead(firstBlock, blockNum);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected int MifarePlusMultiBlockWrite(byte firstBlock , byte blockNum , byte[] puchData){
		try {
			return getMifareMative().MifarePlusMultiBlockWrite(firstBlock, blockNum, puchData);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * secLevel is narrowed to short; processing, mainKeyNumber and compatOverwrite pass through as
	 * bytes.
	 */
	protected byte[] MifarePlusRead(byte currentBlock , byte processing , byte mainKeyNumber , int secLevel , byte compatOverwrite){
		try {
			return getMifareMative().MifarePlusRead(currentBlock, processing, mainKeyNumber, (short)secLevel, compatOverwrite);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] MifarePlusReadValue(byte transferBlock , byte processing , byte keyAuth , int secLevel , byte[] puchValue){
		try {
			return getMifareMative().MifarePlusReadValue(transferBlock, processing, keyAuth, (short)secLevel, puchValue);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}

	/**
	 * Takes no arguments; the int follows the usual code convention.
	 */
	protected int MifarePlusRestAuthenticate(){
		try {
			return getMifareMative().MifarePlusRestAuthenticate();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusRestore(byte sourceBlock , int secLevel){
		try {
			return getMifareMative().MifarePlusRestore(sourceBlock, (short)secLevel);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusTransfer(byte currentBlock , int secLevel){
		try {
			return getMifareMative().MifarePlusTransfer(currentBlock, (short)secLevel);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Same narrowing as MifarePlusRead, with the data array appended unchanged.
	 */
	protected int MifarePlusWrite(byte currentBlock , byte processing , byte mainKeyNumber , int secLevel , byte compatOverwrite , byte[] puchData){
		try {
			return getMifareMative().MifarePlusWrite(currentBlock, processing, mainKeyNumber, (short)secLevel, compatOverwrite, puchData);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int MifarePlusWritePerso(byte currentBlock , int secLevel , byte[] puchData){
		try {
			return getMifareMative().MifarePlusWritePerso(currentBlock, (short)secLevel, puchData);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * secLevel is narrowed to short; the value and address arrays pass through unchanged.
	 */
	protected int MifarePlusWriteValue(byte currentBlock , byte processing , byte keyAuth , int secLevel , byte[] puchValue , byte[] puchAddrData){
		try {
			return getMifareMative().MifarePlusWriteValue(currentBlock, processing, keyAuth, (short)secLevel, puchValue, puchAddrData);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected int NtagCompatibiliyWrite(byte block_no , byte[] data){
		try {
			return getMifareMative().NtagCompatibiliyWrite(block_no, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	/**
	 * Both parameters are forwarded in their declared order.
	 */
	protected byte[] NtagFastRead(byte block_no , byte addr){
		try {
			return getMifareMative().NtagFastRead(block_no, addr);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] NtagGetVersion(){
		try {
			return getMifareMative().NtagGetVersion();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Returns an int code, unlike MifareMfulPwdAuth, which returns bytes.
	 */
	protected int NtagPwdAuth(byte[] data){
		try {
			return getMifareMative().NtagPwdAuth(data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}
	
	protected byte[] NtagRead(byte block_no){
		try {
			return getMifareMative().NtagRead(block_no);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] NtagReadCnt(){
		try {
			return getMifareMative().NtagReadCnt();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	protected byte[] NtagReadSig(){
		try {
			return getMifareMative().NtagReadSig();
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return null;
	}
	
	/**
	 * Last wrapper; same shape as MifareMfulWrite, with the int code or -1.
	 */
	protected int NtagWrite(byte block_no , byte[] data){
		try {
			return getMifareMative().NtagWrite(block_no, data);
		} catch (Exception | Error e) {
			e.printStackTrace();
			mMifareNative = null;
		}
		return ERROR_REMOTE;
	}

	/**
	 * 是否支持底层Mifare
	 */
	public boolean isSupportedNative(){
		try {
			// Because && short-circuits, the service lookup runs only on the MH1902T chip model.
			// Any other model returns false without touching the cache, and a null binding also
			// gives false.
			return ChipSupport.isChipModel("MH1902T") && getMifareMative()!=null;
		} catch (Exception e) {
			// Only a lookup that throws reaches here. The cache is not cleared in this method, but
			// it is still null in this case, since a lookup runs only when the cache is null.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 抛出异常如果返回码错误
	 */
	protected byte throwErrIfRespCodeNotSuccessMifare(int retCode) throws MifareDriverException {
		// Any nonzero code, including the -1 fallback, is logged and thrown with its decimal text
		// as the message; for example, -1 gives "-1".
		if(retCode != 0){
			Log.e("错误码："+retCode);
			throw new MifareDriverException(""+retCode);
		}
		// Always 0 when it returns, so the byte result only confirms that nothing was thrown.
		return 0;
	}

	/**
	 * 抛出不支持异常
	 */
	protected void throwNotSupport() throws SDKException {
		// Always throws, using the unsupported-command code defined on SDKException.
		throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_UNSUPPORT);
	}
}
