/*
 * Supplies a toolbar action whose icon opens a popup grid of the filter languages saved in the
 * "myType" preferences; picking one starts MainFragment with that language's code.
 * onCreateActionView reads and splits the comma-separated preference strings and builds the grid
 * rows, and onClick then builds the popup on each tap and shows it under the icon. The picked grid
 * position indexes the code array, so the "types" and "sxzmtype" preferences must list names and
 * codes in the same order.
 */
package net.bravoria.UI.ContributionFragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class MyActionProvide extends ActionProvider implements  View.OnClickListener{
	private Context context;
	private SharedPreferences spf;
	private String sxstr;
	private String xxstr;
	private List<Map<String, Object>> lists;
	private GridView gv;
	private String[] xxstrs;
	private String[] sxstrs;
	//筛选语言
	private String sxzm;
	/**
	 * Codes parallel to sxstrs; the grid's click position indexes this array, so both arrays must
	 * keep the same order.
	 */
	private String[] sxzmtype;
	//设置语言
	private String xxzm;
	private String[] xxzmtype;
	
	private LayoutInflater inflater;
	private int prividenum;
	private View view;
	//PopupWindow窗体
	private PopupWindow mPopupWindow;
	//声明平面的宽和高
	private int mScreenHeight;
	private int mScreenWidth;
	public MyActionProvide(Context context) {
		super(context);
		this.context=context;
	}
	/*
	 *  提供视图
	 */
	@Override
	public View onCreateActionView() {
		//通过getSharedPreferences方法将用户所选语言种类取出并转成数组
		spf=context.getSharedPreferences("myType", Context.MODE_PRIVATE);
		lists=new ArrayList<Map<String,Object>>();
		//筛选翻译语言
		sxstr=spf.getString("types", "");
		//贡献语言名称
		xxstr=spf.getString("xxtype", "");
		//贡献字面意思
		xxzm=spf.getString("zmsxtype", "");
		//筛选字面意思
		sxzm=spf.getString("sxzmtype", "");
		xxstrs=xxstr.split(",");
		// An empty preference string splits into one empty element, which gives one blank grid
		// cell rather than none.
		sxstrs=sxstr.split(",");
		//筛选语言字面意思
		sxzmtype=sxzm.split(",");
		
		
		//将语言种类放入lists中
		for (int i = 0; i < sxstrs.length; i++) {	
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("type", sxstrs[i]);
			lists.add(map);		
		}
		//加载MyActionProvide界面
		View view=LayoutInflater.from(context).inflate(R.layout.myactionprovide, null);
		ImageView img=(ImageView) view.findViewById(R.id.menubnt);
		img.setBackgroundResource(R.drawable.tjyy);
		//给ImageView添加监听
		img.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		initPopupWindow();
		mPopupWindow.showAsDropDown(v, 0, 30);
	}
	private void initPopupWindow() {
	
		View popupWindow=LayoutInflater.from(this.context).inflate(R.layout.dialogtypeyy, null);
		gv=(GridView) popupWindow.findViewById(R.id.mygv);
		SimpleAdapter adap=new SimpleAdapter(context, lists, R.layout.array_item, new String[]{"type"}, new int[]{R.id.txt1});
		gv.setAdapter(adap);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
                
				Bundle bundle=new Bundle();
				// pos is the grid position; for example, tapping the third cell sends sxzmtype[2],
				// the code at the same index as sxstrs[2].
				bundle.putString("sxzmyy", sxzmtype[pos]);
				Intent intent=new Intent(context,MainFragment.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				Toast.makeText(context, sxzmtype[pos], Toast.LENGTH_LONG).show();
				mPopupWindow.dismiss();
	
			}
		});

		//获取屏幕宽和高
		mScreenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight=((Activity)context).getWindowManager().getDefaultDisplay().getHeight();
		//其中2为分屏
		mPopupWindow=new PopupWindow(popupWindow, mScreenWidth/2, LayoutParams.WRAP_CONTENT); 
		//点击外面的控件也可以使得PopupWindow dismiss
		mPopupWindow.setOutsideTouchable(true);
		//获取焦点
		mPopupWindow.setFocusable(true);
		// A background drawable lets the outside-touch setting dismiss the popup on older platform
		// versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
	}
	
}
