/*
 * Login screen that sends the entered account and a password digest to a server and, on success,
 * saves the session to files and opens MainActivity. A click on the login button runs
 * PhoneLoginTask when the username field holds exactly eleven digits, and LoginTask otherwise.
 * Each task posts a UTF-8 form on a background thread, then on the UI thread either shows a
 * failure toast or writes three files under LeNeng on external storage and starts MainActivity.
 * The register button opens a three-entry context menu, and the wjmmtxt text starts ChongZhiMiMa.
 */
package net.bravoria.UI.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bravoria.R;
import net.bravoria.UI.MainActivity;
import net.bravoria.UI.fragment.molde.MyEditText;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Fragmentlogin extends Fragment 
{
	/**
	 * Bound in onActivityCreated, and only ed1 is read by the fragment itself. LoginTask and
	 * PhoneLoginTask declare their own ed1 and ed2 fields, which shadow these and look up the same
	 * ids again.
	 */
	private MyEditText ed1,ed2;
	private TextView wjmmtxt;
	/**
	 * Snapshot of the username text taken on each login click. It only decides which task runs;
	 * the tasks read the field again themselves.
	 */
	private String input;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{		
			return inflater.inflate(R.layout.fragment_login, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity, so the ids used below must be unique across
		// the activity's whole layout, not just this fragment's.
		ActionBar bar=getActivity().getActionBar();
		bar.show();
		Toast.makeText(getActivity(), getResources().getString(R.string.nwdlqxdl),
				Toast.LENGTH_SHORT).show();		
		TextView loginButton=(TextView)getActivity().findViewById(R.id.login);//登录
		wjmmtxt=(TextView)getActivity().findViewById(R.id.wjmmtxt);
		ed1=(MyEditText)getActivity().findViewById(R.id.username);//用户名
		ed2=(MyEditText)getActivity().findViewById(R.id.userpwd);//密码
		loginButton.setOnClickListener(new OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				// isPhone only proves the text is one or more digits, so the length test is needed
				// too. "12345678901" runs PhoneLoginTask, while "12345" passes isPhone but fails
				// the length check and goes to LoginTask, as does an empty field.
				input=ed1.getText().toString();
				// 11位纯数字按手机号登录，否则按用户名登录
				if(isPhone(input)&&input.length()==11)
				{
					new PhoneLoginTask(getActivity()).execute();
				}
				else
				{
					new LoginTask(getActivity()).execute();
				}
				
			}
		});
		TextView registerButton=(TextView)getActivity().findViewById(R.id.register);//注册
		// Registering lets onCreateContextMenu and onContextItemSelected handle this view. The
		// click listener below calls showContextMenu, so a plain tap opens the menu, not only a
		// long press.
		registerForContextMenu(registerButton);
		registerButton.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				view.showContextMenu();
				
			}
		});	
		wjmmtxt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(getActivity(),ChongZhiMiMa.class);
				startActivity(intent);
				
			}
		});
	}	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo)
	{
		// The arguments are group 0, item id, order and title. The ids 2, 3 and 4 are the values
		// onContextItemSelected switches on, so changing one here needs the matching case there.
		menu.add(0,2,1,getResources().getString(R.string.yhmzc));
		menu.add(0,3,2,getResources().getString(R.string.sjhzc));
		menu.add(0,4,3,getResources().getString(R.string.yxzc));
	}
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Ids 2 and 4 both open ZhucheActivity, and id 3 opens ShouJiXZhuChe. True is returned for
		// every id, including ones not listed, which marks the selection as handled.
		switch (item.getItemId())
		{		
		case 2:
			Intent intent=new Intent(getActivity(),ZhucheActivity.class);
			getActivity().startActivity(intent);
			break;
		case 3:
			Intent it=new Intent(getActivity(),ShouJiXZhuChe.class);
			getActivity().startActivity(it);
			break;
		case 4:
			Intent in=new Intent(getActivity(),ZhucheActivity.class);
			getActivity().startActivity(in);
			break;
		default:
			break;
		}
		return true;

	}
	/* 验证邮箱 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^[\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
	/* 验证号码 */
	public static boolean isPhone(String strPhone) {
		// Matches one or more ASCII digits and nothing else, so "" and "+8612345678" both return
		// false. Length is not checked here.
		String strPattern = "^[0-9]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strPhone);
		return m.matches();
	}
	private Toast getToast(String text)
	{
		// Builds a toast with a custom view: black 16 sp text on white, inside a layout with the
		// toast_bj background, shown for the long duration at the bottom and raised 220 pixels.
		// show() is already called here, so the toast is queued before the caller receives it.
		Toast toast = new Toast(getActivity());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 220);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setBackgroundResource(R.drawable.toast_bj);
		TextView tv = new TextView(getActivity());
		tv.setBackgroundColor(Color.WHITE);
		tv.setText(text);
		tv.setPadding(30, 10, 0, 10);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		ll.addView(tv);
		toast.setView(ll);
		toast.show();
		return toast;
	}
	

/**
 * Username login. execute() is called with no arguments, doInBackground returns the raw response
 * body or null, and onPostExecute turns that into either a failure toast or the saved session.
 */
