/*
 * Sets up the voluntary screen: reads userId.txt into userId, then checks network availability
 * once. If a network is available, it attaches click listeners to four rows: three open
 * Vol_MainRecord with an "activity" extra and a title string, and the fourth opens
 * About_volActivity. Without a network no listener is attached and a toast is shown instead.
 */
package net.bravoria.UI.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import net.bravoria.R;

public class FragmentVoluntary extends Fragment {

    public FragmentVoluntary() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voluntary, container, false);
    }
    /**
     * Content of userId.txt set by readSDFile1; an empty string when the file is missing or empty.
     */
    String userId;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar bar = getActivity().getActionBar();
        bar.show();
        // Runs before the network check, so userId is filled whether or not a connection exists.
        readSDFile1("LeNeng/userId.txt");
        /**
         * 检查网络状态
         */
        ConnectivityManager conn =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo workInfo = conn.getActiveNetworkInfo();
        // The check happens only once. When it fails, the rows get no listeners and taps on them
        // do nothing until the fragment is created again.
        if(workInfo != null && workInfo.isAvailable()){
            LinearLayout ll1 = (LinearLayout)getActivity().findViewById(R.id.volll1);
            ll1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),Vol_MainRecord.class);
                    Bundle bundle = new Bundle();
                    // All three rows open the same Vol_MainRecord screen. Only the "activity"
                    // value and the "str" title from resources differ between them.
                    bundle.putString("activity", "Voluntary_record");
                    bundle.putString("str", getResources().getString(R.string.dcly));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
            LinearLayout ll2 = (LinearLayout)getActivity().findViewById(R.id.volll2);
            ll2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), Vol_MainRecord.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "VolXiuWord");
                    bundle.putString("str", getResources().getString(R.string.tjhxgdc));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });
            LinearLayout ll3 = (LinearLayout)getActivity().findViewById(R.id.volll3);
            ll3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getActivity(), Vol_MainRecord.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("activity", "VolFanYiActivity");
                    bundle.putString("str", getResources().getString(R.string.zxhfylg));
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
                }
            });

            LinearLayout ll5 = (LinearLayout)getActivity().findViewById(R.id.volll5);
            /**
             * 关于我们
             */
            ll5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent in = new Intent(getActivity(),About_volActivity.class);
                    startActivity(in);
                }
            });
        }else{
            Toast toast=getToast(getResources().getString(R.string.wlljbkyqlw)) ;
            toast.show();
        }
    }
    @SuppressWarnings("static-access")
    public String readSDFile1(String fileName) {
        // 得到当前外部存储设备的目录
        String SDPATH = Environment.getExternalStorageDirectory().getPath();
        StringBuffer sb1 = new StringBuffer();
        File file = new File(SDPATH + "//" + fileName);
        FileInputStream fis;
        int c;
        try {
            fis = new FileInputStream(file);
            while ((c = fis.read()) != -1) {
                sb1.append((char) c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            Log.i("tag", "sd卡异常");
        } catch (IOException e) {
            Log.i("tag", "sd卡异常");
        }
        userId = sb1.toString();
        return sb1.toString();
    }
    /**
     * 此方法用于改变Toast的颜色，来实现显示任何颜色的Toast的功能。
     */
    private Toast getToast(String message){
        Toast toast=new Toast(getActivity());
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        LinearLayout ll=new LinearLayout(getActivity());
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundResource(R.drawable.toast_bj);
        TextView tv=new TextView(getActivity());
        tv.setBackgroundColor(Color.WHITE);
        tv.setText(message);
        tv.setPadding(30, 10, 0, 10);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        ll.addView(tv);
        toast.setView(ll);
        toast.show();
        return toast;

    }
}
