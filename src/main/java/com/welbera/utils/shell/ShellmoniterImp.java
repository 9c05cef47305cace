/*
 * Implements Shellmoniter by passing single commands or command batches to ShellUtil.execCommand
 * and returning its result code.
 */
package com.welbera.utils.shell;

/**
 * command执行器
 */
public class ShellmoniterImp implements Shellmoniter{
	
	public int excuteCmd(String cmd) throws Exception {
		String cmdstring = cmd;
		ShellUtil.CommandResult mResult = ShellUtil.execCommand(cmdstring, false, false);
		return mResult.result;
	}
	
	public ShellUtil.CommandResult excuteCmdRetCommandResult(String cmd) throws Exception {
		String cmdstring = cmd;
		// Makes the same call as excuteCmd but with the last flag set to true, and returns the
		// whole CommandResult instead of just its code.
		ShellUtil.CommandResult mResult = ShellUtil.execCommand(cmdstring, false, true);
		return mResult;
	}

	/**
	 * 批量执行命令
	 * @param cmds   命令集
	 * @return  执行结果
	 */
	public int excuteCmd(String[] cmds) throws Exception {
		ShellUtil.CommandResult mResult = ShellUtil.execCommand(cmds, false, false);
		return mResult.result;
	}

}
