/*
 * Callback that MyDialog.showEditTextDialog calls with its EditText when 确定 is pressed.
 */
package com.old.tools;

import android.widget.EditText;

public interface EditTextListener {
	void EditTextDialogClick(EditText editText);
}
