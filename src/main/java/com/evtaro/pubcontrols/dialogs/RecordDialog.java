/*
 * A title-less dialog built from the record layout, whose two buttons take listeners from the
 * caller; the setters depend on the constructor having set the content view, since findViewById
 * searches that layout.
 */
package com.evtaro.pubcontrols.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.evtaro.pubcontrols.R;

/**
 * 录音对话框：完成 与 取消 两个按钮
 */
public class RecordDialog extends Dialog {

	public RecordDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lib_dialog_record);
	}

	public static RecordDialog createDialog(Context context) {
		return new RecordDialog(context);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		findViewById(R.id.lib_record_positive).setOnClickListener(listener);
	}

	public void setNegativeButton(View.OnClickListener listener) {
		findViewById(R.id.lib_record_negative).setOnClickListener(listener);
	}
}
