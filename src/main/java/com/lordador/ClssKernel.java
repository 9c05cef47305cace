/*
 * Wraps the singleton ClssKernelApi for contactless card transactions. File-backed parameter
 * stores (AIDs, CAPKs, CRL, card blocklist, DRL) are written, read and cleared by file name, while
 * transaction calls run against a native context held in this object. An init overload must
 * succeed before startFlow, preProcess, onlinePostProcessing, issuerUpdateProcessing or the data
 * getters do real work; without a context they return null, false or a result carrying -200000.
 * startFlow drives the card through the current Reader and, when a callback is set, asks it to
 * confirm the extracted card number and to collect a PIN; deinit releases the context.
 */
package com.lordador;

import android.util.Log;

import com.lordador.callback.Reader;
import com.lordador.clsskernel.ClssCRLData;
import com.lordador.clsskernel.ClssCapk;
import com.lordador.clsskernel.ClssCardBlkData;
import com.lordador.clsskernel.ClssConfig;
import com.lordador.clsskernel.ClssDRLData;
import com.lordador.clsskernel.ClssKernelApi;
import com.lordador.clsskernel.ClssKernelContext;
import com.lordador.clsskernel.ClssKernelResult;
import com.lordador.clsskernel.ClssOfflineBalance;
import com.lordador.clsskernel.ClssProcessTypeInfo;
import com.lordador.clsskernel.ClssRupayServiceCombi;
import com.lordador.clsskernel.ClssRupayServiceReleatedData;
import com.lordador.clsskernel.ClssTermParam;
import com.lordador.clsskernel.ClssTransHistoryParam;
import com.lordador.clsskernel.ClssTransParam;
import com.lordador.implement.ClssJCBTornRecordStorage;
import com.lordador.implement.ClssPaypassTornRecordStorage;
import com.lordador.implement.RfReader;
import com.lordador.tlv.TagList;
import com.evretec.utils.HexDump;

public class ClssKernel{

	/**
	 * Used only for the compile-time log written at the end of every startFlow call.
	 */
	private static String TAG = "SmartKernel";

	/**
	 * Native handle returned by ClssKernelInit or ClssKernelInitEx; null means never initialised
	 * or already released, and each transaction method checks it before calling the native layer.
	 */
	private ClssKernelContext context = null;
	/**
	 * Set by the init overloads that take a callback and reset to null by those that don't;
	 * startFlow skips card-number confirmation and PIN collection while it is null.
	 */
	private ClssKernelCallback callback = null;
	/**
	 * Defaults to the RfReader singleton; every call that talks to the card passes whichever
	 * reader is current at that moment, so setReader affects later calls only.
	 */
	private Reader reader = RfReader.getInstance();
	/**
	 * Shared history object; startFlow attaches both torn-record stores to it and hands it to the
	 * context before each activation.
	 */
	private ClssTransHistoryParam historyParam = ClssTransHistoryParam.getInstance();

	@Deprecated
	public int addAID(String aidFileName, ClssConfig clssConfig){
		return ClssKernelApi.getInstance().AidWrite(aidFileName, clssConfig);
	}

	/**
	 * The byte-array and string overloads pass the same file name and data straight to AidWrite
	 * and return its native status unchanged.
	 */
	public int addAID(String aidFileName, byte[] clssConfig){
		return ClssKernelApi.getInstance().AidWrite(aidFileName, clssConfig);
	}

	public int addAID(String aidFileName, String clssConfig){
		return ClssKernelApi.getInstance().AidWrite(aidFileName, clssConfig);
	}

	@Deprecated
	public int addCAPK(String capkFileName, ClssCapk capk){
		return ClssKernelApi.getInstance().CapkWrite(capkFileName, capk);
	}

	public int addCAPK(String capkFileName, byte[] capk){
		return ClssKernelApi.getInstance().CapkWrite(capkFileName, capk);
	}

	public int addCAPK(String capkFileName, String capk){
		return ClssKernelApi.getInstance().CapkWrite(capkFileName, capk);
	}

