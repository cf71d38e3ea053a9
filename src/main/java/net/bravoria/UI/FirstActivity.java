/*
 * Runs a three-page image walkthrough. It makes sure two folders exist on external storage, fills
 * a pager with full-screen images, and slides an indicator dot by its own width whenever the page
 * changes. Selecting the last page shows the open button after 500 ms, and leaving the last page
 * hides it after 100 ms; both go through the handler. Tapping the button starts MuYu.
 */
package net.bravoria.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.fragment.AllApplication;

public class FirstActivity extends Activity implements View.OnClickListener {
	private ViewPager pager;
	private List<View> qview;
	private int[] ids = new int[] { R.drawable.jieshao1, R.drawable.jieshao2,
			R.drawable.jieshao3 };
	/**
	 * Index of the page shown before the latest selection; moveTo and the end-page check both read
	 * it, so it is updated only after them.
	 */
	private int curPos = 0;
	private ImageView dot, openButton;
	/**
	 * The dot's width in pixels, used as the distance between neighbouring dot positions; stays
	 * zero until the first pre-draw pass sets it.
	 */
	private int offset;
	private final static int TO_THE_END = 0;
	private final static int LEAVE_FROM_END = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {// 新建First Activity
		super.onCreate(savedInstanceState);
		qview = new ArrayList<View>();
		AllApplication.getInstance().addActivity(this);// 加入活动列表
		MobclickAgent.openActivityDurationTrack(false);// 统计
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示标题
		setContentView(R.layout.firstactivity);// 显示有关信息
		/* 判断是否已经生成了音频文件夹 */
		String SD_PATH = Environment.getExternalStorageDirectory() + "/LeNeng/";
		File file = new File(SD_PATH);
		// mkdir creates only the last folder in a path, so the parent folder is made first, before
		// the audios subfolder.
		if (!file.exists()) {
			file.mkdir();
		}
		String SD_PATH_audios = Environment.getExternalStorageDirectory()
				+ "/LeNeng/audios/";
		File file_a = new File(SD_PATH_audios);
		if (!file_a.exists()) {
			file_a.mkdir();
		}
		/* 添加的图片资源文件添加到list */
		for (int i = 0; i < ids.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(ids[i]);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			qview.add(imageView);
		}
		dot = (ImageView) this.findViewById(R.id.cur_dot);
		openButton = (ImageView) this.findViewById(R.id.open);
		openButton.setOnClickListener(this);
		ViewTreeObserver vto = dot.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Runs on every pre-draw, so offset follows any later change in the dot's width;
				// returning true lets drawing go on.
				offset = dot.getWidth();
				return true;
			}
		});
		MyPagerAdapter adapter = new MyPagerAdapter(qview);
		pager = (ViewPager) this.findViewById(R.id.contentPager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				moveTo(position);
				// With three images the last index is 2: moving from 1 to 2 sends TO_THE_END, and
				// moving from 2 to 1 sends LEAVE_FROM_END, because curPos still holds 2.
				if (position == ids.length - 1) {
					handler.sendEmptyMessageDelayed(TO_THE_END, 500);
				} else if (curPos == ids.length - 1) {
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 100);
				}
				curPos = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});
	}

	/**
	 * Handler made on the main thread, so handleMessage can change the button's visibility
	 * directly.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TO_THE_END) {
				openButton.setVisibility(View.VISIBLE);
			} else if (msg.what == LEAVE_FROM_END) {
				openButton.setVisibility(View.GONE);
			}
		}

	};

	private void moveTo(int position) {
		// With a 20-pixel dot, moving from page 0 to page 1 animates x from 0 to 20; setFillAfter
		// keeps the dot drawn at its end point.
		TranslateAnimation animation = new TranslateAnimation(offset * curPos,
				offset * position, 0, 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		dot.startAnimation(animation);
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(FirstActivity.this, MuYu.class);
		startActivity(intent);
		System.exit(0);
	}

	@Override
	public void onResume() {// 友盟统计
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {// 友盟统计
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");// 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
