/*
 * Shows the yichengactivity layout and closes itself when its ycbnt view is tapped.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.bravoria.R;

public class YiChengActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yichengactivity);
		// This lookup only works after setContentView, because the layout must already be inflated
		// for ycbnt to be found.
		TextView tvbnt = (TextView) findViewById(R.id.ycbnt);
		tvbnt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ends this activity.
				finish();
			}
		});
	}

}
