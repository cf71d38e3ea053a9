/*
 * Adapter for rows of word entries. Each row map supplies four texts txt1 to txt4, two button
 * labels txt5 and txt6 and a code txt7, while sxtype, fixed at construction, decides which map key
 * fills the fourth text and which code is kept in syyy. The first button opens VolXinLiJu with the
 * row's displayed texts; the second opens VolXinCiXiu when its label is 修改 and otherwise shows a
 * confirmation dialog. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package net.bravoria.UI.fragment;

import android.app.AlertDialog;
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

public class VolxiulBaseWord extends BaseAdapter {
	String string1,string2;
	Context context;	//上下文对象
	List<Map<String, Object>> listitems;
	LayoutInflater inflater;
	/**
	 * sxtype selects the fourth-text key; syyy is shared by all rows and read by the click
	 * listeners at click time.
	 */
	String sxtype,syyy;	
public VolxiulBaseWord(Context context, List<Map<String, Object>> listitems,String sxtype) {
	super();
	this.context = context;	//传递所属类上下文
	this.listitems = listitems;	    //传递数据源
	inflater = LayoutInflater.from(context);		//获取xml的布局信息
	this.sxtype = sxtype;
}
@Override
public int getCount() {//返回数据集合的长度
	return listitems.size();
}
@Override
public Object getItem(int arg0) {//返回指定位置
	// Returns the position itself, not the row map.
	return arg0;
}
@Override
public long getItemId(int arg0) {
	return arg0;
}//返回指定位置的ID
@Override
//position:当前ListView元素位置  View convertView第一次为null
public View getView(final int position, View convertView, ViewGroup arg2) {
	// final so the click listeners created below can read this row's views.
	final ViewHolder holder;
	//如果convertView第一次为null时会执行第一个列表项创建任务
	if(convertView == null){
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.volxiuword, null);
		holder.tv1 = (TextView) convertView.findViewById(R.id.xiutxt1);
		holder.tv2 = (TextView) convertView.findViewById(R.id.xiutxt2);
		holder.tv3 = (TextView) convertView.findViewById(R.id.xiutxt3);
		holder.tv4 = (TextView) convertView.findViewById(R.id.xiutxt4);
		holder.bnt1 = (Button) convertView.findViewById(R.id.xiubnt1);
		holder.bnt2 = (Button) convertView.findViewById(R.id.xiubnt2);
		convertView.setTag(holder);
	}
	else{
		//执行第二次之后的操作,此为对item进行复用时执行的方法操作
		//通过convertView缓存的item根据tag执行数据绑定和数据更新
		holder = (ViewHolder) convertView.getTag();
	}
	
	// Each row map needs non-null txt1 to txt7 values, since toString is called on each; txt41 to
	// txt45 are needed only for the sxtype that uses them.
	holder.tv1.setText(listitems.get(position).get("txt1").toString());
	holder.tv2.setText(listitems.get(position).get("txt2").toString());
	holder.tv3.setText(listitems.get(position).get("txt3").toString());
	holder.tv4.setText(listitems.get(position).get("txt4").toString());
	
	// zhs keeps txt4, en uses txt41, zht txt42, jp txt43, kr txt44, vn txt45, and fr blanks the
	// text; any other code keeps txt4 and leaves syyy unchanged, null if no branch ever matched.
	if(sxtype.equals("zhs")){
		holder.tv4.setText(listitems.get(position).get("txt4").toString());
		syyy = "zhs";
	}
	else if(sxtype.equals("en")){
		holder.tv4.setText(listitems.get(position).get("txt41").toString());
		syyy = "en";
	}
	else if(sxtype.equals("zht")){
		holder.tv4.setText(listitems.get(position).get("txt42").toString());
		syyy = "zht";
	}
	else if(sxtype.equals("jp")){
		holder.tv4.setText(listitems.get(position).get("txt43").toString());
		syyy = "jp";
	}
	else if(sxtype.equals("kr")){
		holder.tv4.setText(listitems.get(position).get("txt44").toString());
		syyy = "kr";
	}
	else if(sxtype.equals("vn")){
		holder.tv4.setText(listitems.get(position).get("txt45").toString());
		syyy = "vn";
	}
	else if(sxtype.equals("fr")){
		holder.tv4.setText("");
		syyy = "fr";
	}
	holder.bnt1.setText(listitems.get(position).get("txt5").toString());
	holder.bnt2.setText(listitems.get(position).get("txt6").toString());
	// Listeners are replaced on every call, so a recycled view always acts on its current
	// position.
	holder.bnt1.setOnClickListener(new View.OnClickListener() {	
		
		@Override
		public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The texts sent are those now on screen in the row, not read from the map.
				bundle.putString("str", holder.tv1.getText().toString());
				bundle.putString("bnt", holder.bnt1.getText().toString());
				bundle.putString("str1", holder.tv2.getText().toString());
				bundle.putString("str2", holder.tv3.getText().toString());
				bundle.putString("str3", holder.tv4.getText().toString());
				bundle.putString("type", listitems.get(position).get("txt7").toString());
				// VolXinLiJu sends txt7 as the lookup language and uses syyy to pick the second
				// sentence field.
				bundle.putString("type1", syyy);
				Intent intent = new Intent(context,VolXinLiJu.class);
				intent.putExtras(bundle);
				
				context.startActivity(intent);
			
		}
	});
	
	
	holder.bnt2.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The choice depends on the displayed label, which comes from txt6.
			if(holder.bnt2.getText().equals("修改")){
				Bundle bundle = new Bundle();
				bundle.putString("str", holder.tv1.getText().toString());
				bundle.putString("bnt", holder.bnt2.getText().toString());
				bundle.putString("str1", holder.tv2.getText().toString());
				bundle.putString("str2", holder.tv3.getText().toString());
				bundle.putString("str3", holder.tv4.getText().toString());
				bundle.putString("type", listitems.get(position).get("txt7").toString());
				bundle.putString("syyy", syyy);
				Intent intent = new Intent(context,VolXinCiXiu.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			else{//确认提示框
				AlertDialog.Builder bd = new AlertDialog.Builder(context,R.style.Translucent_NoTitle);
				View view=LayoutInflater.from(context).inflate(R.layout.vol_fydialog, null);
				bd.setView(view);
				final AlertDialog dl = bd.create();
				dl.show();
				Button bn1 = (Button) view.findViewById(R.id.jieshibnt1);
				Button bn2 = (Button) view.findViewById(R.id.jieshibnt2);
			
				
				bn1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				bn2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
			
					
						// This dialog button only closes the dialog.
						dl.dismiss();
					
					}
				});
			}
			
		}
	});

	return convertView;
}

/**
 * Holds the six row views found once at inflation, so recycled rows skip the findViewById lookups.
 */
public final class ViewHolder{
	       TextView tv1;
	       TextView tv2;
	       TextView tv3;
	       TextView tv4;
	       Button bnt1;
	       Button bnt2;
	}
	
	

}