class LoginTask extends AsyncTask<String, Void, String> 
{
			Context context;			
			public LoginTask(Context context) 
			{
				this.context = context;
				}	
			/**
			 * Stays null unless a 200 response body is read, and null is what onPostExecute treats
			 * as a failed login.
			 */
			String result;
			MD5 md5=new MD5();
			/**
			 * Set in doInBackground and read again in onPostExecute for userw.txt. AsyncTask makes
			 * the background thread's writes visible to onPostExecute.
			 */
			String pwdmd5;
			final EditText ed1 = (EditText) getActivity().findViewById(R.id.username);	
			final EditText ed2 = (EditText) getActivity().findViewById(R.id.userpwd);	
			
			@Override
			protected String doInBackground(String... args)
			{
				pwdmd5=md5.md5(ed2.getText().toString());
				HttpResponse httpResponse = null;
				String url="http://dictionary-server.example/api/login.php";
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();				
				params.add(new BasicNameValuePair("name",ed1.getText().toString()));
				// The digest is lowercased before sending, and the same lowercased form is later
				// written to userw.txt.
				params.add(new BasicNameValuePair("pwd",pwdmd5.toString().toLowerCase()));				
				try 
				{
			         // If encoding fails, the method logs, starts YiChangActivity and still goes
			         // on to send the request.
			         httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
				}
				catch (UnsupportedEncodingException e) 
				{
					Log.i("tag","网络连接或服务器异常");
					Intent intent=new Intent(getActivity(),YiChangActivity.class);
					startActivity(intent); 			         
				}
	             try 
	             {
	            	 // Any ClientProtocolException or IOException leaves httpResponse null, which
	            	 // the status check below turns into a null result.
	            	 httpResponse = new DefaultHttpClient().execute(httpPost);
	             }
	             catch (ClientProtocolException e)
	             {
	            	 Log.i("tag","网络连接或服务器异常");
	            	 Intent intent=new Intent(getActivity(),YiChangActivity.class);
	 				 startActivity(intent); 	
	             }
	             catch (IOException e)
	             {
	            	 Log.i("tag","网络连接或服务器异常");
	            	 Intent intent=new Intent(getActivity(),YiChangActivity.class);
	 				 startActivity(intent); 	
	 			}
				// Only status 200 reads the body. A 500 reply, or no reply at all, returns null.
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) 
				{							
					try 
					{
						result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("json11",result);
					}
					catch (ParseException e) 
					{
						Log.i("tag","网络连接或服务器异常");
						Intent intent=new Intent(getActivity(),YiChangActivity.class);
		 				startActivity(intent); 	
					}
					catch (IOException e)
					{
						Log.i("tag","网络连接或服务器异常");
						Intent intent=new Intent(getActivity(),YiChangActivity.class);
		 				startActivity(intent); 	
					}
				}
						return result;
			}
			@Override
		    protected void onPostExecute(String result)
		    {
		        super.onPostExecute(result);		               
		        Log.i("json11",String.valueOf(result));						
						// null is tested first, so equals is never called on null. Any other body,
						// such as "42", counts as success and is stored verbatim in userId.txt.
						if(result==null||result.equals("null")||result.equals("error")||result.equals("")) 
						{
							Toast toast=getToast(getResources().getString(R.string.yhmhmmbd));
							toast.show();
						}
						else
						{
							try {
					             String SD_PATH = Environment.getExternalStorageDirectory()+ "/LeNeng/";
					             File file1 = new File(SD_PATH + "user.txt");
					             File file2 = new File(SD_PATH + "userId.txt");
					             File file3= new File(SD_PATH + "userw.txt"); 
					             // All three files share the same LeNeng parent, so whichever
					             // mkdirs call runs first creates it and any later one finds it
					             // already there.
					             if (!file1.exists()) 
					             {
					                  file1.getParentFile().mkdirs();
					             }
					             if (!file2.exists())
					             {
					                 file2.getParentFile().mkdirs();
					             }
					             if (!file3.exists())
					             {
					                 file3.getParentFile().mkdirs();
					             }					             
					             // Opening each stream creates or truncates its file, so every
					             // successful login overwrites the previous values. If a stream
					             // cannot be opened, control jumps to the FileNotFoundException
					             // handler and the login still proceeds.
					             FileOutputStream outputStream1=new FileOutputStream(file1);
					             FileOutputStream outputStream2=new FileOutputStream(file2);
					             FileOutputStream outputStream3=new FileOutputStream(file3);
					             try 
					             {
					            	        outputStream1.write(ed1.getText().toString().getBytes());
					            	        outputStream2.write(result.toString().getBytes());
					            	        outputStream3.write(pwdmd5.toString().toLowerCase().getBytes()); 
					            }
					            catch (IOException e) 
					            {
									Log.i("tag", "sd卡异常");
								}
								try 
								{
									 outputStream1.flush();
									 outputStream2.flush();
									 outputStream3.flush();
									 outputStream1.close();
									 outputStream2.close();
									 outputStream3.close();
								}
								catch (IOException e)
								 {
									Log.i("tag", "sd卡异常");
								}
					          }
				             catch (FileNotFoundException e)
				             {
								Log.i("tag", "sd卡异常");
							}
							// MainActivity is started whether or not the files were written, since
							// every file error is only logged.
							Intent intent=new Intent(getActivity(),MainActivity.class);
							getActivity().startActivity(intent);
						   Toast toast = getToast(getResources().getString(R.string.dlcg) + ed1.getText().toString());
						   toast.show();
						}		           
		    }    
		}
	/**
	 * Phone login follows the same flow as LoginTask, with differences: the number goes to another
	 * endpoint under the form field phone_mail, failure uses a different message, and
	 * onPostExecute does not log the result.
	 */
	class PhoneLoginTask extends AsyncTask<String, Void, String> 
{
			Context context;			
			public PhoneLoginTask(Context context) 
			{
				this.context = context;
				}	
			String result;
			MD5 md5=new MD5();
			String pwdmd5;
			final EditText ed1 = (EditText) getActivity().findViewById(R.id.username);	
			final EditText ed2 = (EditText) getActivity().findViewById(R.id.userpwd);	
			
