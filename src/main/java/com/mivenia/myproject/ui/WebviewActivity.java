package com.mivenia.myproject.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.http.utils.StringUtil;

/**
 * Shows the page at the "url" extra in a WebView under the common header, titled by the "title"
 * extra, as ServiceTermsActivity shows its terms.
 */
public class WebviewActivity extends ServiceTermsActivity {

	@Override
	protected void initSelfView(View v) {
		WebView webView = (WebView) v.findViewById(R.id.webview);
		// Links and redirects stay in this WebView instead of opening a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);

		String url = getIntent().getStringExtra("url");
		// Without a valid url the WebView stays blank instead of loading an empty address.
		if (StringUtil.IsValid(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void initSelfHeader(View v) {
		// The common header is set up first; only its title is replaced.
		super.initSelfHeader(v);
		String title = getIntent().getStringExtra("title");
		((TextView) v.findViewById(R.id.header_title)).setText(title == null ? "" : title);
	}
}
