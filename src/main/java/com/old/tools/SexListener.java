/*
 * Callback that MyDialog.showSexDialog calls with the chosen item, "男" or "女".
 */
package com.old.tools;

public interface SexListener {
	void setSexListener(String sex);
}
