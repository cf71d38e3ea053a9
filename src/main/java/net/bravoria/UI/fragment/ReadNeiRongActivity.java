/*
 * Shows a detail screen where tapping either of two texts toggles it between one ellipsized line
 * and its full text, hiding or showing a companion view. The image button closes the screen.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.bravoria.R;

public class ReadNeiRongActivity extends Activity {

	/**
	 * Shared by both text listeners, so a click on one flips the state the other starts from.
	 * After nrtv1 is expanded, a click on nrtv2 takes the else branch, setting it to one
	 * ellipsized line and showing txt2.
	 */
	private	Boolean flag = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.readneirong);
		ImageView iv =(ImageView) findViewById(R.id.nr1);
		final TextView tv1 = (TextView) findViewById(R.id.nrtv1);
		final TextView tv2 = (TextView) findViewById(R.id.nrtv2);
		final TextView tv3 = (TextView) findViewById(R.id.txt1);
		final TextView tv4 = (TextView) findViewById(R.id.txt2);
		
		
		tv1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(flag){
					flag = false;
					tv1.setEllipsize(null);
					tv1.setSingleLine(flag);
					tv3.setVisibility(View.GONE);
					
				}else{
					flag = true;
					tv1.setEllipsize(TextUtils.TruncateAt.END);
					tv1.setSingleLine(flag);
					tv3.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		
		tv2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(flag){
					flag = false;
					tv2.setEllipsize(null);
					tv2.setSingleLine(flag);
					tv4.setVisibility(View.GONE);
					
				}else{
					flag = true;
					tv2.setEllipsize(TextUtils.TruncateAt.END);
					tv2.setSingleLine(flag);
					tv4.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		
		
		iv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				
			}
			
		});
		
		
	}

	
}
