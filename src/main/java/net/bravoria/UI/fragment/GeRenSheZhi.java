/*
 * Settings screen where each of three rows starts one activity (Set_xgmmActivity, ShouHuoDiZi and
 * MuYu). The back image finishes this activity, so the user returns to whatever started it.
 */
package net.bravoria.UI.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bravoria.R;
import net.bravoria.UI.MuYu;

public class GeRenSheZhi extends Activity {
	private ImageView img;//返回
	/**
	 * All four views are looked up in onCreate right after setContentView, which must come first
	 * or findViewById returns null.
	 */
	private LinearLayout ll1,ll2,ll3;//修改密码，收货地址，我的木语
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gerenshezhi);
		
		img=(ImageView) findViewById(R.id.volimg);//返回
		ll1=(LinearLayout) findViewById(R.id.grll1);//修改密码
		ll2=(LinearLayout) findViewById(R.id.grll2);//收货地址
		ll3=(LinearLayout) findViewById(R.id.grll3);//木语
		
		ll1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(GeRenSheZhi.this,Set_xgmmActivity.class);
				startActivity(in);
			}
		});
		ll2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					Intent intent=new Intent(GeRenSheZhi.this,ShouHuoDiZi.class);
					startActivity(intent);
				
			}
		});
		ll3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GeRenSheZhi.this,MuYu.class);
				startActivity(intent);			
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this activity is finished, and nothing is passed back to the caller.
				GeRenSheZhi.this.finish();
			}
		});
	}
}