			@Override
			protected String doInBackground(String... args)
			{
				pwdmd5=md5.md5(ed2.getText().toString());
				HttpResponse httpResponse = null;
				String url="http://dictionary-server.example/api/login2.php";
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();				
				params.add(new BasicNameValuePair("phone_mail",ed1.getText().toString()));
				params.add(new BasicNameValuePair("pwd",pwdmd5.toString().toLowerCase()));				
				try 
				{
			         httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 
				}
				catch (UnsupportedEncodingException e) 
				{
					Log.i("tag","网络连接或服务器异常");
					Intent intent=new Intent(getActivity(),YiChangActivity.class);
					startActivity(intent); 			         
				}
	             try 
	             {
	            	 httpResponse = new DefaultHttpClient().execute(httpPost);
	             }
	             catch (ClientProtocolException e)
	             {
	            	 Log.i("tag","网络连接或服务器异常");
	            	 Intent intent=new Intent(getActivity(),YiChangActivity.class);
	 				 startActivity(intent); 	
	             }
	             catch (IOException e)
	             {
	            	 Log.i("tag","网络连接或服务器异常");
	            	 Intent intent=new Intent(getActivity(),YiChangActivity.class);
	 				 startActivity(intent); 	
	 			}
				if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) 
				{							
					try 
					{
						result = EntityUtils.toString(httpResponse.getEntity());
						Log.i("json11",result);
					}
					catch (ParseException e) 
					{
						Log.i("tag","网络连接或服务器异常");
						Intent intent=new Intent(getActivity(),YiChangActivity.class);
		 				startActivity(intent); 	
					}
					catch (IOException e)
					{
						Log.i("tag","网络连接或服务器异常");
						Intent intent=new Intent(getActivity(),YiChangActivity.class);
		 				startActivity(intent); 	
					}
				}
						return result;
			}
			@Override
		    protected void onPostExecute(String result)
		    {
		        super.onPostExecute(result);		               
		        if(result==null||result.equals("null")||result.equals("error")||result.equals(""))
						{
							Toast toast=getToast(getResources().getString(R.string.yhmdhyxmmbd));
							toast.show();
						}
						else
						{
							try {
					             String SD_PATH = Environment.getExternalStorageDirectory()+ "/LeNeng/";
					             // mkdir creates only the LeNeng folder itself, unlike the mkdirs
					             // calls in LoginTask, so it relies on the storage root already
					             // existing.
					             File file = new File(SD_PATH);
					             if (!file.exists()) 
					             {
					                  file.mkdir();
					             }
					             File file1 = new File(SD_PATH + "user.txt");
					             File file2 = new File(SD_PATH + "userId.txt");
					             File file3= new File(SD_PATH + "userw.txt"); 					             					             
					             FileOutputStream outputStream1=new FileOutputStream(file1);
					             FileOutputStream outputStream2=new FileOutputStream(file2);
					             FileOutputStream outputStream3=new FileOutputStream(file3);
					             try 
					             {
					            	        outputStream1.write(ed1.getText().toString().getBytes());
					            	        outputStream2.write(result.toString().getBytes());
					            	        outputStream3.write(pwdmd5.toString().toLowerCase().getBytes()); 
					            }
					            catch (IOException e) 
					            {
									Log.i("tag", "sd卡异常");
								}
								try 
								{
									 // No flush is needed before close, because FileOutputStream
									 // keeps no buffer of its own.
									 outputStream1.close();
									 outputStream2.close();
									 outputStream3.close();
								}
								catch (IOException e)
								 {
									Log.i("tag", "sd卡异常");
								}
					          }
				             catch (FileNotFoundException e)
				             {
								Log.i("tag", "sd卡异常");
							}
							Intent intent=new Intent(getActivity(),MainActivity.class);
							getActivity().startActivity(intent);
						   Toast toast = getToast(getResources().getString(R.string.dlcg) + ed1.getText().toString());
						   toast.show();
						}		           
		    }    
		}


}
