/*
 * Builds the settings screen. Once the host activity exists, it reads a stored text file into
 * banhao, splits comma-separated values from the "myType" preferences, and reads the installed
 * version. It then wires click listeners on five rows: open the password screen, open the
 * agreement screen, delete .wav files under the LeNeng folder, run AppUpdateTask, or blank the
 * stored user files and return to MainActivity. The network state is captured once in
 * onActivityCreated and reused by the password and update clicks. Both inner tasks write the
 * fragment's result and haoid fields.
 */
package net.bravoria.UI.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.bravoria.R;
import net.bravoria.UI.MainActivity;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSet extends Fragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set, container, false);
    }
    /**
     * Raw comma-separated strings from preferences, split into the arrays below during
     * onActivityCreated.
     */
    private String sxstr;
    private String xxstr;
    private String[] sxstrs;
    private String[] xxstrs;
    SharedPreferences xxyy;
    /**
     * 学习语言种类
     */
    private String xxzm;
    private String sxzm;
    private String sxyy;
    /**
     * 两个数组，存放学习语言和文件名的对应关系
     */
    private String[] xxzmtype;
    private String[] sxzmtype;
    /**
     * Busy dialog shared by the cache clearing and AppUpdateTask; whichever of them is running
     * shows it and dismisses it.
     */
    MyProgressDialog mydialog;
    private SharedPreferences.Editor editor;
    private SharedPreferences spf;
    /**
     * 学习语言
     */
    private String studyLanguage="";
    /**
     * 链接服务器网络判断的包
     */
    ConnectivityManager conn;
    NetworkInfo networkInfo;

    /**
     * Installed versionName and versionCode; AppUpdateTask compares the server's version string
     * against name only.
     */
    String name;
    int code;
    ProgressDialog dialog1;
    private String jmyy;
    /**
     * Filled by the background tasks: result is the raw response body and haoid its JSON "1"
     * field. Both stay set between runs, so if a later request fails or returns a non-200 status,
     * that task returns the haoid of an earlier run.
     */
    String haoid;
    String result;
    /**
     * Text of the last file read by readSDFile. It is an empty string when the file is missing or
     * empty, and the password row refuses to open its screen in that case.
     */
    String banhao;
    private ArrayList<CheckBox> listBoxs;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar bar = getActivity().getActionBar();
        bar.show();
        readSDFile("LeNeng/user.txt");

        mydialog=new MyProgressDialog(getActivity(), R.style.dialog);
        /**
         * 检查网络状态
         */
        conn =(ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = conn.getActiveNetworkInfo();

        /**
         * 读取SharedPreferences中需要的数据
         */
            spf = getActivity().getSharedPreferences("myType", Activity.MODE_PRIVATE);
            editor=spf.edit();
            sxstr = spf.getString("types", "");
            xxstr = spf.getString("xxtype", "");
            xxzm = spf.getString("zmsxtype", "");
            sxzm = spf.getString("sxzmtype", "");
            jmyy = spf.getString("jmyy","");
            System.out.println(xxzm);
            Log.i("tag",jmyy+"2");
        /**
         * 把存放学习语言的字符串xxstr分割为字符串数组XXstrs
         */
        xxstrs = xxstr.split(",");
        /**
         * 把字符串sxstr分割为字符串数组sxstrs
         */
        sxstrs = sxstr.split(",");
        System.out.println("xxstrs  :"+xxstrs);
        xxzmtype = xxzm.split(",");
        sxzmtype = sxzm.split(",");
        /**
         * 方法取得当前版本号
         */
        PackageManager pm=getActivity().getPackageManager();
        PackageInfo pi=null;
        try {
            pi=pm.getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        name=pi.versionName;
        code=pi.versionCode;

        // Rows are looked up through the activity, which works because the fragment's inflated
        // layout is already attached to the activity when onActivityCreated runs.
        final LinearLayout passwordRow = (LinearLayout)getActivity().findViewById(R.id.setll1);

        LinearLayout agreementRow = (LinearLayout) getActivity().findViewById(R.id.setll5);

        LinearLayout clearCacheRow = (LinearLayout) getActivity().findViewById(R.id.setll4);

        LinearLayout updateRow = (LinearLayout) getActivity().findViewById(R.id.setll6);


        LinearLayout logoutRow = (LinearLayout) getActivity().findViewById(R.id.setll2);


        passwordRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked in order: an empty banhao shows one toast, then a missing or unavailable
                // network shows another. The password screen opens only when both checks pass.
                if( banhao.equals("")){
                    Toast toast=getToast(getResources().getString(R.string.nwdlqxdl));
                    toast.show();
                } else if (networkInfo != null && networkInfo.isAvailable()) {
                    Intent in = new Intent(getActivity(), Set_xgmmActivity.class);
                    getActivity().startActivity(in);
                } else {
                    Toast toast=getToast(getResources().getString(R.string.wlljbkyqlw));
                    toast.show();
                }
            }
        });
        agreementRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), set_yhxyActivity.class);
                getActivity().startActivity(it);
            }
        });

        clearCacheRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mydialog.show();
                // listFiles returns null if the LeNeng folder does not exist; getFileName treats
                // null as nothing to delete.
                File path = new File(Environment.getExternalStorageDirectory(), "LeNeng");
                final File[] files = path.listFiles();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Looper.prepare lets this worker thread create a Toast, and Looper.loop
                        // runs its message queue so the toast can be displayed.
                        Looper.prepare();
                        getFileName(files);
                        mydialog.dismiss();
                        Toast toast=getToast(getResources().getString(R.string.yqlwc));
                        toast.show();
                        Looper.loop();
                    }
                }).start();
            }
        });
        updateRow.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (networkInfo != null && networkInfo.isAvailable()) {

                    new AppUpdateTask(getActivity()).execute();
                } else {
                    Toast toast=getToast(getResources().getString(R.string.wlljbkyqlw));
                    toast.show();
                }
            }
        });
        /**
         * 用户注销
         */
        logoutRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logging out deletes the history file and the head image if they exist, then
                // empties four text files rather than deleting them. On the next visit, readSDFile
                // of user.txt returns "", and the password row then shows its toast.
                File file=new File("/sdcard/LeNeng/user.txt");
                File file1=new File("/sdcard/LeNeng/version.txt");
                File file2=new File("/sdcard/LeNeng/userId.txt");
                File file3=new File("/sdcard/LeNeng/userw.txt");
                File file4 = new File("/sdcard/LeNeng/lishi.txt");
                File file5=new File("/sdcard/LeNeng/img/head.jpg");
                if (file4.exists()) {
                    file4.delete();
                }
                if(file5.exists()){
                    file5.delete();
                }
                try {
                    // A FileOutputStream opened without append truncates its file, so each file
                    // ends up zero bytes long; writing the empty byte array adds nothing.
                    FileOutputStream outputStream1 =new FileOutputStream(file);
                    FileOutputStream outputStream2 =new FileOutputStream(file1);
                    FileOutputStream outputStream3 =new FileOutputStream(file2);
                    FileOutputStream outputStream4 =new FileOutputStream(file3);
                    outputStream1.write("".getBytes());
                    outputStream2.write("".getBytes());
                    outputStream3.write("".getBytes());
                    outputStream4.write("".getBytes());
                    outputStream1.close();
                    outputStream2.close();
                    outputStream3.close();
                    outputStream4.close();
                } catch (java.io.FileNotFoundException e) {
                    Log.i("tag", "sd卡异常");
                }catch (IOException e) {
                    Log.i("tag", "sd卡异常");
                }
                Intent intent=new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                Toast toast=getToast(getResources().getString(R.string.yhzxcg));
                toast.show();
            }
        });

    }

    /**
     * Reads the file one byte at a time and casts each byte to a char, so byte 0x41 becomes 'A'. A
     * multi-byte UTF-8 character comes out as several separate chars. If the file is missing or
     * cannot be read, the stack trace is printed and "" results. Every call overwrites banhao as a
     * side effect, whichever file it reads.
     */
    public String readSDFile(String fileName) {
        // 得到当前外部存储设备的目录
        String SDPATH = Environment.getExternalStorageDirectory().getPath();
        StringBuffer sb = new StringBuffer();
        File file = new File(SDPATH + "//" + fileName);
        FileInputStream fis;
        int c;
        try {
            fis = new FileInputStream(file);
            while ((c = fis.read()) != -1) {
                sb.append((char) c);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        banhao = sb.toString();
        return sb.toString();
    }
    /**
     * Walks the tree depth first and deletes only plain files whose names end in ".wav". The match
     * is case-sensitive, so "a.WAV" stays, and directories themselves are never removed. A null
     * array, such as the one from an unreadable directory, is skipped.
     */
    private void getFileName(File[] files) {
        if (files != null) {// 先判断目录是否为空，否则会报空指针
            for (File file : files) {
                if (file.isDirectory()) {
                    getFileName(file.listFiles());
                } else {
                    String fileName = file.getName();
                    if (fileName.endsWith(".wav")) {
                        file.delete();
                    }

                }
            }
        }
    }

    /**
     * Posts the given item to the refresh endpoint and compares the returned JSON "1" field with
     * the contents of version.txt. When they differ it shows a two-button dialog whose second
     * button opens XiaZaiCiKu. When they match it shows a toast.
     */
    class BanPanTask extends AsyncTask<String, Void, String> {
        Context context;
        String string;
        String item;

        public BanPanTask(Context context, String item, String string) {
            this.item = item;
            this.context = context;
            this.string = string;
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Reading version.txt here replaces banhao with that file's content. The comparison in
            // onPostExecute depends on this, and the password row's emptiness check will also see
            // this content afterwards.
            readSDFile("LeNeng/version.txt");
            String url = "http://www.dictionary-updates.example/api/refresh.php";

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("item", item));

            try {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = client.execute(post);
                // Only a 200 response is parsed. Any other status leaves haoid unchanged from
                // earlier runs.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    result = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject object = new JSONObject(result);
                    haoid = object.getString("1").toString();
                }
            } catch (UnsupportedEncodingException e) {
                // Each failure logs the error and starts YiChangActivity from the background
                // thread, then still returns whatever haoid currently holds.
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (ClientProtocolException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (IOException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (JSONException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            }
            return haoid;
        }

        @SuppressWarnings("unused")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Example: the server returns "1":"5" and version.txt holds "4", so the dialog
            // appears. If version.txt also holds "5", only the toast is shown.
            if (!result.equals(banhao)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.Translucent_NoTitle);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_1, null);
                builder.setView(view);

                final AlertDialog dialog = builder.create();
                dialog.show();
                Button bn1=(Button) view.findViewById(R.id.sbnt1);
                bn1.setText(getResources().getString(R.string.yhzs));
                Button bn2=(Button) view .findViewById(R.id.sbnt2);
                bn2.setText(getResources().getString(R.string.ljgx));
                bn2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle studyMessage = new Bundle();
                        studyMessage.putString("studyMessage", studyLanguage);
                        System.out.println(studyLanguage);
                        Intent intent = new Intent(getActivity(), XiaZaiCiKu.class);
                        intent.putExtras(studyMessage);
                        getActivity().startActivity(intent);
                        dialog.dismiss();
                    }
                });

                bn1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

            } else {
                Toast toast=getToast(getResources().getString(R.string.yszxbbdck));
                toast.show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 判断版本并提醒更新
     */
    class AppUpdateTask extends AsyncTask<String, Void, String> {
        String str;
        Context context;

        public AppUpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... arg0) {
            String url = "http://www.dictionary-updates.example/api/refresh.php";

            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("item", "leneng_dictionary_for_android"));

            try {
                post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                HttpResponse httpResponse = client.execute(post);
                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    result = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject object = new JSONObject(result);
                    haoid = object.getString("1").toString();
                    // str is kept on the task so that onPostExecute can put it in the bundle under
                    // the "str" key.
                    str=object.getString("2").toString();
                }
            } catch (UnsupportedEncodingException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (ClientProtocolException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (IOException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            } catch (JSONException e) {
                Log.i("tag","网络连接或服务器异常");
                Intent intent=new Intent(getActivity(),YiChangActivity.class);
                startActivity(intent);
            }
            return haoid;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result == null) {// 请求失败或状态码不是200，没有版本可比较
                mydialog.dismiss();
                return;
            }
            // The comparison is exact string equality, so "1.0" and "1.0.0" count as different
            // versions.
            if (!result.equals(name)) {

                Bundle bundle=new Bundle();
                bundle.putString("str", str);
                Intent intent=new Intent(getActivity(),XiaZaiBanPan.class);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            } else {
                Toast toast=getToast(getResources().getString(R.string.yszxbb));
                toast.show();
            }
            mydialog.dismiss();

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mydialog.show();
        }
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
        tv.setPadding(20,10,0,20);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        ll.addView(tv);
        toast.setView(ll);
        toast.show();
        return toast;

    }

}
