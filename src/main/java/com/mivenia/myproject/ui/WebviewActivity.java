package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;

/**
 * Shows the page at the "url" extra in a WebView under the common header, titled by the "title"
 * extra.
 */
public class WebviewActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the base class adds the header while it builds the layout.
		requestCustomConfig((byte) 1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.activity_webview;
	}

	@Override
	protected int getHeaderId() {
		return R.layout.view_common_header;
	}

	@Override
	protected void initSelfView(View v) {
		mWebView = (WebView) v.findViewById(R.id.webview);
		// Links and redirects stay in this WebView instead of opening a browser.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		if (StringUtil.IsValid(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	protected void initSelfHeader(View v) {
		v.findViewById(R.id.header_left).setOnClickListener(this);
		// This screen has no right-hand action, so the shared header's right button is hidden.
		v.findViewById(R.id.header_right).setVisibility(View.GONE);

		String title = getIntent().getStringExtra("title");
		((TextView) v.findViewById(R.id.header_title)).setText(title == null ? "" : title);
	}

	@Override
	protected void onResponse(int cmdId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int cmdId, int code, int subcode, String error) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}
}
