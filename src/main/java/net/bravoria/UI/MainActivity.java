package net.bravoria.UI;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.fragment.FragmentCentre;
import net.bravoria.UI.fragment.FragmentChaci;
import net.bravoria.UI.fragment.FragmentCourse;
import net.bravoria.UI.fragment.FragmentMianPage;
import net.bravoria.UI.fragment.FragmentSet;
import net.bravoria.UI.fragment.FragmentVoluntary;
import net.bravoria.UI.fragment.Fragmentlogin;

/**
 * 主界面：左侧列表切换各个碎片，动作栏的主页按钮显示或隐藏列表
 */
public class MainActivity extends Activity {
	/** 列表的条目（标题）和图标，顺序一致 */
	private static final int[] TITLES = { R.string.search, R.string.login, R.string.mywords, R.string.read, R.string.volunteers,
			R.string.Setup, R.string.center, R.string.jc };
	private static final int[] ICONS = { R.drawable.search, R.drawable.login_icon, R.drawable.book, R.drawable.read, R.drawable.volunteers,
			R.drawable.set, R.drawable.user, R.drawable.jc };
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < TITLES.length; i++) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", ICONS[i]);
			row.put("title", getString(TITLES[i]));
			rows.add(row);
		}
		drawerList.setAdapter(new SimpleAdapter(this, rows, R.layout.drawer_list_item,
				new String[] { "icon", "title" }, new int[] { R.id.imagewiew1, R.id.text1 }));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		if (savedInstanceState == null && TITLES.length > 0) {
			selectItem(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {// 显示或隐藏列表
			drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void selectItem(int position) {
		Fragment fragment = newFragment(TITLES[position]);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		setTitle(TITLES[position]);
		drawerList.setVisibility(View.GONE);
	}

	private Fragment newFragment(int title) {
		if (title == R.string.login) {
			return new Fragmentlogin();
		} else if (title == R.string.mywords) {// 生词本和阅读共用一个碎片，由意图的myfragment区分
			getIntent().putExtra("myfragment", "FragmentNewword");
			return new FragmentMianPage();
		} else if (title == R.string.read) {
			getIntent().putExtra("myfragment", "FragmentRead");
			return new FragmentMianPage();
		} else if (title == R.string.volunteers) {
			return new FragmentVoluntary();
		} else if (title == R.string.Setup) {
			return new FragmentSet();
		} else if (title == R.string.center) {
			return new FragmentCentre();
		} else if (title == R.string.jc) {// 教程网页
			Bundle args = new Bundle();
			args.putString("web", getString(R.string.jcdz));
			Fragment course = new FragmentCourse();
			course.setArguments(args);
			return course;
		}
		return new FragmentChaci();
	}
}
