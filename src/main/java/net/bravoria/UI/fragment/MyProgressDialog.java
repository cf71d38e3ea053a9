package net.bravoria.UI.fragment;

import android.app.Dialog;
import android.content.Context;

import net.bravoria.R;

/**
 * 加载中的对话框
 */
public class MyProgressDialog extends Dialog {
	public MyProgressDialog(Context context) {
		this(context, R.style.dialog);
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.myprogress);
	}
}
