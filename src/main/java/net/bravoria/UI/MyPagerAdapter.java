package net.bravoria.UI;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的页面适配器
 */
class MyPagerAdapter extends PagerAdapter {
	private List<View> list;

	MyPagerAdapter(List<View> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int i) {
		container.addView(list.get(i));
		return list.get(i);
	}

	@Override
	public void destroyItem(ViewGroup container, int i, Object o) {
		container.removeView((View) o);
	}
}
