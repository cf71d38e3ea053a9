/*
 * Shows the yichangactivity error screen that network and storage failures elsewhere start;
 * tapping the ycbnt text finishes it.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.bravoria.R;

public class YiChangActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yichangactivity);
		TextView tvbnt=(TextView)findViewById(R.id.ycbnt);
		tvbnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
