/*
 * Balance fields parsed from the server reply; TXTask.doGetBalance sets ret to 0.
 */
package com.bribenex.sdk.utils;

public class TXBalance {
	public Integer ret;
	public Integer balance;
	public Integer gen_balance;
	public Integer first_save;
	public Integer save_amt;
	public Integer gen_expire;
}