	public int addCRL(String crlFileName, ClssCRLData crlData){
		return ClssKernelApi.getInstance().CRLWrite(crlFileName, crlData);
	}

	/**
	 * @param blkFileName : the file name or file path
	 * @param cardBlkData : data
     * @return 0 : success
	 */
	public int addCardBlk(String blkFileName, ClssCardBlkData cardBlkData) {
		return ClssKernelApi.getInstance().CardBlkWrite(blkFileName, cardBlkData);
	}

	public int addDrl(String drlFileName, ClssDRLData drlData){
		return ClssKernelApi.getInstance().DRLWrite(drlFileName, drlData);
	}

	/**
	 * @param aidFileName : the file name or file path
	 * @return 0 : success
	 *         != 0 : Fail
     */
	public int clearAIDs(String aidFileName){
		// Clearing works on the named file alone and does not touch any context already built from
		// it by init.
		return ClssKernelApi.getInstance().AidClear(aidFileName);
	}

	public int clearCAPKs(String capkFileName){
		return ClssKernelApi.getInstance().CapkClear(capkFileName);
	}

	public int clearCRL(String crlFileName){
		return ClssKernelApi.getInstance().CRLClear(crlFileName);
	}

	/**
	 * @param blkFileName : the file name or file path
     * @return : 0 : success
     *         != 0 : Fail
     */
	public int clearCardBlk(String blkFileName) {
		return ClssKernelApi.getInstance().CardBlkClear(blkFileName);
	}

	public int clearDrl(String drlFileName){
		return ClssKernelApi.getInstance().DRLClear(drlFileName);
	}

	public void clearTornRecord(){
		// These are the same store instances that startFlow registers on historyParam, so both
		// record kinds are cleared together.
		ClssPaypassTornRecordStorage.getInstance().clearAll();
		ClssJCBTornRecordStorage.getInstance().clearAll();
	}

	public void debugLogSwitch(boolean val){
		// The native switch takes an int, so true becomes 1 and false becomes 0.
		ClssKernelApi.getInstance().ClssKernelLogSwitch(val ? 1 : 0);
	}

	public void deinit(){
		// A call before init, or a second deinit, returns here without touching the native layer.
		if(context == null){
			return;
		}

		ClssKernelApi.getInstance().ClssKernelDeinit(context);
		// Nulling the handle sends later transaction calls down their not-initialised path instead
		// of reusing a released context.
		context = null;
	}

	public int delAID(String aidFileName, byte[] aid, int kernelId){
		return ClssKernelApi.getInstance().AidDelete(aidFileName, aid, kernelId);
	}

	public int delCAPK(String capkFileName, byte[] ridData, int capkIndex){
		return ClssKernelApi.getInstance().CapkDelete(capkFileName, ridData, capkIndex);
	}

	public String getAllModuleCompileTime(){
		StringBuilder Info = new StringBuilder();
		Info.append("SmartKernel jar ( Jan 28 2021 08:59:58 )\r\n");
		// The native module's own compile-time text follows the fixed jar line, each ending in
		// CRLF.
		Info.append(ClssKernelApi.getInstance().ClssKernelMouleCompileTime() + "\r\n");
		return Info.toString();
	}

	public byte[] getCardData(int tag){
		if(context == null){
			return null;
		}

		// Reads through the current reader, unlike getKernelData, which only queries the context.
		return ClssKernelApi.getInstance().ClssGetCardData(context, reader, tag);
	}


	public String getChangeLog(){
		StringBuilder versionString = new StringBuilder("SmartKernel JAR Change Log:\r\n");
		versionString.append("[SmartKernel JAR Version:3.00 Release]\r\n");
		versionString.append("1.Add jcb\r\n");
		versionString.append("[SmartKernel JAR Version:2.00 Release]\r\n");
		versionString.append("1.Add discover\r\n");
		versionString.append("[SmartKernel JAR Version:1.00 Release]\r\n");
		versionString.append("1.The first version.\r\n");

		// The native change log is appended after the fixed jar entries.
		return versionString.append(ClssKernelApi.getInstance().ClssKernelGetChangeLog()).toString();
	}

