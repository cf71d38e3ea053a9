/*
 * Adapter that shows word rows: for each item it sets the word, its phonetic text and the meaning
 * in one chosen language, picked by the code given at construction. Row views are reused through a
 * ListItemView holder kept in each view's tag.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class MyNewWord_ListBaseAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<Map<String,Object>> listitems;
	private String string;
	/**
	 * Language code that selects which meaning key getView reads, fixed for this adapter's
	 * lifetime.
	 */
	private String sxtype;
	
	public MyNewWord_ListBaseAdapter(Context context,List<Map<String,Object>> listitems,String sxtype){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listitems = listitems;
		System.out.println(listitems);
		this.sxtype = sxtype;
	}

	@Override
	public int getCount() {
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId both return the position itself, not the item's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用已缓存的视图对象
		ListItemView listItemView = null;
		// Inflates a row and caches its views in a holder only when no view is available to
		// recycle; a recycled view returns its holder from the tag, so findViewById runs once per
		// row view.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = inflater.inflate(R.layout.myword_list, null);
			listItemView.text1 = (TextView) convertView.findViewById(R.id.mwtxt1);
			listItemView.text2 = (TextView) convertView.findViewById(R.id.mwtxt2);
			listItemView.text3 = (TextView) convertView.findViewById(R.id.mwtxt3);
			listItemView.ll = (LinearLayout) convertView.findViewById(R.id.nwll);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Reads the keys "word" and "word_phone" of the item map.
		listItemView.text1.setText((String) listitems.get(position).get("word"));
		listItemView.text2.setText((String) listitems.get(position).get("word_phone"));
		// Maps the code to its meaning key, e.g. "fr" to txt32 and "zht" to txt38; any other code
		// leaves text3 as it was, which on a recycled view is the previous row's text.
		if(sxtype.equals("en")){
			string = (String) listitems.get(position).get("txt31");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("fr")){
			string = (String) listitems.get(position).get("txt32");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("jp")){
			string = (String) listitems.get(position).get("txt33");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("kr")){
			string = (String) listitems.get(position).get("txt34");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("ru")){
			string = (String) listitems.get(position).get("txt35");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("vn")){
			string = (String) listitems.get(position).get("txt36");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("zhs")){
			string = (String) listitems.get(position).get("txt37");
			listItemView.text3.setText(string);
		}else if(sxtype.equals("zht")){
			string = (String) listitems.get(position).get("txt38");
			listItemView.text3.setText(string);
		}

		return convertView;
	}

	 /**
	  * Holder for one row's views, stored as the row view's tag.
	  */
	 public final class ListItemView { // 自定义控件集合
	        public TextView text1;
	        public TextView text2;
	        public TextView text3;
	        public LinearLayout ll;

	    }
	
}
