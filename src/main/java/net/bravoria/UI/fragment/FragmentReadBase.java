/*
 * Draws each row of the read list from the maps built by FragmentRead.getlist. Each row gets an
 * icon chosen by its position and the txt1, txt3 and txt4 values in three text views. Inflated
 * rows are reused through a ViewHolder kept as the view's tag.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class FragmentReadBase extends BaseAdapter{

	List<Map<String,Object>> listitems;
	LayoutInflater inflater;
	Context context;
	/**
	 * Row icons, picked by using the row position directly as the index.
	 */
	final int[] img = new int[] { R.drawable.music1, R.drawable.mv1,
			R.drawable.yd1,R.drawable.xh1,R.drawable.kj1,R.drawable.jk};
	
	public FragmentReadBase(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		this.listitems = listitems;
		this.inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return listitems.size();
	}

	/**
	 * getItem and getItemId both return the position, so callers look rows up in their own list,
	 * as FragmentRead does with listitems.
	 */
	public Object getItem(int arg0) {
		return arg0;
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	/**
	 * A null convertView is inflated and given a new holder; a recycled view reuses its tagged
	 * holder, so findViewById runs once per inflated view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.readlist_list, null);
			vh.img = (ImageView) convertView.findViewById(R.id.home_img_looks);
			vh.txt1 = (TextView) convertView.findViewById(R.id.rdtxt1);
			vh.txt2 = (TextView) convertView.findViewById(R.id.rdtxt2);
			vh.txt3 = (TextView) convertView.findViewById(R.id.rdtxt3);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.img.setImageResource(img[position]);
		// The first view shows the class name (txt1), the second the title (txt3) and the third
		// the content (txt4); the class id in txt2 is not displayed.
		vh.txt1.setText(listitems.get(position).get("txt1").toString());
		vh.txt2.setText(listitems.get(position).get("txt3").toString());
		vh.txt3.setText(listitems.get(position).get("txt4").toString());
		return convertView;
	}
	private final static class ViewHolder {
		ImageView img;
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
	}
	
}