	public byte[] getKernelData(int[] tag){
		if(context == null){
			return null;
		}

		return ClssKernelApi.getInstance().ClssGetKernelData(context, tag);
	}

	public byte[] getKernelData(byte[] tag){
		if(context == null){
			return null;
		}
		// The byte form is parsed by TagList into the int tag list taken by the other overload, so
		// both end in the same ClssGetKernelData call.
		TagList tagList = new TagList();
		tagList.parse(tag);

		return ClssKernelApi.getInstance().ClssGetKernelData(context, tagList.getTagList());
	}

	public String getKernelVersionInfo(int kernelId){
		return ClssKernelApi.getInstance().ClssKernelModuleVersion(kernelId);
	}

	public ClssProcessTypeInfo getProcessTypeInfo(){
		if(context == null){
			return null;
		}

		return ClssKernelApi.getInstance().ClssGetProcessType(context);
	}

	public ClssRupayServiceReleatedData getRupayServiceReleatedData(String aidFileName, ClssRupayServiceCombi combi){
		return ClssKernelApi.getInstance().ClssKernelRupayServiceReleatedData(aidFileName, reader, combi);
	}

	public ClssRupayServiceReleatedData getRupayServiceReleatedData(byte[][] aidList, ClssRupayServiceCombi combi){
		// Same lookup as the file-based overload but with the AIDs supplied in memory; neither
		// needs an initialised context.
		return ClssKernelApi.getInstance().ClssKernelRupayServiceReleatedDataEx(aidList, reader, combi);
	}

	/**
	 * Needs only the reader, not the context, so it works before init.
	 */
	public ClssOfflineBalance getUnionBalance(int number){
		return ClssKernelApi.getInstance().ClssKernelUnionOfflineBalance(reader, number);
	}

	public byte[][] getUnionOfflineLog(int logType){
		return ClssKernelApi.getInstance().ClssKernelUnionOfflineLog(reader, logType);
	}

	public String getVersionInfo(){
		return "SmartKernel JAR Version:3.00 Release | " + ClssKernelApi.getInstance().ClssKernelVersion();
	}

	public boolean init(String aidFileName, String capkFileName, String crlFileName, String caBlkFileName, ClssKernelCallback callback)
	{
		// Any earlier context is released first, so one instance holds at most one native context;
		// if the new init fails the field stays null rather than keeping the old one.
		if(context != null)
		{
			ClssKernelApi.getInstance().ClssKernelDeinit(context);
			context = null;
		}

		context = ClssKernelApi.getInstance().ClssKernelInit(aidFileName, capkFileName, crlFileName, caBlkFileName);
		this.callback = callback;

		// False only when the native init returned null; the callback is stored either way.
		return context != null;
	}

	public boolean init(byte[][] aidlist, String capkFileName, String crlFileName, String caBlkFileName, ClssKernelCallback callback){
		if(context != null)
		{
			ClssKernelApi.getInstance().ClssKernelDeinit(context);
			context = null;
		}

		context = ClssKernelApi.getInstance().ClssKernelInitEx(aidlist, capkFileName, crlFileName, caBlkFileName);
		this.callback = callback;

		return context != null;
	}

	public boolean init(String aidFileName, String capkFileName, String crlFileName, String caBlkFileName) {
		if(context != null)
		{
			ClssKernelApi.getInstance().ClssKernelDeinit(context);
			context = null;
		}

		context = ClssKernelApi.getInstance().ClssKernelInit(aidFileName, capkFileName, crlFileName, caBlkFileName);
		// Clearing here stops a callback kept from an earlier init from being invoked by later
		// startFlow calls.
		callback = null;

		return context != null;
	}

