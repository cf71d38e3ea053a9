/*
 * Shows the web page whose address arrives in the fragment arguments under "web", in a WebView
 * with JavaScript and zoom enabled, a progress bar and a back control. onCreateView only reads the
 * address; onActivityCreated finds the views through the host activity, loads the page and
 * attaches the two inner clients. The back control steps back through WebView history and, once
 * there is none, replaces content_frame with FragmentChaci.
 */
package net.bravoria.UI.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bravoria.R;

public class FragmentCourse extends Fragment {
	private WebView webView;
	private TextView backButton;
	private ProgressBar progressBar;
	/**
	 * Set in onCreateView and read in onActivityCreated, which the framework calls afterwards, so
	 * loading depends on that order.
	 */
	String url;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragmentcourse, null);
		url = getArguments().getString("web");
		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ActionBar actionp = getActivity().getActionBar();
		actionp.hide();
		// Views are looked up through the activity rather than the inflated view, which works only
		// once this fragment's layout is attached; that is why it happens here and not in
		// onCreateView.
		webView = (WebView) getActivity().findViewById(R.id.jcweb);
		backButton = (TextView) getActivity().findViewById(R.id.webfh);
		progressBar = (ProgressBar) getActivity().findViewById(R.id.pbar);
		webView.loadUrl(url);
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		WebSettings webSetting = webView.getSettings();
		webSetting.setJavaScriptEnabled(true);
		webSetting.setBuiltInZoomControls(true);
		// Navigate back in the page history, or return to the dictionary screen
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					Fragment fragment = new FragmentChaci();
					FragmentManager fragmentManager = getFragmentManager();
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.commit();
				}
			}
		});

	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;

		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar tracks the value; at 100 it is set to GONE, and nothing here makes
			// it visible again for later pages.
			if (newProgress < 100) {
				progressBar.setProgress(newProgress);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

}
