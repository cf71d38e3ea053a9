package net.bravoria.UI.ContributionFragment;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import net.bravoria.R;

/**
 * 我的贡献：底部标签切换“我的录音”和“我的例句”，动作栏的语言网格筛选语言
 */
public class MainFragment extends Activity {
	private LocalActivityManager manager;
	private FrameLayout content;
	private String xxzmtype, sxzmtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainfragment);
		SharedPreferences spf = getSharedPreferences("myType", MODE_PRIVATE);
		xxzmtype = spf.getString("zmsxtype", "").split(",")[0];// 贡献语言，没选时为第一种学习语言
		sxzmtype = spf.getString("sxzmtype", "");// 解释语言
		if (getIntent().getStringExtra("sxzmyy") != null) {// 从动作栏的语言网格选的语言
			xxzmtype = getIntent().getStringExtra("sxzmyy");
		}
		content = (FrameLayout) findViewById(R.id.myfragment);
		manager = new LocalActivityManager(this, true);
		manager.dispatchCreate(savedInstanceState);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.radiogroup);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				show(checkedId == R.id.radio_index ? RecordFragment.class : SentenceFragment.class);
			}
		});
		tabs.check(R.id.radio_index);
	}

	private void show(Class<?> page) {
		Intent intent = new Intent(this, page);
		intent.putExtra("xxzmtype", xxzmtype);
		intent.putExtra("sxzmtype", sxzmtype);
		content.removeAllViews();
		content.addView(manager.startActivity(page.getSimpleName(), intent).getDecorView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mymenu, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}
}