	public boolean init(byte[][] aidlist, String capkFileName, String crlFileName, String caBlkFileName) {
		if(context != null)
		{
			ClssKernelApi.getInstance().ClssKernelDeinit(context);
			context = null;
		}

		context = ClssKernelApi.getInstance().ClssKernelInitEx(aidlist, capkFileName, crlFileName, caBlkFileName);
		callback = null;

		return context != null;
	}

	public ClssKernelResult issuerUpdateProcessing(){
		if(context == null){
			// Same result startFlow, preProcess and onlinePostProcessing give when no context
			// exists.
			return new ClssKernelResult(0, -200000, 0);
		}

		return ClssKernelApi.getInstance().ClssKernelIusserUpdateProcessing(context, reader);
	}

	public ClssKernelResult onlinePostProcessing(int result, byte[] signalscripts){
		if(context == null){
			return new ClssKernelResult(0, -200000, 0);
		}

		// Passes result and signalscripts to ClssKernelContinue, the same native call startFlow
		// makes with 0 and null after activation returns 10.
		return ClssKernelApi.getInstance().ClssKernelContinue(context, result, signalscripts, reader);
	}

	public ClssKernelResult preProcess(ClssTransParam clssTransParam){
		if(context == null){
			return new ClssKernelResult(0, -200000, 0);
		}

		return ClssKernelApi.getInstance().ClssKernelPreProcess(context, clssTransParam);
	}

	@Deprecated
	public ClssConfig readAID(String aidFileName, int kernalid, byte[] index){
		return ClssKernelApi.getInstance().AidRead(aidFileName, kernalid, index);
	}

	@Deprecated
	public byte[] readAIDByteArray(String aidFileName, int kernalid, byte[] index){
		return ClssKernelApi.getInstance().AidReadPacketByteArray(aidFileName, kernalid, index);
	}

	@Deprecated
	public String readAIDString(String aidFileName, int kernalid, byte[] index){
		return ClssKernelApi.getInstance().AidReadPacketString(aidFileName, kernalid, index);
	}

	public String[] readAIDStringAll(String aidFileName){
		return ClssKernelApi.getInstance().AidReadPacketStringAll(aidFileName);
	}

	@Deprecated
	public ClssCapk readCAPK(String capkFileName, byte[] ridData, int index){
		return ClssKernelApi.getInstance().CapkRead(capkFileName, ridData, index);
	}

	@Deprecated
	public byte[] readCAPKByteArray(String capkFileName, byte[] ridData, int index){
		return ClssKernelApi.getInstance().CapkReadPackByteArray(capkFileName, ridData, index);
	}

	@Deprecated
	public String readCAPKString(String capkFileName, byte[] ridData, int index){
		return ClssKernelApi.getInstance().CapkReadPackString(capkFileName, ridData, index);
	}

	public String[] readCAPKStringAll(String capkFileName){
		return ClssKernelApi.getInstance().CapkReadPacketStringAll(capkFileName);
	}

	public ClssCRLData[] readCRL(String crlFileName){
		return ClssKernelApi.getInstance().CRLRead(crlFileName);
	}

	public ClssCardBlkData[] readCardBlk(String blkFileName) {
		return ClssKernelApi.getInstance().CardBlkRead(blkFileName);
	}

	public ClssDRLData[] readDrl(String drlFileName){
		return ClssKernelApi.getInstance().DRLRead(drlFileName);
	}

	public boolean registKernelAID(byte[] aid, int kernelId){
		if(context == null){
			return false;
		}

		return ClssKernelApi.getInstance().ClssKernelRegistKernelAID(context, aid, kernelId);
	}

	public boolean setDrlFile(String drlFileName){
		if(context == null){
			return false;
		}

		// The native call returns 0 on success; any other code becomes false.
		return ClssKernelApi.getInstance().ClssKernelSetDrlFile(context, drlFileName) == 0;
	}

	public void setReader(Reader reader){
		this.reader = reader;
	}

