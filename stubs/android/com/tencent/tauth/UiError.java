/* Part of the QQ share SDK stand-in (see Tencent). */
package com.tencent.tauth;

/**
 * Stand-in for the Tencent Open SDK (QQ share) error object, which can't be had here.
 */
public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
