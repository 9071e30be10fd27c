/*
 * Shows the service terms page, read from the serviceterms.html asset, in a WebView under a shared
 * header that has only a back button. The overrides supply the body and header layout ids and fill
 * those views in, while network callbacks are ignored. The back button finishes the activity.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.common.utils.MFileUtil;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.http.utils.StringUtil;

public class ServiceTermsActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.activity_service_terms;
	}
	
	@Override
	protected int getHeaderId() {
		return R.layout.view_common_header;
	}

	@Override
	protected void initSelfView(View v) {
		mWebView = (WebView) v.findViewById(R.id.webview);

		String content = MFileUtil.getAssetsFileString("serviceterms.html");

		// When StringUtil.IsValid rejects the asset text, the WebView is left blank.
		if (StringUtil.IsValid(content)) {
			WebSettings settings = mWebView.getSettings();
			// Both the settings and the encoding name UTF-8 so non-ASCII text in the asset is
			// decoded correctly; loadDataWithBaseURL takes the page as it is, so a '#' or '%' in it
			// is not read as url syntax.
			settings.setDefaultTextEncodingName("UTF-8");
			// With a null base URL, relative links in the page have no base to resolve against.
			mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}
	}

	@Override
	protected void initSelfHeader(View v) {
		v.findViewById(R.id.header_left).setOnClickListener(this);
		// The right header button is hidden because this page has no action.
		v.findViewById(R.id.header_right).setVisibility(View.GONE);

		((TextView) v.findViewById(R.id.header_title)).setText("服务条款");
	}

	@Override
	protected void onResponse(int cmdId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int cmdId, int code, int subcode, String error) {
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so other ids do nothing.
		switch (v.getId()) {
		case R.id.header_left:
			finish();
			break;
		}
	}
}
