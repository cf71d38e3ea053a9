/*
 * Shows one page per configured language in a ViewPager under a horizontally scrolling strip of
 * radio-button tabs. onCreate splits the comma-separated lists in the myType preferences into tab
 * titles (list) and matching codes (list1), picks the page activity class from the activity extra,
 * and then builds the tabs, the pager listener and the pages in that order. Each page is an
 * embedded instance of that class started through a LocalActivityManager, whose decor view goes
 * into the pager; the host forwards resume, pause and destroy to the manager. Tabs and pages stay
 * in step through view ids _id plus index.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class Vol_MainRecord extends Activity{
   
	/**
	 * Tab i gets id _id + i; onCheckedChanged subtracts _id to get the page index and
	 * onPageSelected adds it back to find the tab.
	 */
	private int  _id = 1000;    //TitleRadioButton id偏移量，用来设置RadioButton 的id
	private LocalActivityManager manager = null;
	private RadioGroup myRadioGroup;
	/**
	 * One entry per tab holding id 0 and the tab title; each radio button keeps its map as tag.
	 */
	private List<Map<String, Object>> titlelist = new ArrayList<Map<String, Object>>(); //标题lsit
	private ImageView mImageView;
	private float mCurrentCheckedRadioLeft;//当前被选中的RadioButton距离左侧的距离
	private HorizontalScrollView mHorizontalScrollView;//上面的水平滚动控件
	private ViewPager mViewPager;//下方的内容滚动控件
	/**
	 * Built once in initVariable and never recreated, so the pager only attaches and detaches
	 * these views.
	 */
	private ArrayList<View> mvViews;//将要被添加到ViewPager中的View集合
	private TextView textView, sytxt;//最上方状态栏标题
	private GridView gv;
	private String sxstr,sxstr1,xxstr,xxstr1,xxzm,sxzm, titlestr,typeString,sxzmtype[],xxzmtype[],activity;
	private String[] xxstrs,sxstrs;
	/**
	 * list holds the tab titles and list1 the language code at the same index; list1.get(i) is
	 * passed to page i.
	 */
	private List<String> list,list1,list2;
	private LinearLayout titleLayout,layout;
	/**
	 * Page activity class chosen from the activity extra; every page is an instance of it.
	 */
	private Class activity1;
	private int w,h;
	private SharedPreferences spf;
	private String []strtype = {"zhs","zht","en","jp","kr","fr","vn","ru","es"};//存放所有语言类型的小写缩写字母
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vol_mainrecord);
		
		Display dp = this.getWindowManager().getDefaultDisplay();
		w = dp.getWidth();
		h = dp.getHeight();
		
		// Four comma-separated strings: xxtype and types hold titles, zmsxtype and sxzmtype hold
		// the codes for those titles in the same order.
		spf = getSharedPreferences("myType",Context.MODE_PRIVATE);
		sxstr = spf.getString("types", "");
		xxstr = spf.getString("xxtype", "");
		xxzm = spf.getString("zmsxtype", "");
		sxzm = spf.getString("sxzmtype","");
		
		
	      
		// An unset preference splits to a single empty string, so it still produces one tab with
		// an empty title.
		xxstrs = xxstr.split(",");
		sxstrs = sxstr.split(",");
		xxzmtype = xxzm.split(",");
		sxzmtype=sxzm.split(",");
		
		list = new ArrayList<String>();
		list1 = new ArrayList<String>();
		
		// The xxtype tabs come first, then the types tabs, and each code array must be at least as
		// long as its title array. Example: xxtype "A,B", zmsxtype "en,jp", types "C" and sxzmtype
		// "zhs" give titles A, B, C with codes en, jp, zhs.
		for(int i=0;i<xxstrs.length;i++){
			list.add(xxstrs[i]);
			list1.add(xxzmtype[i]);
		}
		for(int j=0;j<sxstrs.length;j++){
			list.add(sxstrs[j]);
			list1.add(sxzmtype[j]);
		}
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		activity = bundle.getString("activity");
		titlestr = bundle.getString("str");
		
		
		// An unrecognised "activity" extra leaves activity1 null, and building the page intents in
		// initVariable then fails.
		if(activity.equals("Voluntary_record")){	
			activity1 = Voluntary_record.class;
		}
		else if(activity.equals("VolXiuWord")){		
			activity1 = VolXiuWord.class;
		}
		else if(activity.equals("VolFanYiActivity")){		
			activity1 = VolFanYiActivity.class;
		}
		else if(activity.equals("PingGuActivity")){		
			activity1 = PingGuActivity.class;
		}
		
		// dispatchCreate must run before any embedded activity is started in initVariable.
		this.manager = new LocalActivityManager(this, true);//初始化
		this.manager.dispatchCreate(savedInstanceState);
		
		//添加View到ArrayList
		getTitleInfo();
		initGroup();
		initListener();
		initVariable();
		// Tab 0 is already checked in initGroup, so this only makes sure the pager starts on the
		// matching page.
		mViewPager.setCurrentItem(0);
		
	}
	
	
	//获取所有需展示的卡片数据
	private void getTitleInfo() {
		for(int i=0;i<list.size();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			map.put("title",list.get(i).toString());
			titlelist.add(map);
		}	
	}
	
	
	//动态添加导航卡片

	@SuppressLint("NewApi")
	private void initGroup() {
			
		this.titleLayout = (LinearLayout) findViewById(R.id.title_lay);
		this.layout = (LinearLayout) findViewById(R.id.lay);
		this.mImageView = (ImageView) findViewById(R.id.img1);
		this.mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		this.mViewPager = (ViewPager) findViewById(R.id.pager);
		
		myRadioGroup = new RadioGroup(this);
		LinearLayout.LayoutParams ll1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,17);
		myRadioGroup.setLayoutParams(ll1);
	    myRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		layout.addView(myRadioGroup);
		
		
		for (int i = 0; i<titlelist.size(); i++) {
			Display dp = Vol_MainRecord.this.getWindowManager().getDefaultDisplay();
			int w = dp.getWidth();
			int h = dp.getHeight();
					
			Map<String, Object> map = (Map<String, Object>) titlelist.get(i);
			RadioButton radio = new RadioButton(Vol_MainRecord.this);//radio = RadioButton   i=循环变量
			radio.setBackgroundDrawable(getResources().getDrawable(R.drawable.bntbj));
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,17);
			radio.setLayoutParams(ll);
			
			int num = 0;
			// One tab takes the full width, two take half each, three or more a third each; with w
			// = 1080 and five tabs each tab is 360 px wide, three fit on screen and the rest are
			// reached by scrolling.
			if(titlelist.size() == 1){
				radio.setWidth(w);
				num = w;
				
			}
			else if(titlelist.size() == 2){
				radio.setWidth(w/2);
				num = w/2;
				
			}
			else{
				radio.setWidth(w/3);
				num = w/3;
				
			}
			radio.setGravity(Gravity.CENTER);
			// Top and bottom padding is 3% of the screen width, e.g. 32 px when w is 1080.
			radio.setPadding(0, (int)(w*0.03), 0, (int)(w*0.03));
			radio.setId(_id + i);
			radio.setText(map.get("title")+"");
			radio.setTextColor(Color.WHITE);
			radio.setTextSize(18);
					
			
			radio.setTag(map);   //将Name=id,title 的值，保存到当前View
			
			// The checked-change listener is attached only after this loop, so checking the first
			// tab here moves neither the pager nor the indicator; it only sizes the indicator to
			// one tab width.
			if (i == 0) {
				//by default set the first tab is the checked tab
				radio.setChecked(true);
				int radioButtonWidth = (int) radio.getPaint().measureText(map.get("title")+"");
				//the title bottom indicator takes the width of one tab
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(num
						,4);
				mImageView.setLayoutParams(l);
			}
			myRadioGroup.addView(radio);
		}
		//设置RadioButton的监听，主要是滑动时切换View的处理
		myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				
				int radioButtonId = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) Vol_MainRecord.this.findViewById(radioButtonId);
				Map<String, Object> map = (Map<String, Object>) rb.getTag();
			
				AnimationSet animationSet = new AnimationSet(true);
				TranslateAnimation translateAnimation ;
			
				// Slides the indicator from the previously checked tab's left edge to the new one;
				// fill-after keeps it at the end position, and mCurrentCheckedRadioLeft is updated
				// below as the next start point.
				translateAnimation = new TranslateAnimation(Vol_MainRecord.this.mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
				
			
				animationSet.addAnimation(translateAnimation);
				animationSet.setFillBefore(true);
				animationSet.setFillAfter(true);
				animationSet.setDuration(100);
				Vol_MainRecord.this.mImageView.startAnimation(animationSet);
				
				
				Vol_MainRecord.this.mViewPager.setCurrentItem(radioButtonId - Vol_MainRecord.this._id);//让下方ViewPager随着上方titlebar的点击而切换
				Vol_MainRecord.this.mCurrentCheckedRadioLeft = rb.getLeft();//更新当前蓝色横条距离左边的距离
				// The strip is scrolled to one third of the screen width whichever tab is checked.
				Vol_MainRecord.this.mHorizontalScrollView.smoothScrollTo(w/3, 0);
				mHorizontalScrollView.smoothScrollBy(0,(int) w/3);
				
				// The indicator is then resized to the checked tab's width, 4 px high.
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(rb.getRight() - rb.getLeft()
						,4);
				mImageView.setLayoutParams(l);
					
			}
		});
	}
			
			
	/**
	 * 设置ViewPager的item布局文件，参数id 唯一标识 intent 跳转类
	 * @param id
	 * @param intent
	 * @return
	 */
	
	private View getView(String id, Intent intent) {
		
		// The id names the embedded activity inside manager; the decor view of the started
		// activity's window becomes the page view.
		return manager.startActivity(id, intent).getDecorView();
	}
	
	
	private void initVariable() {
		this.mvViews = new ArrayList<View>();
		
		
		for (int i=0;i<titlelist.size();i++) {
			
			// Every page gets the same type (the whole sxzmtype string) and type2 (the whole types
			// string), but type1 is its own tab's code, e.g. page 1 of the example above gets jp.
			Intent intent = new Intent(Vol_MainRecord.this, activity1);
			intent.putExtra("type", sxzm);
			intent.putExtra("type2", sxstr);
			intent.putExtra("type1", list1.get(i).toString());
			this.mvViews.add(getView("View" + i, intent));//启动Activity并获取其DecorView
			Log.i("tag1",list1.get(i).toString());
	
		}
		
		// Set only after all pages exist, since getCount reads mvViews.
		this.mViewPager.setAdapter(new MyPagerAdapter());
		
		
	}
	
	
	
	private void initListener() {
		this.mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}
	
	
	private class MyPagerAdapter extends PagerAdapter{

		/**
		 * Detaches the view but keeps it in mvViews, so instantiateItem can attach the same
		 * embedded page again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mvViews.get(position));
		}
	
		@Override
		public void finishUpdate(View container) {
		}
		@Override
		public int getCount() {	
			return mvViews.size();
		}

	
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mvViews.get(position));
			return mvViews.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}
		
		
		@Override
		public void startUpdate(View container) {
			
		}
	}
	


	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener{

	
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
		@Override
		public void onPageSelected(int position) {		
			
			// Swiping to a page clicks its tab; the resulting onCheckedChanged moves the indicator
			// and sets the pager to the page it is already on.
			RadioButton radioButton = (RadioButton) Vol_MainRecord.this.findViewById(Vol_MainRecord.this._id + position);	
			radioButton.performClick();
			
		}
		
	}  

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded activities are pausing for good.
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(isFinishing());
	}
}
