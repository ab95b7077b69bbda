/* Part of the QQ share SDK stand-in (see Tencent). */
package com.tencent.tauth;

/**
 * Stand-in for the Tencent Open SDK (QQ share) callback interface, which can't be had here.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
