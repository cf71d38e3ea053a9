/*
 * Reads four comma-joined strings from the "myType" preferences: explanation names and codes, and
 * study names and codes. For each study code it starts a FragmentNewwordd or FragmentRead activity
 * through a LocalActivityManager and uses its decor view as a ViewPager page; the class comes from
 * the host intent's "myfragment" extra. Tabs are RadioButtons with ids 1000 plus their index.
 * Checking a tab selects the page at id minus 1000, and selecting a page clicks the tab at 1000
 * plus position, so each drives the other. The fragment forwards resume, pause and destroy to the
 * manager so the embedded activities follow its lifecycle.
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;
import net.bravoria.UI.MuYu;

/**
 * Builds one tab and one ViewPager page per study language, each page being an embedded activity,
 * plus a dropdown grid that opens an explanation language in a full activity.
 */
public class FragmentMianPage extends Fragment {
	/**
	 * Tab i gets id _id + i; both listeners depend on this offset to convert between tab ids and
	 * page indexes.
	 */
	private int _id = 1000;
	private LinearLayout titleLayout;
	private TextView dropdownText;
	private RadioGroup myRadioGroup;
	private GridView gridView;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout layout;
	private LocalActivityManager manager;
	private PopupWindow mPopupWindow;
	private View overlayView;
	private Display display;
	/**
	 * Start x of the indicator's next slide, i.e. the left edge of the last checked tab; its
	 * initial 0 matches the first tab.
	 */
	private float mCurrentCheckedRadioLeft;
	private ViewPager viewPager;
	/**
	 * Pages in tab order; index i holds the decor view of the activity started under id "View" +
	 * i.
	 */
	private List<View> fragmentList;
	private List<Map<String, Object>> titleList;
	private List<Map<String, Object>> gridList;
	private ImageView mImageView;
	private Class fragmentClass;
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private String typeString;
	private String fragmentType;
	private SharedPreferences prefs;
	/**
	 * Names and codes come in parallel comma-joined strings, so index i of a name array is
	 * expected to describe index i of the matching code array.
	 */
	private String explanationNames;
	private String[] explanationNameArray;
	private String studyNames;
	private String[] studyNameArray;
	private String explanationCodes;
	private String[] explanationCodeArray;
	private String studyCodes;
	private String[] studyCodeArray;
	private int width;
	private int height;
	private String typeString1;
	private boolean flag=false;
	private FragmentNewwordd newWordFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentmynewword, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar actionwd = getActivity().getActionBar();
		actionwd.show();
		fragmentList = new ArrayList<View>();
		viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
		overlayView = getActivity().findViewById(R.id.view1);
		dropdownText = (TextView) getActivity().findViewById(R.id.gdtxt);
		display = getActivity().getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		// Vertical padding is 3.5% of screen width; a 720-pixel-wide screen gives (int) 25.2 = 25
		// pixels top and bottom.
		dropdownText.setPadding(6, (int) (width * 0.035), 6,
				(int) (width * 0.035));
		prefs = getActivity().getSharedPreferences("myType",
				Activity.MODE_PRIVATE);
		explanationNames = prefs.getString("types", "");
		studyNames = prefs.getString("xxtype", "");
		studyCodes = prefs.getString("zmsxtype", "");
		explanationCodes = prefs.getString("sxzmtype", "");
	
