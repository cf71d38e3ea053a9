/*
 * Runs a dictionary lookup screen. It first reads a stored user id, a password hash and the lookup
 * history from files under /sdcard/LeNeng, and builds the language-pair choices from resource
 * arrays and the "myType" preferences. The fields cxxxyy and cxsxyy hold the current source and
 * target language codes; the pair popup, showInputText's script detection and the result dialogs
 * all overwrite them, and each network task reads them when it runs. WordsTask fills the result
 * views and appends to lishi.txt, or hands a multi-match list to DuoXuanWord, whose pick returns
 * through onActivityResult. LiJiuTask and XinCiTask post user-written sentences and word entries
 * with an MD5 token. Records in both text files end with the two characters "/n".
 */
package net.bravoria.UI.fragment;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravoria.R;
import net.bravoria.UI.MuYu;
import net.bravoria.UI.fragment.molde.FileHelper;
import net.bravoria.UI.fragment.molde.LableFlowLayout;
import net.bravoria.UI.fragment.molde.MyEditText;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FragmentChaci extends Fragment {

	private EditText et1;
	private EditText et2;
	private EditText et3;
	private String zhs;
	private String zhs1;
	private String zhs2;
	private LableFlowLayout lable;
	private RelativeLayout ll1;
	private LinearLayout ll2;
	private LinearLayout ll3;
	private LinearLayout ll4;
	private LinearLayout ll5;
	private LinearLayout cxlllv;
	private ScrollView scroll;
	private RelativeLayout cxlgtl;
	private ImageView lgimg;
	private ImageView dcxgimg;
	private TextView imbnt;
	private String[] bcyy;
	private String[] bcyy1;
	private String url;
	private MyEditText wordtxt;
	private ConnectivityManager conn;
	private NetworkInfo workInfo;
	private TextView txt1;
	private TextView txt2;
	private TextView txt3;
	private TextView xgtxt1;
	private TextView xgtxt2;
	private TextView xgtxt3;
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private String str5;
	private String str6;
	private String str7;
	/**
	 * Raw JSON array text taken from the "sentences" field of the lookup response; getJSList
	 * parses it into jsList.
	 */
	private String jsstr;
	private String phone = "";
	private String expl = "";
	/**
	 * History rows shown newest first, each holding "txt1" (the typed word) and "txt2" (its
	 * explanation); the row click handler indexes it by position, so it must stay in step with the
	 * adapter.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Example sentences with keys "en" and "zh", read by MyBaseAdapter at draw time; replaced on
	 * each lookup and again when a multi-match choice returns.
	 */
	private List<Map<String, Object>> jsList;
	private List<Map<String, Object>> ListLabel;
	private List<Map<String, Object>> yylist;
	private List<Map<String, Object>> zongList;
	private LinearLayout rlayout1;
	private RelativeLayout dcxgll;
	private LinearLayout cxdcxg;
	/**
	 * One map per entry of R.array.yytype under "txt1", backing both language lists in the popup;
	 * a position in it is used as an index into mapkey and mapvalue, so the three arrays must
	 * share one order.
	 */
	private List<Map<String, Object>> lists;
	private PopupWindow mPopupWindow;
	private SharedPreferences spf1;
	private SharedPreferences.Editor editor;
	private String jmyy;
	private String sxstr;
	private String xxstr;
	private String[] xxstrs;
	private String[] sxstrs;
	private String xxzm;
	private String sxzm;
	private String[] xxzmtype;
	private String[] sxzmtype;
	private ImageButton in;
	/**
	 * Token sent with sentence and word uploads: the lower-case MD5 of the lower-cased userId
	 * followed by passwordHash.
	 */
	private String md5pwd;
	private String pwdmd5;
	private MD5 md5 = new MD5();
	private String type1;
	private String yytype;
	private MyProgressDialog dialog;
	/**
	 * Server id of the word now shown; sent as ori_id when an entry is edited, and passed to the
	 * correction and record dialogs.
	 */
	private String wordid;
	private String haoid;
	private int code;
	private int zdjc =1;
	private String yuanyy;
	private String lsstring;
	private String[] lstr;
	private String[] lstr1;
	private String result;
	private String name;
	private String fyyystr;
	private ImageView img;
	private TextView ivimg;
	/**
	 * Toggle states: each click handler flips its flag and shows or hides a panel; for flag,
	 * flag1, flag2 and flag4 true means the panel is hidden, for flag3 true means the history list
	 * is shown.
	 */
	private boolean flag = true;
	private boolean flag1 = true;
	private boolean flag2 = true;
	private boolean flag3 = true;
	private boolean flag4 = true;
	/**
	 * Language code to display name, filled in popShuJu; getValueByKey and getKeyByValue translate
	 * through it in both directions.
	 */
	Map<String, Object> map1 = new HashMap<String, Object>();
	private String[] mapkey;
	private String[] mapvalue;
	private SharedPreferences spf;
	private TextView txt6;
	private TextView txt7;
	private TextView txt8;
	private TextView cclltxt;
	private StringBuffer sb1;
	private String userId;
	private String passwordHash;
	private StringBuffer sb;
	private TextView txt4;
	private TextView txt5;
	/**
	 * Source language code for lookups and uploads; empty until onActivityCreated picks the first
	 * configured one.
	 */
	private String cxxxyy="";
	/**
	 * Target language code paired with cxxxyy; it also picks the hint texts in the entry dialog
	 * and the parameter name of the explanation in XinCiTask.
	 */
	private String cxsxyy="";
	/**
	 * Labels "source-target" for every pairing of configured source and target languages,
	 * index-aligned with xxlist and sxlist, which hold the matching codes.
	 */
	private  List<String> liststr;
	private List<String> xxlist;
	private List<String> sxlist;
	private int yhyytype;
	private int yynum;
	private boolean aftermath=false;


	/**
	 * @Title: getJSList
	 * @Description: 获取查词句子列表
	 * @return List<Map<String,Object>>    返回类型
	 */
	private List<Map<String, Object>> getJSList() {
		// Builds a fresh list on each call; a JSONException part way through keeps the rows
		// already read, logs, starts YiChangActivity and still returns the partial or empty list.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {

			JSONArray jsarray = new JSONArray(jsstr);
			System.out.println("ssssssssss" + jsstr);
			for (int i = 0; i < jsarray.length(); i++) {
				JSONObject jsobj = jsarray.getJSONObject(i);
				Map<String, Object> map = new HashMap<String, Object>();
				// Each element needs string fields "source" and "target"; a missing one throws and
				// ends the loop.
				map.put("en", jsobj.getString("source").toString());
				map.put("zh", jsobj.getString("target").toString());
				list.add(map);
				System.out.println(jsobj.getString("source").toString());
				System.out.println(jsobj.getString("target").toString());
			}
		} catch (JSONException e) {
			Log.i("tag","网络连接或服务器异常");
			Intent intent = new Intent(getActivity(), YiChangActivity.class);
			startActivity(intent);
		}
		return list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_chaci, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through the activity, not the inflated fragment view, so this must
		// run after the fragment's layout is attached, which onActivityCreated ensures.
		super.onActivityCreated(savedInstanceState);
		ActionBar bar = getActivity().getActionBar();
		bar.show();

		// A missing file yields an empty string, and an empty userId is treated everywhere below
		// as not logged in.
		userId = readSDFile1("LeNeng/userId.txt");
		passwordHash = readSDFile1("LeNeng/userw.txt");
		// readSDFile3 returns the history lower-cased, so history words show in lower case.
		lsstring = readSDFile3("LeNeng/lishi.txt");
		// fh must exist before popShuJu runs, because popShuJu may call save and save checks
		// fh.HasSd().
		fh = new FileHelper(getActivity());
		sb1 = new StringBuffer();

		// 查词界面的控件 Start
		wordtxt = (MyEditText) getActivity().findViewById(R.id.word);
		ListView lv = (ListView) getActivity().findViewById(R.id.lslv);

		rlayout1 = (LinearLayout) getActivity().findViewById(R.id.rlayout1);
		ll4 = (LinearLayout) getActivity().findViewById(R.id.lsll);
		ll5 = (LinearLayout) getActivity().findViewById(R.id.lsll1);
		cxlllv = (LinearLayout) getActivity().findViewById(R.id.cxlllv);
		cxlgtl = (RelativeLayout) getActivity().findViewById(R.id.cxlgtl);
		dcxgll = (RelativeLayout) getActivity().findViewById(R.id.dcxgll);
		cxdcxg = (LinearLayout) getActivity().findViewById(R.id.cxdcxg);
		dcxgimg = (ImageView) getActivity().findViewById(R.id.dcxgimg);
		lgimg = (ImageView) getActivity().findViewById(R.id.lgimg);
		imbnt = (TextView) getActivity().findViewById(R.id.query);
		xgtxt1 = (TextView) getActivity().findViewById(R.id.dcxgtxt1);
		xgtxt2 = (TextView) getActivity().findViewById(R.id.dcxgtxt2);
		xgtxt3 = (TextView) getActivity().findViewById(R.id.dcxgtxt3);
		txt1 = (TextView) getActivity().findViewById(R.id.cctxt1);
		txt2= (TextView) getActivity().findViewById(R.id.cctxt2);
		txt3 = (TextView) getActivity().findViewById(R.id.cctxt3);
		txt5 = (TextView) getActivity().findViewById(R.id.cctxt4);
		txt6 = (TextView) getActivity().findViewById(R.id.lstxt1);
		txt7 = (TextView) getActivity().findViewById(R.id.lstxt2);
		txt8 = (TextView) getActivity().findViewById(R.id.xclytxt);
		cclltxt = (TextView) getActivity().findViewById(R.id.ccyylltxt);
		spf = getActivity().getSharedPreferences("myType", Context.MODE_PRIVATE);
		spf1 = getActivity().getSharedPreferences("csfy", Context.MODE_APPEND);
		editor = spf1.edit();
		Log.i("tag", spf1.getString("yysx", "") + "MainActivity");
		Log.i("tag", spf1.getString("xxzmsx", "") + "MainActivity");
		Log.i("tag", spf1.getString("sxxmsx", "") + "MainActivity");
		sxstr = spf.getString("types", "");
		xxstr = spf.getString("xxtype", "");
		xxzm = spf.getString("zmsxtype", "");
		sxzm = spf.getString("sxzmtype", "");
		jmyy = spf.getString("jmyy", "");// 界面语言
		Log.i("tag", jmyy+"2");
		// Splitting an empty preference gives a one-element array holding "", which popShuJu maps
		// to an empty display name.
		xxstrs = xxstr.split(",");
		sxstrs = sxstr.split(",");
		System.out.println("xxstrs  :" + xxstr);
		xxzmtype = xxzm.split(",");
		sxzmtype = sxzm.split(",");
		
 		// popShuJu needs xxzmtype and sxzmtype already split, and must finish before the branch
 		// below reads liststr.
 		popShuJu();

		Log.i("tag", xxzm+"w");
		Log.i("tag", sxzm+"w");
		// An empty or bare-comma language preference sends the user to MuYu instead of picking a
		// default pair.
		if (xxzm == null || xxzm.equals(",")||xxzm.equals("")||sxzm.equals(",")||sxzm.equals("")||sxzm == null) {
			Intent intent = new Intent(getActivity(), MuYu.class);
			startActivity(intent);
		} else {
			
			// Both codes start as "", so on first creation this always picks the first configured
			// source and target; liststr's first label is that same pair because popShuJu's inner
			// loop walks the sources for the first target first.
			if( cxxxyy.equals("")||cxsxyy.equals("")){
				cxxxyy = xxzmtype[0];
				cxsxyy = sxzmtype[0];
				cclltxt.setText(liststr.get(0).toString());
			}
		}
		
		// The popup is rebuilt on every tap, so its grid reflects the latest pair records.
		cclltxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initPopupWindow();
				mPopupWindow.showAsDropDown(arg0, 0, 0);
			}
		});
		
		System.out.println(cclltxt.getText());
		File file = new File("/sdcard/LeNeng/lishi.txt");
		if (file.exists()) {
			// Records are split on the literal "/n" and walked backwards so the newest appended
			// record comes first; each record must contain a hyphen, and only its first two
			// hyphen-separated parts are shown, so text after a second hyphen is dropped.
			lstr = lsstring.split("/n");
			list = new ArrayList<Map<String, Object>>();
			for (int i = lstr.length - 1; i >= 0; i--) {
				lstr1 = lstr[i].split("-");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("txt1", lstr1[0]);
				map.put("txt2", lstr1[1]);
				list.add(map);
				
			}
			
			// 去掉重复的历史记录
			Set set = new HashSet();  
		      List newList = new ArrayList();  
		      for (Iterator iter = list.iterator(); iter.hasNext();) {  
		          Object element = iter.next();  
		          if (set.add(element))  
		                newList.add(element);  
		     }    
		      list.clear();  
		      list.addAll(newList);  

			SimpleAdapter adapter1 = new SimpleAdapter(getActivity(), list,
					R.layout.jieshilist, new String[] { "txt1", "txt2" },
					new int[] { R.id.jstxt1, R.id.jstxt2, });
			lv.setAdapter(adapter1);
			// setListViewHeight gives the list the full height of all its rows, so every record
			// shows without the list scrolling itself.
			setListViewHeight(lv);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A tap refills the input and reuses the query button's handler, so it runs a
					// new online lookup.
					wordtxt.setText(list.get(position).get("txt1").toString());
					imbnt.performClick();
				}
			});
		
			txt7.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					AlertDialog.Builder builder =new AlertDialog.Builder(getActivity());
					builder.setTitle(getResources().getString(R.string.scts));
					builder.setMessage(getResources().getString(R.string.qryscsylsjlm));
					builder.setPositiveButton(getResources().getString(R.string.qd),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Deleting the file only hides the panel; the in-memory list
									// stays until the fragment is created again.
									File file = new File("/sdcard/LeNeng/lishi.txt");
									if(file.exists()){
										file.delete();
										ll4.setVisibility(View.GONE);
									}
								}
							});
					builder.setNeutralButton(getResources().getString(R.string.qx),
					new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
					});
					final AlertDialog dialog= builder.create();
					dialog.show();
					
					
					
				}
			});
			
		} else {
			ll4.setVisibility(View.GONE);
		}
		// 查词界面的控件 End

		// JieshiActivity界面的控件 Start
		img = (ImageView) getActivity().findViewById(R.id.ccbf);
		dialog = new MyProgressDialog(getActivity(), R.style.dialog);
		// MD5加密 Start
		pwdmd5 = md5.md5((userId + passwordHash).toLowerCase());
		md5pwd = pwdmd5.toString().toLowerCase();
		scroll = (ScrollView) getActivity().findViewById(R.id.scrollcc);
		ll1 = (RelativeLayout) getActivity().findViewById(R.id.ccll1);
		ll2 = (LinearLayout) getActivity().findViewById(R.id.ccll2);
		ll3 = (LinearLayout) getActivity().findViewById(R.id.ccll3);
		// The result panels stay hidden until a lookup or a multi-match choice fills them.
		ll1.setVisibility(View.GONE);
		ll2.setVisibility(View.GONE);
		ll3.setVisibility(View.GONE);
		wordtxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Script detection runs after every edit, so the shown pair can flip before the
				// user presses query.
				showInputText();
			}
		});

		imbnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View source) {
				// Empty input does nothing; otherwise the old label chips are cleared first, since
				// LabelView only appends.
				if (!wordtxt.getText().toString().equals("")) {
					System.out.println("查询数据");
					
					
					lable = (LableFlowLayout) getActivity().findViewById(
							R.id.fragment_chaci_flowlayout);
					lable.removeAllViews();
					ShowWord();
				}
			}
		});
		img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				// A new player is made per tap with the audio url from the last result; prepare is
				// synchronous, so loading happens on the UI thread, and any exception is only
				// logged.
				MediaPlayer mp = new MediaPlayer();
				mp.reset();
				try {
					mp.setDataSource(url);
					mp.prepare();
					mp.start();
				} catch (Exception e) {
					Log.i("tag", "播放异常");
				}
			}
		});
		in = (ImageButton) getActivity().findViewById(R.id.cctjwimg);
		in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening Dialogtj_Activity needs a login and a current source code found among
				// the configured source codes; otherwise a toast explains which check failed.
				if (!userId.equals("")) {
					List<String> list = new ArrayList<String>();
					for(String type :xxzmtype){
						list.add(type);
					}
					if(list.contains(cxxxyy)){
						String str = txt1.getText().toString();
						Bundle bundle = new Bundle();
						bundle.putString("word", str);
						bundle.putString("xxyy", cxxxyy);
						bundle.putString("wid", wordid);
						Intent it = new Intent(getActivity(),
								Dialogtj_Activity.class);
						it.putExtras(bundle);
						getActivity().startActivity(it);
					}else{
						Toast.makeText(getActivity(),
								getResources().getString(R.string.bszzxxdyy), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nwdlqxdl), Toast.LENGTH_LONG).show();
				}
			}
		});
		// 分开查词和结果显示两个界面中的点击事件
		cxlgtl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (flag3 == true) {
					flag3 = false;
					cxlllv.setVisibility(View.GONE);
					lgimg.setBackgroundResource(R.drawable.top_icon);
				} else {
					flag3 = true;
					cxlllv.setVisibility(View.VISIBLE);
					lgimg.setBackgroundResource(R.drawable.down_icon);
				}
			}
		});
		cxdcxg.setVisibility(View.GONE);
		dcxgll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag4 == true) {
					flag4 = false;
					cxdcxg.setVisibility(View.VISIBLE);
					dcxgimg.setBackgroundResource(R.drawable.down_icon);
				} else {
					flag4 = true;
					cxdcxg.setVisibility(View.GONE);
					dcxgimg.setBackgroundResource(R.drawable.top_icon);
				}
			}
		});
		// Runs once at creation; an empty input matches isZhName's zero-or-more pattern, so an
		// empty field gives 2.
		if (isZhName(wordtxt.getText().toString())) {
			yynum = 2;
		} else {
			yynum = 1;
		}
		ivimg = (TextView) getActivity().findViewById(R.id.xcimg1);
		ivimg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (userId.equals("")) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nwdlqxdl), Toast.LENGTH_LONG)
							.show();
				} else {
					AlertDialog.Builder buil = new AlertDialog.Builder(
							getActivity(), R.style.Translucent_NoTitle);
					final View ve = LayoutInflater.from(getActivity()).inflate(
							R.layout.vol_tjxgdialog, null);
					buil.setView(ve);
					final TextView txt = (TextView) ve
							.findViewById(R.id.dilxiutxt1);
					et1 = (EditText) ve.findViewById(R.id.xctxt1);
					et2 = (EditText) ve.findViewById(R.id.xctxt2);
					et3 = (EditText) ve.findViewById(R.id.xctxt3);
					final String widstr ;
					// Add mode is chosen by comparing the button text with the literal 添加, which
					// WordsTask sets from R.string.tianj, so the two must match; add mode sends id
					// "0", edit mode prefills from the shown result and sends wordid.
					if (ivimg.getText().toString()
							.equals("添加")) {
						// Hints follow the target code; for any code outside these eight the
						// fields keep the layout's own hints.
						if (cxsxyy.equals("zhs")) {
							et1.setHint(getResources().getString(R.string.qsryb));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrhysy));
						} else if (cxsxyy.equals("zht") ){
							et1.setHint(getResources().getString(R.string.qsryb));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrhyftsy));
						} else if (cxsxyy.equals("en")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsryysy));
						} else if (cxsxyy.equals("jp")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrrysy));
						} else if (cxsxyy.equals("kr")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrhanysy));
						} else if (cxsxyy.equals("fr")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrfysy));
						} else if (cxsxyy.equals("vn")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsrynysy));
						}else if (cxsxyy.equals("ru")) {
							et1.setHint(getResources().getString(R.string.qsrpy));
							et2.setHint(getResources().getString(R.string.qsrbq));
							et3.setHint(getResources().getString(R.string.qsreysy));
						}
						widstr = "0";
					}else {
						et1.setText(txt2.getText().toString());
						et2.setText(txt5.getText().toString());
						et3.setText(txt3.getText().toString());

						widstr = wordid;
					}
					txt.setText(txt1.getText().toString());
					final AlertDialog adl = buil.create();
					adl.show();
					Button bn1 = (Button) ve.findViewById(R.id.dilxiubnt1);
					Button bn2 = (Button) ve.findViewById(R.id.dilxiubnt2);
					bn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String phone = et1.getText().toString();
							String label = et2.getText().toString();
							String word = txt1.getText().toString();
							// The zhs field is reused here to hold the explanation typed into the
							// third field.
							zhs = et3.getText().toString();

							// The task gets cxxxyy as its language, but reads cxsxyy itself when
							// it runs to name the explanation parameter.
							new XinCiTask(getActivity(),
									word, phone, label, zhs, cxxxyy,widstr).execute();
							adl.dismiss();
						}
					});
					bn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							adl.dismiss();
						}
					});
			   }
			}
		});
		txt8.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (userId.equals("")) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nwdlqxdl), Toast.LENGTH_LONG)
							.show();
				} else {
					Intent intent = new Intent(getActivity(),
							Rec_DialogActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("txt1", txt1.getText().toString());
					bundle.putString("txt2", txt2.getText().toString());
					bundle.putString("id", wordid);
					bundle.putString("type", cxxxyy);
					// The record dialog gets the shown word, its phonetic, wordid and the current
					// source code.
					System.out.println(txt1.getText().toString()+"  "+txt2.getText().toString()+"   "+wordid+"  "+cxxxyy);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		// Opens the example-sentence dialog; posting needs a login like the buttons above.
		TextView ivimg1 = (TextView) getActivity().findViewById(R.id.xcimg2);
		ivimg1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View source) {
				if (userId.equals("")) {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.nwdlqxdl), Toast.LENGTH_LONG)
							.show();
				} else {
					AlertDialog.Builder bd = new AlertDialog.Builder(getActivity(),
							R.style.Translucent_NoTitle);
					final View view = LayoutInflater.from(getActivity())
							.inflate(R.layout.vol_fydialog, null);
					bd.setView(view);

					final AlertDialog dl = bd.create();
					dl.show();
					Button bn1 = (Button) view.findViewById(R.id.jieshibnt1);
					Button bn2 = (Button) view.findViewById(R.id.jieshibnt2);
					bn1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							EditText et1 = (EditText) view
									.findViewById(R.id.jieshite1);
							EditText et2 = (EditText) view
									.findViewById(R.id.jieshite2);
							if (cxsxyy.equals("zhs")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdhyyw));
							} else if (cxsxyy.equals("zht")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdhyftyw));
							} else if (cxsxyy.equals("en")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdyyyw));
							} else if (cxsxyy.equals("jp")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdryyw));
							} else if (cxsxyy.equals("kr")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdhanyyw));
							} else if (cxsxyy.equals("fr")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdfyyw));
							} else if (cxsxyy.equals("vn")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdynyyw));
							}else if (cxsxyy.equals("ru")) {
								et1.setHint(getResources().getString(R.string.qsrxlj));
								et2.setHint(getResources().getString(R.string.qsrljdeyyw));
							}
							String enString = et1.getText().toString();
							String zhString = et2.getText().toString();
							// Both fields are sent as typed, empty or not, together with the
							// current pair that LiJiuTask reads at run time.
							new LiJiuTask(getActivity(),
									enString, zhString).execute();
							dl.dismiss();
						}
					});
					bn2.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dl.dismiss();
						}
					});
				}
			}
		});
	}

	/*
	 * 在线查词查词方法
	 */
	public void ShowWord() {
		// Checks the active network first; showInputText runs once more so any pair swap from
		// script detection is in place before WordsTask reads cxxxyy.
		conn = (ConnectivityManager) getActivity().getSystemService(

				Context.CONNECTIVITY_SERVICE);
		workInfo = conn.getActiveNetworkInfo();
		if (workInfo != null && workInfo.isAvailable()) {
			showInputText();
			WordsTask words = new WordsTask(getActivity());
			System.out.println("运行在线查词");
			words.execute();
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.dqmywl), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only resultCode 1 is handled, whatever the requestCode; every key read below must be
		// present, since getString returns null for a missing key and toString would then throw.
		if (resultCode == 1) {
			Bundle bundle = data.getExtras();
			txt1.setText(bundle.getString("txtstr1").toString());// 内容
			txt2.setText(bundle.getString("txtstr2").toString());// 音标
			txt3.setText(bundle.getString("txtstr3").toString());
			txt5.setText(bundle.getString("txtstr4").toString());// 标签
			xgtxt1.setText(bundle.getString("txtstr6").toString());// 近义词
			xgtxt2.setText(bundle.getString("txtstr7").toString());// 反义词
			xgtxt3.setText(bundle.getString("txtstr8").toString());// 派生词
			url = bundle.getString("url").toString();
			wordid = bundle.getString("word_id").toString();
			// Both an empty url and the text "null" hide the play button.
			if (url.equals("") || url.equals("null")) {
				img.setVisibility(View.GONE);
			} else {
				img.setVisibility(View.VISIBLE);
			}
			Log.i("tag", url+"一");
			
			MyBaseAdapter adapter = new MyBaseAdapter(getActivity());
			// jsList is parsed again from jsstr, which still holds the sentences of the
			// multi-match response WordsTask fetched.
			jsList = getJSList();
			ListView lv = (ListView) getActivity().findViewById(R.id.listView1);
			lv.setAdapter(adapter);
			setListViewHeight(lv);
			
			// 添加标签的布局显示
			ll1.setVisibility(View.VISIBLE);
			ll2.setVisibility(View.VISIBLE);
			ll3.setVisibility(View.VISIBLE);
			try {
				// A bad labels string only shows a toast; the panels made visible above stay
				// visible.
				JSONArray ob = new JSONArray(bundle.getString("labels")
						.toString());
				List<Map<String, Object>> ListLabel = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < ob.length(); i++) {
					JSONObject jsobj = ob.getJSONObject(i);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("label_id", jsobj.getString("label_id").toString());
					map.put("label_name", jsobj.getString("label_name")
							.toString());
					ListLabel.add(map);
					System.out.println(jsobj.getString("label_id").toString());
					System.out
							.println(jsobj.getString("label_name").toString());
				}
				LabelView(ListLabel);
			} catch (JSONException e) {

				Toast.makeText(getActivity(), getResources().getString(R.string.wlqqcchzwzdc),Toast.LENGTH_LONG)
						.show();
			}

		}
	}

	/**
	 * @param savedata
	 * @param str
	 * @Title:save
	 * @Description: 向文本文件追加内容
	 */
	public void save(String savedata, String str) {

		// Appends rather than overwrites; any write exception shows the storage toast, and no SD
		// card shows a different toast.
		if (fh.HasSd()) {
			try {
				FileWriter tw = new FileWriter(savedata, true);
				tw.write(str);
				tw.close();
			} catch (Exception e) {
				Toast.makeText(getActivity(), getResources().getString(R.string.sdkhsh), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getResources().getString(R.string.qcrsdk), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * @param fileName
	 * @Title:readSDFile1
	 * @Description: 读取SD卡上的文本文件
	 */
	public String readSDFile1(String fileName) {
		// Reads one byte at a time and casts each to a char, so only single-byte text comes back
		// unchanged; a missing file or read error is logged and returns what was read, usually "".
		String SDPATH = Environment.getExternalStorageDirectory().getPath();

		StringBuffer sb1 = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);
			int c;
			while ((c = fis.read()) != -1) {
				sb1.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {
			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
		}
		return sb1.toString();
	}

	public String readSDFile3(String fileName) {
		String SDPATH = Environment.getExternalStorageDirectory().getPath();
		StringBuffer sb = new StringBuffer();
		File file = new File(SDPATH + "//" + fileName);
		FileInputStream fis;
		try {
			fis = new FileInputStream(file);

			// Decodes UTF-8 character by character; the whole content is lower-cased before it is
			// returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "utf-8"));

			int c;
			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			fis.close();
		} catch (FileNotFoundException e) {

			Log.i("tag", "sd卡异常");
		} catch (IOException e) {
			Log.i("tag", "sd卡异常");
			
		}
		
		return sb.toString().toLowerCase();
	}

	/**
	 * Sums each row's measured height plus the dividers between rows; for example three 40-pixel
	 * rows with 2-pixel dividers give 120 + 2 × 2 = 124.
	 */
	public void setListViewHeight(ListView listView) {

		// 获取listview的adapter

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {

			return;

		}

		// 固定列表高度

		int totalHeight = 0;

		// The raw value 80 has no mode bits set, so it acts as an UNSPECIFIED MeasureSpec and rows
		// are measured without constraints.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

			// listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			// 计算子项View 的宽高

			listItem.measure(80, 80);

			// 统计所有子项的总高度

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight

				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符的高度

		// params.height设置ListView完全显示需要的高度

		listView.setLayoutParams(params);

	}

	// 界面上显示的Toast
	private Toast getToast(String str) {
		// Builds a toast with a custom white text view near the bottom edge, shows it at once and
		// returns it.
		Toast toast = new Toast(getActivity());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 260);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(R.drawable.toast_bj);
		TextView tv = new TextView(getActivity());
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(str);
		tv.setPadding(0, 10, 0, 10);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		ll.addView(tv);
		toast.setView(ll);
		toast.show();
		return toast;
	}

	/**
	 * 
	 * @Title: popShuJu
	 * @Description: 模块中的数据的获取
	 * @return void
	 */
	private void popShuJu() {
		// sb collects the half-built custom pair in the popup; initPopupWindow clears it before
		// each showing.
		sb = new StringBuffer();
		final String[] yytype = getResources().getStringArray(R.array.yytype);
		mapkey = getResources().getStringArray(R.array.zmsxtype);
		mapvalue = getResources().getStringArray(R.array.yytypejx);

		lists = new ArrayList<Map<String, Object>>();
		int m;
		for (m = 0; m < yytype.length; m++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("txt1", yytype[m]);
			lists.add(map);
		}

		// Both arrays need at least nine entries; keys are codes from R.array.zmsxtype and values
		// are display names from R.array.yytypejx at the same index.
		map1.put(mapkey[0], mapvalue[0]);
		map1.put(mapkey[1], mapvalue[1]);
		map1.put(mapkey[2], mapvalue[2]);
		map1.put(mapkey[3], mapvalue[3]);
		map1.put(mapkey[4], mapvalue[4]);
		map1.put(mapkey[5], mapvalue[5]);
		map1.put(mapkey[6], mapvalue[6]);
		map1.put(mapkey[7], mapvalue[7]);
		map1.put(mapkey[8], mapvalue[8]);
		// Builds a comma list of display names: for source codes "en" and "jp" with names A and B,
		// xxyyjx becomes "A,B,"; a code missing from map1 adds an empty name.
		for(m = 0;m<xxzmtype.length;m++){
			xxyyjx=xxyyjx+getValueByKey(map1, xxzmtype[m])+",";
		}
		for(m = 0;m<sxzmtype.length;m++){
			sxyyjx=sxyyjx+getValueByKey(map1, sxzmtype[m])+",";
		}
		liststr = new ArrayList<String>();
		xxlist = new ArrayList<String>();
		sxlist = new ArrayList<String>();
		// split drops trailing empty strings, so the trailing comma adds no extra element.
		xxyyjxs = xxyyjx.split(",");
		sxyyjxs = sxyyjx.split(",");
		Log.i("tag", sxyyjx);
		// Outer loop over targets, inner over sources: sources A and B with target C give labels
		// "A-C", "B-C", source codes of A and B, and C's code twice; names map back to codes by
		// reverse lookup.
		for(m =0;m<sxyyjxs.length;m++){
			for(int p=0;p<xxyyjxs.length;p++){
				xxlist.add(getKeyByValue(map1, xxyyjxs[p]));
				sxlist.add(getKeyByValue(map1, sxyyjxs[m]));
				liststr.add(xxyyjxs[p]+"-"+sxyyjxs[m]);
			}
		}
		
		fyyystr = readSDFile3("LeNeng/hyyylx.txt");
		// file1 is a field set at construction, before this runs; the pair file is seeded only
		// when it is missing or empty, so earlier records are kept.
		if(!file1.exists()|| fyyystr.equals("")){
			for(m =0;m<sxlist.size();m++){
				// Each seeded record reads "label,sourceCode,targetCode" followed by "/n", the
				// format ShowShuJu parses.
				save("/sdcard/LeNeng/hyyylx.txt", liststr.get(m).toString()+","+xxlist.get(m).toString()+","+sxlist.get(m).toString()+"/n");
			}
		}
	}
	File file1 = new File("/sdcard/LeNeng/hyyylx.txt");
	/**
	 * @Title: ShowShuJu
	 * @Description: 集合中的数据获取
	 * @return void 返回类型
	 */
	private void ShowShuJu() {
		// Loads up to five most recently used pairs into listmap for the popup grid.
		fyyystr = readSDFile3("LeNeng/hyyylx.txt");

		if(fyyystr.equals("")){
			// An empty file falls back to one fixed record so the grid is never empty.
			fyyystr="英-汉,en,zhs/n";
		}
		List<String> list = new ArrayList<String>();
		List<String> list2 = new ArrayList<String>();
		listmap = new  ArrayList<Map<String,Object>>();
		bcyy = fyyystr.split("/n");
		// Records are reversed so the newest appended one comes first.
		for (int i = bcyy.length - 1; i >= 0; i--) {
			list.add(bcyy[i]);
		}
		for(int i =0;i<list.size();i++){
			System.out.println("sssddcfffgef"+list.get(i));
		}
		// Keeps the first copy of each record, so a repeatedly chosen pair keeps only its newest
		// spot.
		Iterator<String> it = list.iterator();  
      while (it.hasNext()){ 
      	Object obj = it.next();
      	if (list2.contains(obj))  
              continue;  
          else  
              list2.add((String) obj);  
      }  
      list.clear();
      list.addAll(list2);  
      for(int i =0;i<list.size();i++){
			System.out.print(list.get(i));
		}
      // Both branches take the first min(size, 5) records; for seven distinct records the five
      // newest are kept; each record must have three comma-separated fields or indexing throws.
      if (list.size() >= 5) {
			for (int i = 0; i < 5; i++) {
				bcyy1 = list.get(i).toString().split(",");
				Map<String, Object> map = new HashMap<String, Object>();
				System.out.println(bcyy1[0].toString());
				map.put("yysx", bcyy1[0]);
				map.put("xxzmsx", bcyy1[1]);
				map.put("sxzmsx", bcyy1[2]);
				System.out.println(map);
				listmap.add(map);
			}
		} else {
			for (int i = 0; i < list.size(); i++) {
				
				bcyy1 = list.get(i).toString().split(",");
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("yysx", bcyy1[0]);
				map.put("xxzmsx", bcyy1[1]);
				map.put("sxzmsx", bcyy1[2]);
				listmap.add(map);
				
			}
		}  

	}

	/**
	 * @Title: initPopupWindow
	 * @Description: 点击弹出PopupWindow
	 * @return void 返回类型
	 */
	private void initPopupWindow() {
		//调用数据
		sb.delete(0, sb.length());
		// ShowShuJu must run before the grid adapter is built, since the adapter wraps the listmap
		// it assigns.
		ShowShuJu();
		View popupWindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.chacipop, null);
		final GridView gv = (GridView) popupWindow.findViewById(R.id.ccllgv);
		final LinearLayout ll1 = (LinearLayout) popupWindow.findViewById(R.id.xxyyll);
		final LinearLayout ll2 = (LinearLayout) popupWindow.findViewById(R.id.sxyyll);
		final LinearLayout ll3 = (LinearLayout) popupWindow.findViewById(R.id.zdyyy);
		final LinearLayout ll4 = (LinearLayout) popupWindow.findViewById(R.id.myzydyy);
		final ListView lv1 = (ListView) popupWindow.findViewById(R.id.xxyylv);
		final ListView lv2 = (ListView) popupWindow.findViewById(R.id.sxyylv);
		final TextView tv1 = (TextView) popupWindow.findViewById(R.id.ccyytxt1);
		final TextView tv2 = (TextView) popupWindow.findViewById(R.id.ccyytxt2);
		final TextView tv3 = (TextView) popupWindow.findViewById(R.id.zdytxt);
		final ImageView img1 = (ImageView) popupWindow.findViewById(R.id.dcxgimg1);
		final ImageView img2 = (ImageView) popupWindow.findViewById(R.id.dcxgimg2);
		final ImageView img3 = (ImageView) popupWindow.findViewById(R.id.dcxgimg3);
 		final SimpleAdapter adapter1 = new SimpleAdapter(getActivity(),
				listmap, R.layout.ccarray1_item, new String[] { "yysx",
						"xxzmsx", "sxzmsx" }, new int[] { R.id.cctxt1,
						R.id.cctxt2, R.id.cctxt3 });
		final SimpleAdapter adapter2 = new SimpleAdapter(getActivity(), 
				lists, R.layout.ccarray_item, new String[] { "txt1" },
				new int[] { R.id.TextView });
		// Both language lists share one adapter over lists; the item handlers map positions
		// through mapkey and mapvalue.
		lv1.setAdapter(adapter2);
		lv2.setAdapter(adapter2);
		
		gv.setAdapter(adapter1);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stored labels come back lower-cased; Chinese interfaces show them as is, others
				// upper-case each half, so the label needs a hyphen.
				if(jmyy.equals("zht") || jmyy.equals("zhs")){
					cclltxt.setText(listmap.get(arg2).get("yysx").toString());
				}else{
					String[] interString = listmap.get(arg2).get("yysx").toString().split("-");
					interString[0] = interString[0].toUpperCase();
					interString[1] = interString[1].toUpperCase();
					cclltxt.setText(interString[0] + "-" + interString[1]);
					System.out.println(interString[0] + "-" + interString[1]);
				}
				cxxxyy = listmap.get(arg2).get("xxzmsx").toString();
				cxsxyy = listmap.get(arg2).get("sxzmsx").toString();
				// Re-appending the chosen pair makes it the newest record, so it leads the grid
				// next time.
				save("/sdcard/LeNeng/hyyylx.txt",listmap.get(arg2).get("yysx").toString() + ","
						+ listmap.get(arg2).get("xxzmsx").toString() + ","
						+ listmap.get(arg2).get("sxzmsx").toString() +"/n");
				adapter1.notifyDataSetChanged();
				// yuanyy, xxyypop and ysx keep a copy of the chosen pair for later reads.
				yuanyy = listmap.get(arg2).get("sxzmsx").toString();
				xxyypop = listmap.get(arg2).get("xxzmsx").toString();
				ysx = listmap.get(arg2).get("yysx").toString();
				System.out.println("111111111"+listmap.get(arg2).get("yysx").toString());
				System.out.println("222222222"+listmap.get(arg2).get("xxzmsx").toString());
				System.out.println("333333333"+listmap.get(arg2).get("sxzmsx").toString());
				
				mPopupWindow.dismiss();
			}
		});
		
		ll3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag2 == true) {
					flag2 = false;
					ll4.setVisibility(View.VISIBLE);
					tv3.setText(getResources().getString(R.string.sq));
					img1.setBackgroundResource(R.drawable.down_icon);
				} else {
					flag2 = true;
					ll4.setVisibility(View.GONE);
					img1.setBackgroundResource(R.drawable.top_icon);
					tv3.setText(getResources().getString(R.string.zdyfyyy));
				}
			}
		});

		ll1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == true) {
					flag = false;
					lv1.setVisibility(View.VISIBLE);
					tv1.setText(getResources().getString(R.string.qxzfyyy));
					img2.setBackgroundResource(R.drawable.down_icon);
				} else {
					flag = true;
					lv1.setVisibility(View.GONE);
					tv1.setText(getResources().getString(R.string.xzfyyy));
					img2.setBackgroundResource(R.drawable.top_icon);
				}
			}
		});

		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				// Picking a source sets cxxxyy at once, even if no target is picked afterwards,
				// and starts sb as "name-".
				flag = true;
				lv1.setVisibility(View.GONE);
				tv1.setText(mapvalue[position]);
				sb.delete(0, sb.length());
				sb.append(mapvalue[position] + "-");
				cxxxyy = mapkey[position];
			}
		});

		ll2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag1 == true) {
					flag1 = false;
					lv2.setVisibility(View.VISIBLE);
					tv2.setText(getResources().getString(R.string.qxzsyyy));
					img3.setBackgroundResource(R.drawable.down_icon);
				} else {
					flag1 = true;
					lv2.setVisibility(View.GONE);
					tv2.setText(getResources().getString(R.string.xzsyyy));
					img3.setBackgroundResource(R.drawable.top_icon);
				}
			}
		});

		lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				// A target is accepted only after a source, since sb is empty until then.
				if(!sb.toString().equals(""))
				{
					flag1 = true;
					lv2.setVisibility(View.GONE);
					tv2.setText(mapvalue[position]);
					sb.append(mapvalue[position]);
					// The finished "source-target" label is shown, saved as a new pair record and
					// stored in ysx, yuanyy and xxyypop.
					cclltxt.setText(sb.toString());
					cxsxyy = mapkey[position];
					save("/sdcard/LeNeng/hyyylx.txt",sb.toString() + ","
							+ cxxxyy + ","
							+ cxsxyy +"/n");
					adapter1.notifyDataSetChanged();
					
					ysx=sb.toString();
					zdjc=2;
					yuanyy = cxsxyy;
					xxyypop = cxxxyy;
					
					// Clearing sb keeps a half-built pair from carrying into the next popup.
					sb.delete(0, sb.length());
					mPopupWindow.dismiss();
			        
					
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.qxxzyyy), Toast.LENGTH_SHORT).show();
				}

				
			}
			
		});

		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mScreenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
		int myw   = rlayout1.getWidth();
		// The popup is as wide as rlayout1 at the moment it is built, and as tall as its content.
		mPopupWindow = new PopupWindow(popupWindow,myw , ViewGroup.LayoutParams.WRAP_CONTENT);

		mPopupWindow.setOutsideTouchable(true);

		// 设置可以获取焦点
		mPopupWindow.setFocusable(true);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindowWidth = mPopupWindow.getWidth();
		mPopupWindowHeight = mPopupWindow.getHeight();
	};
	private int mScreenWidth;
	private int mScreenHeight;
	private int mPopupWindowWidth;
	private int mPopupWindowHeight;
	private List<Map<String, Object>> listmap;
	private String ysx;
	private String xxyypop;
	private String sxyyjx="";
	private String xxyyjx="";
	private String[] xxyyjxs;
	private String[] sxyyjxs;
	private String sxyy;
	private FileHelper fh;

	@SuppressWarnings("rawtypes")
	public static String getValueByKey(Map map, Object key) {
        String value = "";
	 	for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
	 	    Map.Entry entry = (Map.Entry) it.next();
	 	    Object obj = entry.getKey();

	 	    if (obj != null && obj.equals(key)) {
	 	        value = (String) entry.getValue();
	 	    }
	 	}
	 	return value;
    }
	@SuppressWarnings("rawtypes")
	public static String getKeyByValue(Map map, Object value) {
	    String key = "";
	    for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
	        Map.Entry entry = (Map.Entry) it.next();
	        Object obj = entry.getValue();
	        if (obj != null && obj.equals(value)) {
	            key = (String) entry.getKey();
	        }
	    }
	    return key;
	}

	/**
	 * @ClassName: WordsTask
	 * @Description: 在线查词
	 */
	class WordsTask extends AsyncTask<String, Void, JSONObject> {

		Context context;
		/**
		 * Shadows the fragment's wordtxt; doInBackground looks it up again from the activity.
		 */
		public MyEditText wordtxt;

		public WordsTask(Context context) {
			this.context = context;
		}
		/**
		 * Posts the typed word with from set to cxxxyy; returns the parsed response, or null on a
		 * non-200 status or any exception.
		 */
		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject jsonObject=null;
			wordtxt = (MyEditText) getActivity().findViewById(R.id.word);
			String url1 = "http://dictionary.example/api/select_word3.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url1);
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("word", wordtxt.getText()
					.toString()));
			params.add(new BasicNameValuePair("from", cxxxyy));
			// The target sent is always "zhs", whatever cxsxyy holds.
			params.add(new BasicNameValuePair("to", "zhs"));
			Log.i("tag",  cxxxyy);
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String result1 = EntityUtils.toString(httpResponse.getEntity());
					try {
						jsonObject = new JSONObject(result1);
						Log.i("tag",  result1);
						
						// Sentences are parsed here, so jsList is ready before onPostExecute
						// builds the adapter.
						jsstr = jsonObject.getString("sentences").toString();
						jsList = getJSList();
						System.out.println(jsstr);
					} catch (JSONException e) {
						Log.i("tag","网络连接或服务器异常");
						Intent intent = new Intent(getActivity(), YiChangActivity.class);
						startActivity(intent);
					}
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			}
			return jsonObject;
			
		}

		/**
		 * Fills the result views from a single match, or opens DuoXuanWord for several matches;
		 * every failure ends in the same toast.
		 */
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			txt1 = (TextView) getActivity().findViewById(R.id.cctxt1);
			txt2 = (TextView) getActivity().findViewById(R.id.cctxt2);
			txt3 = (TextView) getActivity().findViewById(R.id.cctxt3);
			try {
				// A null result raises a JSONException on purpose, so it shares the toast path
				// below.
				if (result == null) {// 请求失败或状态码不是200
					throw new JSONException("no result");
				}
				str6 = result.getString("num").toString();
				// A "num" below 2 means one entry at index 0; a 0 with an empty "words" array
				// throws at getJSONObject(0) and lands in the toast path.
				if (Integer.parseInt(str6) < 2) {

					JSONArray jsarray = new JSONArray(result.getString("words")
							.toString());
					JSONObject jsobj = jsarray.getJSONObject(0);
					url = jsobj.getString("audios").toString();
					System.out.println("控制台输出CXXXXYY的数据是 ： "+cxxxyy);
					JSONArray ob = new JSONArray(jsobj.getString("labels")
							.toString());
					List<Map<String, Object>> ListLabel = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < ob.length(); i++) {
						JSONObject jsobj1 = ob.getJSONObject(i);
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("label_id", jsobj1.getString("label_id")
								.toString());
						map.put("label_name", jsobj1.getString("label_name")
								.toString());
						ListLabel.add(map);
						System.out.println(jsobj1.getString("label_id")
								.toString());
						System.out.println(jsobj1.getString("label_name")
								.toString());
					}
					LabelView(ListLabel);

					txt1.setText(jsobj.getString("word").toString());
					txt2.setText(jsobj.getString("phone").toString());
					txt3.setText(jsobj.getString("expl").toString());
					txt5.setText(jsobj.getString("label").toString());
					xgtxt1.setText(jsobj.getString("synonym").toString());
					xgtxt2.setText(jsobj.getString("antonym").toString());
					xgtxt3.setText(jsobj.getString("derivative").toString());
					wordid = jsobj.getString("id").toString();
					phone = jsobj.getString("phone").toString();
					expl = jsobj.getString("expl").toString();
					Log.i("tag", "word"+jsobj.getString("word").toString());
					Log.i("tag", "phone"+jsobj.getString("phone").toString());
					Log.i("tag", "expl"+jsobj.getString("expl").toString());
					Log.i("tag", "label"+jsobj.getString("label").toString());
					Log.i("tag", "synonym"+jsobj.getString("synonym").toString());
					Log.i("tag", "antonym"+jsobj.getString("antonym").toString());
					Log.i("tag", "derivative"+jsobj.getString("derivative").toString());
					String strjs;
					// An empty explanation is saved in history as R.string.zw.
					if (txt3.getText().equals("")) {
						strjs = getResources().getString(R.string.zw);
					} else {
						strjs = jsobj.getString("expl").toString();
					}
					// The history record uses the typed text, not the returned word, followed by
					// "-", the explanation and "/n".
					save("/sdcard/LeNeng/lishi.txt", wordtxt.getText()
							.toString()
							+ "-"
							+ strjs
							+ "/n");
					if (url.equals("") || url.equals("null")) {
						img.setVisibility(View.GONE);
					} else {
						img.setVisibility(View.VISIBLE);
					}
					// 初始化数据
					
					MyBaseAdapter adapter = new MyBaseAdapter(context);
					ListView lv = (ListView) getActivity().findViewById(R.id.listView1);
					lv.setAdapter(adapter);
					setListViewHeight(lv);
					ll1 = (RelativeLayout) getActivity().findViewById(R.id.ccll1);
					ll2 = (LinearLayout) getActivity().findViewById(R.id.ccll2);
					ll3 = (LinearLayout) getActivity().findViewById(R.id.ccll3);
					ll1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.VISIBLE);
					
				} else {
					ll1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);
					Bundle bundle = new Bundle();
					bundle.putString("json", result.getString("words")
							.toString());
					bundle.putString("cxsxyy", cxsxyy);
					Intent intent = new Intent(getActivity(),
							DuoXuanWord.class);
					intent.putExtras(bundle);
					// The choice comes back through onActivityResult, which checks only resultCode
					// 1.
					startActivityForResult(intent, 123);
				}

				// These placeholder texts mark a word the dictionary lacks, so the entry button
				// switches to add mode.
				if (Integer.parseInt(str6) < 2
						&& (txt2.getText().equals("/暂无/")
							|| txt2.getText().equals("/暂无收录/")
							|| txt3.getText().equals("暂无收录")
							|| txt3.getText().equals("暫未收錄")
							|| txt3.getText().equals(""))) {
					img.setVisibility(View.GONE);
					Toast.makeText(getActivity(),getResources()
									.getString(R.string.zwcdcdsyhlj),
							Toast.LENGTH_SHORT).show();
					ivimg.setText(getResources()
							.getString(R.string.tianj));
				} else {
					ivimg.setText(getResources().getString(R.string.bj));
				}
				// The history panel is hidden after every lookup, on both the single and the
				// multi-match path.
				ll4.setVisibility(View.GONE);

			} catch (JSONException e) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.wlqqcchzwzdc), Toast.LENGTH_LONG)
						.show();
			}
			// 关闭进度条
			dialog.dismiss();
			// 隐藏输入键盘
			((InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		/**
		 * The progress dialog opened here is closed at the end of onPostExecute, on the error path
		 * too.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// JieshiActivity界面的进度条
			dialog.show();
		}
	}

	/**
	 * @ClassName: LiJiuTask
	 * @Description: 添加例句
	 */
	class LiJiuTask extends AsyncTask<String, Void, String> {

		String result;
		Context context;
		String enString;
		String zhString;

		/**
		 * The sentence pair is captured at construction, while source and target codes are read
		 * when doInBackground runs.
		 */
		public LiJiuTask(Context context, String enString, String zhString) {
			this.context = context;
			this.enString = enString;
			this.zhString = zhString;
		}

		/**
		 * result stays null on a non-200 status or any exception.
		 */
		@Override
		protected String doInBackground(String... arg0) {
			String url = "http://dictionary.example/api/sentence.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", md5pwd));
			params.add(new BasicNameValuePair("action", "add3"));
			params.add(new BasicNameValuePair("source", cxxxyy));
			params.add(new BasicNameValuePair("target", cxsxyy));
			params.add(new BasicNameValuePair("sentence", enString));
			params.add(new BasicNameValuePair("translation", zhString));
			// Sentence id "0" is always sent, with action "add3".
			params.add(new BasicNameValuePair("sentence_id", "0"));
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Replies "1", "0" and "-1" each have a toast; anything else, null included, shows
			// nothing.
			if ("1".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tjcg), Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
			} else if ("-1".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tjsb), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * @ClassName: XinCiTask
	 * @Description: 生词本添加方法
	 */
	class XinCiTask extends AsyncTask<String, Void, String> {
		String result;
		Context context;
		String word;
		String phone;
		String label;
		String jieshi;
		String type2;
		String id;
		public XinCiTask(Context context, String word, String phone,
				String label, String jieshi, String type2, String id) {
			this.context = context;
			this.word = word;
			this.phone = phone;
			this.label = label;
			this.jieshi = jieshi;
			this.type2 = type2;
			this.id = id;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Both Chinese variants are sent as "zh" in lan.
			if (type2.equals("zhs") || type2.equals("zht")) {
				type2 = "zh";
			}
			String url = "http://dictionary.example/api/word.php";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user_id", userId));
			params.add(new BasicNameValuePair("token", md5pwd));
			params.add(new BasicNameValuePair("lan", type2));
			params.add(new BasicNameValuePair("ori_id", id));
			params.add(new BasicNameValuePair("word", word));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("label", label));
			// The explanation goes under a parameter named after cxsxyy as read now; a code
			// outside these eight sends no explanation.
			if(cxsxyy.equals("zhs")){
				params.add(new BasicNameValuePair("zhs", jieshi));
			}else if(cxsxyy .equals("zht")){
				params.add(new BasicNameValuePair("zht", jieshi));
			}else if(cxsxyy.equals("en")){
				params.add(new BasicNameValuePair("en", jieshi));
			}else if(cxsxyy.equals("jp")){
				params.add(new BasicNameValuePair("jp", jieshi));
			}else if(cxsxyy .equals("kr")){
				params.add(new BasicNameValuePair("kr", jieshi));
			}else if(cxsxyy.equals("vn")){
				params.add(new BasicNameValuePair("vn", jieshi));
			}else if(cxsxyy.equals("fr")){
				params.add(new BasicNameValuePair("fr", jieshi));
			}else if(cxsxyy.equals("ru")){
				params.add(new BasicNameValuePair("ru", jieshi));
			}
			
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse httpResponse = client.execute(post);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(httpResponse.getEntity());
				}
			} catch (UnsupportedEncodingException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (ClientProtocolException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			} catch (IOException e) {
				Log.i("tag","网络连接或服务器异常");
				Intent intent = new Intent(getActivity(), YiChangActivity.class);
				startActivity(intent);
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Unlike LiJiuTask, any other reply, null included, still shows a toast.
			if ("1".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tjcg), Toast.LENGTH_LONG).show();
			} else if ("0".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.wqx), Toast.LENGTH_LONG).show();
			} else if ("-1".equals(result)) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.tjsb), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.ctzzshz), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Flips the shown pair and the codes to match the script of the typed text; the label must
	 * contain a hyphen.
	 */
	private void showInputText() {
		String[] interString = cclltxt.getText().toString().split("-");
		if(!(jmyy.equals("zhs") || jmyy.equals("zht"))){
			interString[0] = interString[0].toUpperCase();
			interString[1] = interString[1].toUpperCase();
		}
		String wordtxtString = wordtxt.getText().toString();
		boolean kongzhiqi = true;
		// Slots start at 0, so a name with no known code gets index 0, the Chinese check.
		int[] interint = new int[2];
		for (int i = 0; i < interString.length; i++) {
			String key = getKeyByValue(map1, interString[i]);
			if (key.equals("zhs")||key.equals("zht")) {
				interint[i] = 0;
			} else if (key.equals("en")) {
				interint[i] = 1;
			} else if (key.equals("jp")) {
				interint[i] = 2;
			} else if (key.equals("kr")) {
				interint[i] = 3;
			} else if (key.equals("ru")) {
				interint[i] = 4;
			} else if (key.equals("es")) {
				interint[i] = 5;
			} else if (key.equals("vn")) {
				interint[i] = 6;
			} else if (key.equals("fr")) {
				interint[i] = 7;
			}
		}

		
		// Tests each half's script in turn; for label "A-B" with B's code "zhs" and Chinese input,
		// slot 1 matches and, since A isn't Chinese, the label becomes "B-A" with cxxxyy "zhs".
		if (wordtxtString.length() > 0) {
			for (int i = 0; i < 2; i++) {
				switch (interint[i]) {
				case 0:
					if (isZhName(wordtxtString)) {
						kongzhiqi = false;
						if (!getKeyByValue(map1, interString[0]).equals("zhs")&&!getKeyByValue(map1, interString[0]).equals("zht")) {
							if (i == 1) {
								cclltxt.setText(interString[1] + "-" + interString[0]);
								cxxxyy = getKeyByValue(map1, interString[1]);
								cxsxyy  = getKeyByValue(map1, interString[0]);
							}
						}
						// Setting i past 1 ends the loop after this match.
						i = 5;
					}
					break;
				case 1:
					if (isEnName(wordtxtString)) {
						kongzhiqi = false;
						if (!getKeyByValue(map1, interString[0]).equals("en")) {
							if (i == 1) {
								cclltxt.setText(interString[1] + "-" + interString[0]);
								cxxxyy = getKeyByValue(map1, interString[1]);
								cxsxyy  = getKeyByValue(map1, interString[0]);
								i = 3;
							}
						}
					}
					break;
				case 2:
					if (isJpName(wordtxtString)) {
						kongzhiqi = false;
						if (!getKeyByValue(map1, interString[0]).equals("jp")) {
							if (i == 1) {
								cclltxt.setText(interString[1] + "-" + interString[0]);
								cxxxyy = getKeyByValue(map1, interString[1]);
								cxsxyy  = getKeyByValue(map1, interString[0]);
							}
						}
						i = 3;
					}
					break;
				case 3:
					if (isKrName(wordtxtString)) {
						kongzhiqi = false;
						if (!getKeyByValue(map1, interString[0]).equals("kr")) {
							if (i == 1) {
								cclltxt.setText(interString[1] + "-" + interString[0]);
								cxxxyy = getKeyByValue(map1, interString[1]);
								cxsxyy  = getKeyByValue(map1, interString[0]);
							}
						}
						i = 3;
					}
					break;
				case 4:
					if (isRuName(wordtxtString)) {
						kongzhiqi = false;
						if (!getKeyByValue(map1, interString[0]).equals("ru")) {
							if (i == 1) {
								cclltxt.setText(interString[1] + "-" + interString[0]);
								cxxxyy = getKeyByValue(map1, interString[1]);
								cxsxyy  = getKeyByValue(map1, interString[0]);
							}
						}
						i = 3;
					}
					break;
				// Index 5 makes no script test; at slot 1 it swaps unless the first half is en or
				// fr, and leaves kongzhiqi true.
				case 5:
					if (i == 1) {
						if (!getKeyByValue(map1, interString[0]).equals("en")&& !getKeyByValue(map1, interString[0]).equals("fr")) {
							cclltxt.setText(interString[1] + "-" + interString[0]);
							cxxxyy = getKeyByValue(map1, interString[1]);
							cxsxyy  = getKeyByValue(map1, interString[0]);
						}
					}
					break;
				// Indexes 6 and 7 make no script test; at slot 1 they set the codes in reversed
				// order but leave the label text as it is.
				case 6:
					if (i == 1) {
						cxxxyy = getKeyByValue(map1, interString[1]);
						cxsxyy  = getKeyByValue(map1, interString[0]);
						kongzhiqi = false;
						i = 3;
					}
					break;
				case 7:
					if (i == 1) {
						cxxxyy = getKeyByValue(map1, interString[1]);
						cxsxyy  = getKeyByValue(map1, interString[0]);
						kongzhiqi = false;
					}
					// This assignment runs for either slot, so a slot-0 match here ends the loop.
					i = 3;
					break;
				}
			}
			// When neither half matched, the input's script picks a source from the configured
			// codes, with the interface language as target; each branch returns.
			if(kongzhiqi){
					if (isZhName(wordtxtString)) {
						// InTheArray tests for a substring, not equality.
						if(InTheArray(xxzmtype, "zhs")){
							cxxxyy = "zhs";
							cxsxyy  = jmyy;
							cclltxt.setText(getValueByKey(map1, "zhs") + "-"
									+ getValueByKey(map1, jmyy));
						}
						return;
					} else if (isJpName(wordtxtString)) {
						if(InTheArray(xxzmtype, "jp")){
							cxxxyy = "jp";
							cxsxyy  = jmyy;
							cclltxt.setText(getValueByKey(map1, "jp") + "-"
									+ getValueByKey(map1, jmyy));
						}
						return;
					} else if (isKrName(wordtxtString)) {
						if(InTheArray(xxzmtype, "kr")){
							cclltxt.setText(getValueByKey(map1, "kr") + "-"
									+ getValueByKey(map1, jmyy));
							cxxxyy = "kr";
							cxsxyy  = jmyy;
						}
						return;
					} else if (isRuName(wordtxtString)) {
						if(InTheArray(xxzmtype, "ru")){
							cclltxt.setText(getValueByKey(map1, "ru") + "-"
									+ getValueByKey(map1, jmyy));
							cxxxyy = "ru";
							cxsxyy  = jmyy;
							return;
						}
					} 
			}
		}

	}

	/**
	 * True when any element contains Target as a substring; an empty array gives false.
	 */
	boolean InTheArray(String[] array, String Target) {
		boolean m = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i].contains(Target))
				m = true;
		}
		return m;
	}

	/**
	 * {0,} lets the empty string match; the bytes round trip uses the platform default charset.
	 */
	public static boolean isZhName(String strName) {
		String strName1 = new String(strName.getBytes());
		String strPattern = "^[\u4E00-\u9FA5]{0,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strName1);
		return m.matches();
	}

	public static boolean isJpName(String strName) {
		String strName1 = new String(strName.getBytes());
		// Besides the ideograph range this accepts U+0800 to U+4E00, so pure Chinese input also
		// passes; showInputText tests isZhName first.
		String strPattern = "^[\u4E00-\u9FA5\u0800-\u4e00]{0,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strName1);
		return m.matches();
	}

	public static boolean isKrName(String strName) {
		String strName1 = new String(strName.getBytes());
		String strPattern = "^[\uAC00-\uD7FF]{0,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strName1);
		return m.matches();
	}

	public static boolean isRuName(String strName) {
		String strName1 = new String(strName.getBytes());
		// Needs at least one character in U+0401 to U+04E9.
		String strPattern = "^[\u0401-\u04e9]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strName1);
		return m.matches();
	}

	public static boolean isEnName(String strName) {
		String strName1 = new String(strName.getBytes());
		// ASCII letters only, so input with a space, digit or accent fails.
		String strPattern = "^[A-Za-z]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strName1);
		return m.matches();
	}
	

	/**
	 * @Title: LabelView
	 * @Description: 列出标签列表显示到对应的控件上
	 * @return void 返回类型
	 */
	private void LabelView(List<Map<String, Object>> ListLabel){
		// Appends one chip per label without clearing; the query handler clears the layout before
		// each lookup.
		lable = (LableFlowLayout) getActivity().findViewById(R.id.fragment_chaci_flowlayout);	
		lable.setVisibility(View.VISIBLE);
		
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 1;
		lp.rightMargin = 1;
		lp.topMargin = 1;
		lp.bottomMargin = 1;
		
		// 初始化添加控件
		for(int i = 0; i< ListLabel.size() ; i++){			
			final TextView view = new TextView(getActivity());
				view.setText(ListLabel.get(i).get("label_name").toString());
				view.setTextColor(Color.parseColor("#888888"));
				view.setBackgroundDrawable(getResources().getDrawable((R.drawable.lable_textview_bg)));
	   
				
				lable.addView(view, lp);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View vv) {
					String str = view.getText().toString();
					System.out.println(view.getTextColors());
					// Only the chip reading exactly 添加标签 acts, opening Dialog_Add_Label with the
					// source code and shown word.
					if ((view.getText().toString()).equals("添加标签"))
					{
							Intent it = new Intent(getActivity(), Dialog_Add_Label.class);
							Bundle bu = new Bundle();
							bu.putString("lan", cxxxyy);
							bu.putString("word", txt1.getText().toString());
							it.putExtras(bu);
							startActivity(it);
					}
				}			
			});
		}
	}
	
	/**
	 * Reads jsList on each call, so it shows whatever list the field holds when the ListView
	 * draws.
	 */
	class MyBaseAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;

		public MyBaseAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return jsList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated for each position, without reusing convertView.
			View view = inflater.inflate(R.layout.jieshilist, null);
			TextView txt1 = (TextView) view.findViewById(R.id.jstxt1);
			TextView txt2 = (TextView) view.findViewById(R.id.jstxt2);
			txt1.setText(jsList.get(position).get("en").toString());
			txt2.setText(jsList.get(position).get("zh").toString());
			return view;
		}

	}

}
