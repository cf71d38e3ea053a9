/*
 * Shows the set_yhxy layout and closes itself when the set2 image is tapped, returning to the
 * screen that opened it.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import net.bravoria.R;

public class set_yhxyActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_yhxy);
		ImageView iv=(ImageView) findViewById(R.id.set2);
		
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				set_yhxyActivity.this.finish();
			}
		});
	}
}