		// No language selection stored yet: open the selection screen
		if (studyCodes == null || studyCodes.equals(",")|| studyCodes.equals("")|| explanationCodes.equals(",")||explanationCodes.equals("")||explanationCodes==null) {
			Intent muyu = new Intent(getActivity(), MuYu.class);
			startActivity(muyu);
		}
		// Starting MuYu does not stop this method, so splitting goes ahead on whatever was stored:
		// "," splits to an empty array (no pages), while "" splits to one empty element.
		studyNameArray = studyNames.split(",");
		explanationNameArray = explanationNames.split(",");
		studyCodeArray = studyCodes.split(",");
		explanationCodeArray = explanationCodes.split(",");
		// Must exist before getView is called below; onResume, onPause and onDestroy forward to
		// it.
		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);
		fragmentType = getActivity().getIntent().getStringExtra("myfragment");
		if (fragmentType.equals("FragmentNewword")) {
			fragmentClass = FragmentNewwordd.class;
		} else if (fragmentType.equals("FragmentRead")) {
			fragmentClass = FragmentRead.class;
		}
		// Grid entries carry only "title", the key SimpleAdapter binds in initPopupWindow.
		gridList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < explanationNameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("title", explanationNameArray[i]);
			gridList.add(map);
		}
		titleList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < studyNameArray.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("id", 0);
			map.put("title", studyNameArray[i]);
			System.out.println("xxstrs[i]" + studyNameArray[i]);
			titleList.add(map);
		}
		// One embedded activity page per study language
		for (int i = 0; i < studyCodeArray.length; i++) {
			Intent intent = new Intent(getActivity(), fragmentClass);
			// "type" carries all the comma-joined explanation codes, while "type1" carries this
			// page's study language.
			intent.putExtra("type", explanationCodes);
			intent.putExtra("type1", studyCodeArray[i]);
			// Embedded pages send "2" here, while the popup launch sends "1".
			intent.putExtra("activitynum", "2");
			System.out.println("xxzmtype[i]  " + studyCodeArray[i] + " i "
					+ i);
			System.out.println("sssssssssssssssss: " + studyCodeArray[i]);
			// Each page gets a distinct id, "View0", "View1" and so on, so the manager keeps one
			// embedded activity per page.
			fragmentList.add(getView("View" + i, intent));
		}

		// Tabs are counted from studyNameArray but pages from studyCodeArray, so every tab has a
		// page only when both preferences hold the same number of entries.
		initGroup();

		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		manager.dispatchPause(getActivity().isFinishing());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		manager.dispatchDestroy(getActivity().isFinishing());
	}

	/**
	 * Starts the activity inside the manager and returns its window's decor view for use as a
	 * pager page.
	 */
	private View getView(String id, Intent intent) {
		return manager.startActivity(id, intent).getDecorView();
	}

	@SuppressLint("NewApi")
	private void initGroup() {
		titleLayout = (LinearLayout) getActivity().findViewById(R.id.title_lay);
		layout = (LinearLayout) getActivity().findViewById(R.id.lay);
		mImageView = (ImageView) getActivity().findViewById(R.id.img1);
		mHorizontalScrollView = (HorizontalScrollView) getActivity()
				.findViewById(R.id.horizontalScrollView);
		myRadioGroup = new RadioGroup(getActivity());
		LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
		myRadioGroup.setLayoutParams(param1);
		myRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		layout.addView(myRadioGroup);
		for (int i = 0; i < titleList.size(); i++) {
			Map<String, Object> map = titleList.get(i);
			RadioButton radio = new RadioButton(getActivity());
			radio.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bntbj));
			radio.setButtonDrawable(android.R.color.transparent);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17.0f);
			radio.setLayoutParams(param);
			int lengths;
			// One tab takes the full width, two take half each, three or more take a third each.
			// With 720 pixels and five tabs that gives 240 each, a 1200-pixel row wider than the
			// screen.
			if (titleList.size() == 1) {
				radio.setWidth(width);
				lengths = width;
			} else if (titleList.size() == 2) {
				radio.setWidth(width / 2);
				lengths = width / 2;
			} else {
				radio.setWidth(width / 3);
				lengths = width / 3;
			}
			radio.setGravity(Gravity.CENTER);
			radio.setPadding(0, (int) (width * 0.03), 0, (int) (width * 0.03));
			radio.setId(_id + i);
			radio.setText(map.get("title") + "");
			radio.setTextColor(Color.WHITE);
			radio.setTextSize(18);
			radio.setTag(map);
			// The first tab is checked before the listener is attached below, so no animation
			// runs. The 4-pixel-high indicator is simply sized to that tab's width.
			if (i == 0)
			{
				radio.setChecked(true);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						lengths, 4);
				mImageView.setLayoutParams(mLayoutParams);
			}
			myRadioGroup.addView(radio);
		}

		// Move the indicator under the checked tab and show its page
		myRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						int id = group.getCheckedRadioButtonId();
						RadioButton button = (RadioButton) getActivity()
								.findViewById(id);
						Map<String, Object> map = (Map<String, Object>) button
								.getTag();
						// The indicator slides from the previous tab's left edge to this one's.
						// fillAfter keeps it at the end position, and the stored left becomes the
						// next start.
						AnimationSet animationSet = new AnimationSet(true);
						TranslateAnimation translateAnimation = new TranslateAnimation(
								mCurrentCheckedRadioLeft, button.getLeft(), 0,
								0);
						animationSet.addAnimation(translateAnimation);
						animationSet.setFillBefore(true);
						animationSet.setFillAfter(true);
						animationSet.setDuration(100);

						mImageView.startAnimation(animationSet);
						mCurrentCheckedRadioLeft = button.getLeft();
						// Tab id minus the base gives the page index; id 1002 selects page 2.
						viewPager.setCurrentItem(id - _id);
						// With integer division, a 720-pixel width gives 720 / 7 = 102, then 612
						// after multiplying by 6, then 153 after dividing by 4.
						mHorizontalScrollView.smoothScrollTo(
								(width / 7 * 6) / 4, 0);
						mHorizontalScrollView.smoothScrollBy(0,
								(width / 7 * 6) / 4);
						// The indicator is resized to the checked button's width, so tabs of
						// differing widths are underlined exactly.
						LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
								button.getRight() - button.getLeft(), 4);
						mImageView.setLayoutParams(mLayoutParams);
					}
				});
		dropdownText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup, grid and adapter are built on every click.
				initPopupWindow();
				// Drops the popup 3 pixels below the dropdown text.
				mPopupWindow.showAsDropDown(v, 0, 3);
			}
		});
	}

	private void initPopupWindow() {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		View popupView = layoutInflater
				.inflate(R.layout.dialogtypeyy, null);
		gridView = (GridView) popupView.findViewById(R.id.mygv);
		SimpleAdapter typeAdapter = new SimpleAdapter(getActivity(), gridList,
				R.layout.array_item, new String[] { "title" },
				new int[] { R.id.txt1 });
		gridView.setAdapter(typeAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (fragmentType.equals("FragmentNewword")) {
					Intent intent = new Intent(getActivity(),
							FragmentNewwordd.class);
					Bundle extras = new Bundle();
					// Unlike the pages, which receive explanation codes under "type", this launch
					// passes explanation names.
					extras.putString("type", explanationNames);
					// position indexes explanationCodeArray while the grid lists explanationNameArray,
					// so both preferences must have matching entries.
					extras.putString("type1", explanationCodeArray[position]);
					extras.putString("activitynum", "1");
					intent.putExtras(extras);
					getActivity().startActivity(intent);
				} else if (fragmentType.equals("FragmentRead")) {
					Intent intent = new Intent(getActivity(),
							FragmentRead.class);
					Bundle extras = new Bundle();
					extras.putString("type", explanationNames);
					extras.putString("type1", explanationCodeArray[position]);
					extras.putString("activitynum", "1");
					intent.putExtras(extras);
					getActivity().startActivity(intent);
				}
				// Dismissed after either launch, and also when fragmentType matches neither name.
				mPopupWindow.dismiss();
			}
		});
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay()
				.getHeight();
		// The popup is half the screen width, e.g. 360 pixels on a 720-pixel screen, with its
		// height wrapping the grid.
		mPopupWindow = new PopupWindow(popupView, mScreenWidth / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		// A background drawable lets outside touches dismiss the popup on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	}

	private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// The click checks the tab, which calls setCurrentItem with this same position.
			// ViewPager does nothing for the item it already shows, so the two listeners do not
			// loop.
			RadioButton tab = (RadioButton) getActivity()
					.findViewById(_id + position);
			tab.performClick();

		}

	}

	private class MyPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Equals the number of study codes, since one view was added per code.
			return fragmentList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the views themselves, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(fragmentList.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(fragmentList.get(arg1));
			return fragmentList.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
