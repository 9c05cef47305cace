/*
 * Carries kernel state between ClssKernelApi calls: ClssKernelInit returns one, and the
 * transaction calls take it as their first argument. The constructor fills only clssKernelAddr, so
 * aidMemCfgAddr and both parameter objects stay null until they are set. Every accessor passes
 * references without copying.
 */
package com.lordador.clsskernel;

public class ClssKernelContext {

	private byte[] aidMemCfgAddr;
	private byte[] clssKernelAddr;
	private ClssTransParam transParam = null;
	private ClssTransHistoryParam	historyParam = null;

	public ClssKernelContext(byte[] init) {
		this.clssKernelAddr = init;
	}

	public byte[] getAidMemCfgAddr()
	{
		return this.aidMemCfgAddr;
	}

	public byte[] getClssKernelAddr()
	{
		return this.clssKernelAddr;
	}

	public ClssTransHistoryParam getHistoryParam()
	{
		return this.historyParam;
	}

	public ClssTransParam getTransParam()
	{
		return this.transParam;
	}

	public void setAidMemCfgAddr( byte[] aidMemCfgAddr )
	{
		this.aidMemCfgAddr = aidMemCfgAddr;
	}

	public void setClssKernelAddr( byte[] clssKernelAddr )
	{
		this.clssKernelAddr = clssKernelAddr;
	}

	public void setHistoryParam( ClssTransHistoryParam historyParam )
	{
		this.historyParam = historyParam;
	}

	public void setTransParam( ClssTransParam transParam )
	{
		this.transParam = transParam;
	}
}
