package com.alsalin.sdkbase;

/**
 * A provider of both account and pay, built from the account_pay_sdks array.
 */
public interface IAccountPayFunc extends ISDKFunc, IPayFunc {
}
