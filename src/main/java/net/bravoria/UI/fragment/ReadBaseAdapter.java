/*
 * Binds a list of row maps to rows of R.layout.read_listitem and opens ReadNeiRong_2Activity for a
 * tapped row. getView recycles row views through a ListItemView holder stored as the view tag. It
 * fills three visible TextViews and three detached ones with the row's "txt", "txt1", "txt2",
 * "txt3" and "pic" values, and the click listener reads them back into a Bundle. The listitems
 * field is public so ReadListActivity's handler can append to it or replace it before calling
 * notifyDataSetChanged.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

/**
 * ListView显示阅读的适配类
 * 
 */
public class ReadBaseAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Each map must hold "txt", "txt1", "txt2", "txt3" and "pic"; getView calls toString on each
	 * value, so a missing key throws NullPointerException.
	 */
	public List<Map<String, Object>> listitems;
	static int count = 5;
	private Context context;
	private ReadListActivity.ReadTask readTask;

	public ReadBaseAdapter(Context context,
			List<Map<String, Object>> listitems) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listitems = listitems;

	}

	@Override
	public int getCount() {
		return this.listitems.size();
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
		final ListItemView listitem;
		if (convertView == null) {
			listitem = new ListItemView();

			convertView = inflater.inflate(
					R.layout.read_listitem, null);

			listitem.txt = (TextView) convertView.findViewById(R.id.readtxt);
			listitem.txt1 = (TextView) convertView.findViewById(R.id.readtxt1);
			listitem.txt2 = (TextView) convertView.findViewById(R.id.readtxt2);
			// hidden holders carrying the extra item data for the click handler
			listitem.txt3 = new TextView(context);

			listitem.txt4 = new TextView(context);

			listitem.txt5 = new TextView(context);

			convertView.setTag(listitem);
		}

		else {
			listitem = (ListItemView) convertView.getTag();
		}
		listitem.txt.setText(this.listitems.get(position).get("txt").toString());
		listitem.txt1.setText(this.listitems.get(position).get("txt1").toString());
		listitem.txt2.setText("点击查看更多");
		listitem.txt3.setText(this.listitems.get(position).get("txt2").toString());
		listitem.txt4.setText(this.listitems.get(position).get("txt3").toString());
		listitem.txt5.setText(this.listitems.get(position).get("pic").toString());

		// A fresh listener is set on every bind, and it reads the holder's text at click time, so
		// a recycled view sends the row it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String title = listitem.txt.getText().toString();
				String content = listitem.txt1.getText().toString();
				String classId = listitem.txt3.getText().toString();
				String className = listitem.txt4.getText().toString();
				String pic = listitem.txt5.getText().toString();
				Bundle bundle = new Bundle();
				// The Bundle reuses the row map's key names; the receiving activity parses "txt2"
				// as an integer type.
				bundle.putString("txt", title);
				bundle.putString("txt1", content);
				bundle.putString("txt2", classId);
				bundle.putString("txt3", className);
				bundle.putString("pic", pic);
				Intent it = new Intent(context,
						ReadNeiRong_2Activity.class);
				it.putExtras(bundle);
				context.startActivity(it);

			}
		});
		return convertView;
	}

	public final class ListItemView {

		TextView txt;
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
		TextView txt5;
	}

}
