/*
 * Turns a list of string-keyed maps into rows of the vol_recordlist layout for a list view. Rows
 * are recycled through a ViewHolder kept as the view tag. Each row fills two text views from the
 * txt1 and txt2 entries and picks the third text from one of six entries by the sxyytype given to
 * the constructor. The row button opens Rec_DialogActivity with that row's data.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class VoiListBaseAdapter extends BaseAdapter {
	static int count=5;
	private String id;
    private LayoutInflater inflater;
    int CODE = 1;
    private Context context;
    private List<Map<String,Object>> listitems;
    /**
     * Scratch copies of the txt3 and txt31 to txt35 entries; each getView call overwrites them, so
     * they only ever hold the last bound row's values.
     */
    private String zhsText;
	private String enText;
	private String zhtText;
	private String vnText;
	private String krText;
	private String jpText;
	private String sxyytype;
    /**
     * The list is kept by reference, so later changes to it show up in getCount and in the click
     * handlers; sxyytype must be non-null because getView calls equals on it.
     */
    public VoiListBaseAdapter(Context context,List<Map<String,Object>> listitems,String sxyytype) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.listitems=listitems;
        this.sxyytype=sxyytype;
    }
    public int getCount() {
        return listitems.size();
    }
    /**
     * Returns the position itself rather than the map, so callers get an Integer back.
     */
    public Object getItem(int position) {
        return position;
    }
    public long getItemId(int position) {
        return position;
    }
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder = null;
        // A new row is inflated and its views are looked up once; a recycled row takes the holder
        // from its tag and skips findViewById.
        if (convertView == null) {
        	holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.vol_recordlist, null);
            holder.tv1 = (TextView) convertView.findViewById(R.id.voltxt1);
            holder.tv2= (TextView) convertView.findViewById(R.id.voltxt2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.voltxt3);
            holder.bnt2=(Button)convertView.findViewById(R.id.volbnt2);
            convertView.setTag(holder);        
        }else {
			
			holder=(ViewHolder)convertView.getTag();
		}
        Log.i("tag", sxyytype);
        // Every key read here must be present with a non-null value in each map, or toString
        // throws.
        holder.tv1.setText(listitems.get(position).get("txt1").toString());
        holder.tv2.setText(listitems.get(position).get("txt2").toString());
                zhsText=listitems.get(position).get("txt3").toString();
                enText=listitems.get(position).get("txt31").toString();
                zhtText=listitems.get(position).get("txt32").toString();
                jpText=listitems.get(position).get("txt33").toString();
                krText=listitems.get(position).get("txt34").toString();
                vnText=listitems.get(position).get("txt35").toString();
                // The exact value picks the entry: for example "en" shows txt31 and "fr" clears
                // the text. Any other value leaves tv3 as the inflated or recycled view already
                // had it.
                if(sxyytype.equals("zhs")){
                	holder.tv3.setText(zhsText);
                }else if(sxyytype.equals("en")){
                	holder.tv3.setText(enText);
                }else if(sxyytype.equals("zht")){
                	holder.tv3.setText(zhtText);
                }else if(sxyytype.equals("jp")){
                	holder.tv3.setText(jpText);	
                }else if(sxyytype.equals("kr")){
                	holder.tv3.setText(krText);
                 }else if(sxyytype.equals("vn")){
                	 holder.tv3.setText(vnText);
                 }else if(sxyytype.equals("fr")){
                	 holder.tv3.setText("");
                 }
        holder.bnt2.setText(context.getResources().getString(R.string.ly));
        // A fresh listener is set on every bind, so a recycled button always refers to the current
        // position; the map is read again at click time, not at bind time.
        holder.bnt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String source=listitems.get(position).get("txt1").toString();
				String translation=listitems.get(position).get("txt2").toString();
				Bundle bundle=new Bundle();
				 bundle.putString("txt1", source);
				 bundle.putString("txt2", translation);
				 // The txt5 entry goes out as type and txt4 as id, so the keys in the extras
				 // differ from the map keys.
				 bundle.putString("type", listitems.get(position).get("txt5").toString());			 
				 bundle.putString("id", listitems.get(position).get("txt4").toString());
			     Log.i("tag", listitems.get(position).get("txt5").toString());
			     Log.i("tag", listitems.get(position).get("txt4").toString());
			   Intent in=new Intent(context,Rec_DialogActivity.class);
			   in.putExtras(bundle);
			 context.startActivity(in); 
			   
			}
		});        
        return convertView;
    }
    public final class ViewHolder{
    	TextView tv1;
    	TextView tv2;
    	TextView tv3;
    	TextView tv4;
    	TextView tv5;
    	Button bnt1;
    	Button bnt2;
    }
}
