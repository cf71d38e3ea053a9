/*
 * Binds a list of maps to rows of the voljieshi layout, with the second line chosen by the sxtype
 * given to the constructor. Each row shows txt1, a text picked from txt21 to txt26, and two
 * buttons labelled from txt3 and txt4. A row whose txt3 label is empty collapses to txt1 alone and
 * becomes clickable as a whole. Every path that is clicked opens VolJieShi with a bundle built
 * from that row's map.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class VolJieBaseAdapter extends BaseAdapter{	
	LayoutInflater inflater;
	Context context;
	List<Map<String, Object>> listitems;
	String sxtype;	
	/**
	 * sxtype must be non-null because getView calls equals on it; the list is kept by reference.
	 */
	public VolJieBaseAdapter(Context context,List<Map<String, Object>> listitems,String sxtype){
		this.listitems=listitems;
    	this.context=context;
    	inflater=LayoutInflater.from(context);
    	this.sxtype=sxtype;
	}
	@Override
	public int getCount() {		
		return listitems.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		 // A new row is inflated and its views are looked up once; a recycled row takes the holder
		 // from its tag.
		 if (convertView == null) {
			 holder=new ViewHolder();
			 convertView = inflater.inflate(R.layout.voljieshi,null);
			 holder.txt1=(TextView)convertView.findViewById(R.id.jietxt1);
			 holder.txt2=(TextView)convertView.findViewById(R.id.jietxt2);
			 holder.bnt1=(Button)convertView.findViewById(R.id.jiebnt1);
			 holder.bnt2=(Button)convertView.findViewById(R.id.jiebnt2);
			 convertView.setTag(holder);
		 }else {			
			holder=(ViewHolder)convertView.getTag();
		}
		 holder.txt1.setText(listitems.get(position).get("txt1").toString());
		// sxtype picks one entry for the second line; for example "kr" reads txt23. Any other
		// value leaves txt2 with the text the reused view already had.
		if(sxtype.equals("en")){
			 holder.txt2.setText(listitems.get(position).get("txt21").toString());
		}else if(sxtype.equals("jp")){
			 holder.txt2.setText(listitems.get(position).get("txt22").toString());
		}else if(sxtype.equals("kr")){
			 holder.txt2.setText(listitems.get(position).get("txt23").toString());
		}else if(sxtype.equals("vn")){
			 holder.txt2.setText(listitems.get(position).get("txt24").toString());
		}else if(sxtype.equals("zhs")){
			 holder.txt2.setText(listitems.get(position).get("txt25").toString());
		}else if(sxtype.equals("zht")){
			 holder.txt2.setText(listitems.get(position).get("txt26").toString());
		}
		 holder.bnt1.setText(listitems.get(position).get("txt3").toString());
		 holder.bnt2.setText(listitems.get(position).get("txt4").toString());
		 int i=(int) getItemId(position);
		int count=getCount();
		// A final alias lets the listeners below reach the holder's views.
		final ViewHolder s=holder;
		// An empty txt3 label marks a row without buttons. Only txt1 stays visible, and the whole
		// row opens VolJieShi with an empty txt2, a fixed txt3, and the row's own txt5 and ljid.
		if(holder.bnt1.getText().equals("")){ 
			s.txt2.setVisibility(View.GONE);
			s.bnt1.setVisibility(View.GONE);
			s.bnt2.setVisibility(View.GONE);
		 convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {										
					Bundle bundle=new Bundle();
					bundle.putString("txt1", s.txt1.getText().toString());
					bundle.putString("txt2", "");
					bundle.putString("txt3", "翻译");
					// The txt5 and ljid entries must exist in the row's map, or toString throws at
					// click time.
					bundle.putString("txt4", listitems.get(position).get("txt5").toString());
					bundle.putString("ljid", listitems.get(position).get("ljid").toString());
					Intent in=new Intent(context,VolJieShi.class);
					in.putExtras(bundle);
					context.startActivity(in);
				}
			});
	    }else{// 复用的行要重新显示按钮，也不再带上一行的点击
			s.txt2.setVisibility(View.VISIBLE);
			s.bnt1.setVisibility(View.VISIBLE);
			s.bnt2.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
	    }
		 // bnt1 sends the txt3 label with an ljid of "0", while bnt2 below sends the txt4 label
		 // with the row's ljid. Both send txt5 as txt4, plus the text shown in txt2.
		 holder.bnt1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Bundle bundle=new Bundle();
					bundle.putString("txt1", listitems.get(position).get("txt1").toString());
					// The text is read from the view when the button is clicked, which is the
					// entry chosen by sxtype during the latest bind.
					bundle.putString("txt2", s.txt2.getText().toString());
					bundle.putString("txt3", listitems.get(position).get("txt3").toString());
					bundle.putString("txt4", listitems.get(position).get("txt5").toString());
					bundle.putString("ljid", "0");
					Intent in=new Intent(context,VolJieShi.class);
					in.putExtras(bundle);
					context.startActivity(in);
				}
			});
		 holder.bnt2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {									
					Bundle bundle=new Bundle();
					bundle.putString("txt1", listitems.get(position).get("txt1").toString());
					bundle.putString("txt2", s.txt2.getText().toString());
					bundle.putString("txt3", listitems.get(position).get("txt4").toString());
					bundle.putString("txt4", listitems.get(position).get("txt5").toString());
					bundle.putString("ljid", listitems.get(position).get("ljid").toString());
					Intent in=new Intent(context,VolJieShi.class);
					in.putExtras(bundle);
					context.startActivity(in);
				}
			});		
		return convertView;
	}
	public final class ViewHolder{
		TextView txt1;
		TextView txt2;
		Button bnt1;
		Button bnt2;		
	}
}
