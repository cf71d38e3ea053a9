/*
 * Fills a list of word rows from maps: keys txt1 and txt2 go to the first two text views, and the
 * third text is picked by the language code given at construction. getView recycles row views
 * through a ListItemView holder stored as the view's tag, so each row's views are looked up once.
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

/**
 * 
 * 单词列表适配器，按语言类型显示对应的翻译
 * 
 * **/
public class ListBaseAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Scratch holder for the current row's third text, overwritten on every getView call.
	 */
	private String string;
	// 前缀,后缀,单词
	private List<Map<String, Object>> listitems;
	// 语言类型
	private String sxtype;

	public ListBaseAdapter(Context context,
			List<Map<String, Object>> listitems, String sxtype) {

		// 获取对象的上下文
		this.context = context;

		inflater = LayoutInflater.from(context);

		// 获取列表对象
		this.listitems = listitems;

		// Prints the whole list to standard output on each construction.
		System.out.println(listitems);

		// 传入语言类型
		this.sxtype = sxtype;

	}

	@Override
	public int getCount() {

		// The row count follows the list passed in, so changes to that list show only after the
		// list view is told to refresh.
		return listitems.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the row's map, so row data must be taken from listitems
		// directly.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View contview, ViewGroup parent) {

		ListItemView listItemView = null;
		if (contview == null) {
			listItemView = new ListItemView();
			// 获得单词布局
			contview = inflater.inflate(R.layout.myword_list, null);

			// 前缀
			listItemView.text1 = (TextView) contview.findViewById(R.id.mwtxt1);

			// 单词
			listItemView.text2 = (TextView) contview.findViewById(R.id.mwtxt2);

			// 后缀
			listItemView.text3 = (TextView) contview.findViewById(R.id.mwtxt3);

			// 泡泡LinearLayout
			listItemView.ll=(LinearLayout) contview.findViewById(R.id.nwll);
						
			contview.setTag(listItemView)	;		

		} else {
			// 复用已有的显示项
			listItemView = (ListItemView) contview.getTag();
		}

		// 给textview设置值
		listItemView.text1.setText((String) listitems.get(position).get("txt1"));
		listItemView.text2.setText((String) listitems.get(position).get("txt2"));
		// Codes map in order to keys: "en" to txt31, "fr" to txt32, and so on through "zht" to
		// txt38. Any other code leaves text3 untouched, so a recycled row keeps the previous row's
		// third text. A null code throws NullPointerException here.
		if (sxtype.equals("en")) {
			string = (String) listitems.get(position).get("txt31");
			listItemView.text3.setText(string);
		} else if (sxtype.equals("fr")) {

			string = (String) listitems.get(position).get("txt32");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("jp")) {

			string = (String) listitems.get(position).get("txt33");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("kr")) {

			string = (String) listitems.get(position).get("txt34");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("ru")) {

			string = (String) listitems.get(position).get("txt35");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("vn")) {

			string = (String) listitems.get(position).get("txt36");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("zhs")) {

			string = (String) listitems.get(position).get("txt37");

			listItemView.text3.setText(string);

		} else if (sxtype.equals("zht")) {

			string = (String) listitems.get(position).get("txt38");

			listItemView.text3.setText(string);

		}

		return contview;

	}

	// 定义内部类用于存放显示项

	public final class ListItemView {

		// 前缀txt1
		public TextView text1;

		// 单词txt2
		public TextView text2;

		// 后缀(翻译)
		public TextView text3;

		public LinearLayout ll;

	}

}
