/*
 * Plain stand-in for the outside chat and sign-in service library, which is not rebuilt here.
 */
package com.easemob;

/**
 * Result callback of a chat service call.
 */
public interface EMCallBack {

	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
