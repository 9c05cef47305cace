/*
 * Holds two balance-and-code pairs as raw bytes; ClssKernelGetBanlanceEx and
 * ClssKernelUnionOfflineBalance in ClssKernelApi return this type. Arrays are stored and returned
 * by reference, so a caller who changes a returned array also changes this object.
 */
package com.lordador.clsskernel;

public class ClssOfflineBalance {
	private byte[] balance = null;
	private byte[] code = null;
	private byte[] balance_2nd  = null;
	private byte[] code_2nd  = null;

	public ClssOfflineBalance( byte[] balance, byte[] code ,byte[] balance_2nd,byte[] code_2nd) {
		this.balance = balance;
		this.code = code;
		this.balance_2nd = balance_2nd;
		this.code_2nd = code_2nd;
	}
	public byte[] getBalance() {
		return balance;
	}
	public byte[] getBalance_2nd() {
		return balance_2nd;
	}
	public byte[] getCode() {
		return code;
	}
	public byte[] getCode_2nd() {
		return code_2nd;
	}
	public void setBalance(byte[] balance) {
		this.balance = balance;
	}
	public void setBalance_2nd(byte[] balance_2nd) {
		this.balance_2nd = balance_2nd;
	}
	public void setCode(byte[] code) {
		this.code = code;
	}
	public void setCode_2nd(byte[] code_2nd) {
		this.code_2nd = code_2nd;
	}
}
