/*
 * Turns each map built by getListItem into a row of the yilu_list layout, caching row views in a
 * ViewHolder stored as the row's tag. Each row shows three text fields, plus a status label and
 * price chosen from the txt7 value. Its image, when tapped while a network is active, animates and
 * plays audio from the row's txt4 value. All rows share one MediaPlayer and one animation field.
 */
package net.bravoria.UI.fragment;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import net.bravoria.R;

public class YiluBaseAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	/**
	 * One player shared by all rows; reset before each playback, so tapping a second row replaces
	 * the first.
	 */
	MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Holds only the most recently started animation, which is the one the completion listener
	 * stops.
	 */
	AnimationDrawable anim;
	List<Map<String, Object>> listitems;

	public  YiluBaseAdapter(Context context, List<Map<String, Object>> listitems) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listitems = listitems;
	}

	public int getCount() {
		return listitems.size();
	}

	/**
	 * Returns the position itself rather than the row's map.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise its holder comes back
		// from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.yilu_list, null);
			holder.txt1 = (TextView) view.findViewById(R.id.yltxt1);
			holder.txt2 = (TextView) view.findViewById(R.id.yltxt2);
			holder.txt3 = (TextView) view.findViewById(R.id.yltxt3);
			holder.txt4 = (ImageView) view.findViewById(R.id.yltxt4);
			// Never added to the layout; it only carries the row's audio source string for the
			// click handler.
			holder.txt5 = new TextView(context);
			holder.txt6 = (TextView)view.findViewById(R.id.yldc1);
			holder.txt7 = (TextView)view.findViewById(R.id.yldc2);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.txt1.setText(listitems.get(position).get("txt1").toString());
		holder.txt2.setText(listitems.get(position).get("txt2").toString());
		holder.txt3.setText(listitems.get(position).get("txt3").toString());
		holder.txt5.setText(listitems.get(position).get("txt4").toString());
        String txt6=listitems.get(position).get("txt6").toString();
        String txt7=listitems.get(position).get("txt7").toString();
        // Reset on every bind because a recycled row may still carry the animated background.
        holder.txt4.setBackgroundResource(R.drawable.ccbf2);
        // Status "0" or "-1" appends ".00RMB" to the price, so price "5" shows "5.00RMB"; "1"
        // appends only "RMB". Any other value leaves both views with text from a recycled row.
        if(txt7.equals("0")){
        	holder.txt6.setText(context.getResources().getString(R.string.wsh));
        	holder.txt7.setText(txt6+".00RMB");
        }else if(txt7.equals("1")){
        	holder.txt6.setText(context.getResources().getString(R.string.shtg));
        	holder.txt7.setText(txt6+"RMB");
        }else if(txt7.equals("-1")){
        	holder.txt6.setText(context.getResources().getString(R.string.shwtg));
        	holder.txt7.setText(txt6+".00RMB");
        }
		
		// Replaced on each bind and captures this row's holder, so a recycled view plays its new
		// row's source.
		holder.txt4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConnectivityManager conn = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo worInfo = conn.getActiveNetworkInfo();
				if (worInfo != null && worInfo.isAvailable()) {
					holder.txt4.setBackgroundResource(R.drawable.anima_bf);
					anim = (AnimationDrawable) holder.txt4.getBackground();
					anim.start();
					// prepare blocks until the source is ready, so it runs off the UI thread;
					// failures are only printed.
					new Thread(new Runnable() {
						public void run() {
							String url = holder.txt5.getText().toString();
							mediaPlayer.reset();
							try {
								mediaPlayer.setDataSource(url);
								mediaPlayer.prepare();
								mediaPlayer.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					// On completion the player is stopped and the image returns to its static
					// background.
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							mp.stop();
							anim.stop();
							holder.txt4.setBackgroundResource(R.drawable.ccbf2);
						}
					});
				} else {
					Toast.makeText(context,
							context.getResources().getString(R.string.wlljbkyqlw), 3)
							.show();
				}
			}
		});

		return view;
	}

	public final class ViewHolder {
		TextView txt1;
		TextView txt2;
		TextView txt3;
		ImageView txt4;
		TextView txt5;
		TextView txt6;
		TextView txt7;
	}
}