	public ClssKernelResult startFlow(ClssTermParam clssTermParam, ClssTransParam clssTransParam){
		// These are registered before the context check, so even a call with no context leaves the
		// torn stores attached to the shared history object.
		historyParam.setPaypassTornCallback(ClssPaypassTornRecordStorage.getInstance());
		historyParam.setJCBTornCallback(ClssJCBTornRecordStorage.getInstance());
		if(context == null){
			return new ClssKernelResult(0, -200000, 0);
		}else{
			// The context receives the same trans and history objects that ClssKernelActive is
			// given.
			context.setTransParam(clssTransParam);
			context.setHistoryParam(historyParam);
		}

		ClssKernelResult kernelResult = ClssKernelApi.getInstance().ClssKernelActive(context, clssTermParam, clssTransParam, historyParam, reader);
		//Return code 10: continue the kernel flow
		if(kernelResult != null && kernelResult.getRetCode() == 10){
			// Only one continuation is made; whatever it returns, including another 10, goes
			// through the checks below.
			kernelResult = ClssKernelApi.getInstance().ClssKernelContinue(context, 0, null, reader);
		}

		Log.i(TAG, getAllModuleCompileTime());

		if(kernelResult == null){
			// A null from either native call is reported with the same -200000 code as a missing
			// context.
			return new ClssKernelResult(0, -200000, 0);
		}

		// Card-number extraction runs only for return codes 1 and 3; PIN handling below runs only
		// for 3.
		if(kernelResult.getRetCode() == 1
				|| kernelResult.getRetCode() == 3){
			StringBuffer panBuffer = new StringBuffer();
			//Get the pan(byte array)
			byte[] pan = getKernelData(new int[]{90});
			if(pan == null){
				// Falls back to the second tag only when the first yields nothing.
				pan = getKernelData(new int[]{87});
			}
			String panStr = null;
			if(pan != null){
				// The first two bytes of the returned data are dropped before hex conversion.
				panStr = HexDump.toHexString(pan, 2, pan.length - 2);
			}else{
				ClssProcessTypeInfo processTypeInfo = ClssKernelApi.getInstance().ClssGetProcessType(context);
				// The third source is tried only for process type 1 with kernel ID 2, and three
				// leading bytes are dropped from it.
				if(processTypeInfo != null
						&& processTypeInfo.getProcessType() == 1
						&& processTypeInfo.getKernelID() == 2){
					pan = getKernelData(new int[]{0x9F6B});
					if(pan != null){
						panStr = HexDump.toHexString(pan, 3, pan.length - 3);
					}
				}
			}

			if(panStr != null){
				// Copies hex characters up to the first 'F' or 'D': "1234D5678" gives "1234",
				// "12345F" gives "12345"; a string starting with either leaves the buffer empty,
				// so no confirmation is asked.
				for(int i = 0; i < panStr.length(); i++){
					if(panStr.charAt(i) == 'F'
							|| panStr.charAt(i) == 'D'){
						break;
					}
					panBuffer.append(panStr.charAt(i));
				}
			}
			if(panBuffer.toString().length() > 0){
				if(callback != null){
					int pan_confirm_result = callback.panConfirm(panBuffer.toString());
					if(pan_confirm_result != 0){
						// A nonzero confirmation ends the flow: -7 yields codes 101 and -90032,
						// any other value such as -1 yields 102 and -90043, each with 0 as the
						// third field.
						return new ClssKernelResult(pan_confirm_result != -7 ? 102 :101, pan_confirm_result != -7 ? -90043 :-90032, 0);
					}
				}
			}
		}

		//Handle pin process
		if(kernelResult.getRetCode() == 3
				&& kernelResult.getCvm() == 1){
			if(callback != null){
				int getPin_result = callback.getPIN();
				if(getPin_result != 0){
					return new ClssKernelResult(getPin_result !=  -7 ? 102 : 101, getPin_result !=  -7 ? -90043 : -90032, 0);
				}
			}
		}

		// Otherwise the kernel's result is returned unchanged, which is also the case whenever no
		// callback is set.
		return kernelResult;
	}

}
