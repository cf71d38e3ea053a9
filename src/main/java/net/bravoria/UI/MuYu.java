package net.bravoria.UI;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import net.bravoria.R;

/**
 * 木语：选择学习语言、释义（筛选）语言和界面语言
 */
public class MuYu extends Activity {
	private String[] names, codes;
	private LinearLayout xxll, sxll;// 学习语言，筛选语言
	private RadioGroup jmrg;// 界面语言

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.muyu);
		names = getResources().getStringArray(R.array.yytype);
		codes = getResources().getStringArray(R.array.zmsxtype);
		xxll = (LinearLayout) findViewById(R.id.xxyyll);
		sxll = (LinearLayout) findViewById(R.id.sxyyll);
		jmrg = (RadioGroup) findViewById(R.id.rg1);
		SharedPreferences sp = getSharedPreferences("myType", MODE_PRIVATE);
		List<String> xx = Arrays.asList(sp.getString("zmsxtype", "").split(","));
		List<String> sx = Arrays.asList(sp.getString("sxzmtype", "").split(","));
		String jm = sp.getString("jmyy", "");
		for (int i = 0; i < codes.length; i++) {// 显示已保存的选择
			CheckBox cb = new CheckBox(this);
			cb.setText(names[i]);
			cb.setChecked(xx.contains(codes[i]));
			xxll.addView(cb);
			cb = new CheckBox(this);
			cb.setText(names[i]);
			cb.setChecked(sx.contains(codes[i]));
			sxll.addView(cb);
			RadioButton rb = new RadioButton(this);
			rb.setText(names[i]);
			jmrg.addView(rb);
			rb.setChecked(codes[i].equals(jm));
		}
		findViewById(R.id.bnttxt1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/** 名称和简称各连成逗号分隔的串，顺序一致 */
	private String[] checked(LinearLayout ll) {
		StringBuilder n = new StringBuilder(), c = new StringBuilder();
		for (int i = 0; i < ll.getChildCount(); i++) {
			if (((CheckBox) ll.getChildAt(i)).isChecked()) {
				n.append(n.length() > 0 ? "," : "").append(names[i]);
				c.append(c.length() > 0 ? "," : "").append(codes[i]);
			}
		}
		return new String[] { n.toString(), c.toString() };
	}

	private void save() {
		String[] xx = checked(xxll), sx = checked(sxll);
		int jm = jmrg.indexOfChild(findViewById(jmrg.getCheckedRadioButtonId()));
		if (xx[1].length() == 0) {
			Toast.makeText(this, R.string.qxzyxxdyy, Toast.LENGTH_SHORT).show();
			return;
		}
		if (sx[1].length() == 0) {
			Toast.makeText(this, R.string.qxzysxyy, Toast.LENGTH_SHORT).show();
			return;
		}
		if (jm < 0) {
			Toast.makeText(this, R.string.qxzjmyy, Toast.LENGTH_SHORT).show();
			return;
		}
		SharedPreferences sp = getSharedPreferences("myType", MODE_PRIVATE);
		if (!xx[1].equals(sp.getString("zmsxtype", "")) || !sx[1].equals(sp.getString("sxzmtype", ""))) {
			// 语言变了：查词的常用语言对要重新生成
			new File(Environment.getExternalStorageDirectory() + "/LeNeng/hyyylx.txt").delete();
		}
		sp.edit().putString("xxtype", xx[0]).putString("zmsxtype", xx[1])
				.putString("types", sx[0]).putString("sxzmtype", sx[1])
				.putString("jmyy", codes[jm]).commit();
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
