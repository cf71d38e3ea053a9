package net.bravoria.UI.fragment;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序：记下打开过的活动
 */
public class AllApplication extends Application {
	private static AllApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static AllApplication getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {// 加入活动列表
		activities.add(activity);
	}
}
