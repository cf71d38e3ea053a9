package net.bravoria.UI.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import net.bravoria.R;

/**
 * 关于志愿者：志愿者计划的说明
 */
public class About_volActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_vol);
		findViewById(R.id.abimg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {// 返回
				finish();
			}
		});
	}
}
