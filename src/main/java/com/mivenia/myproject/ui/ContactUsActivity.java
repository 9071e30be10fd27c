/*
 * Shows a static contact page through the BaseActivity template. getViewId and getHeaderId supply
 * the body and header layouts, and initSelfHeader wires the header. The left header button
 * finishes the activity, the right one is hidden, and the title is set. No requests are made, so
 * the network callbacks are empty.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseActivity;
import com.mivenia.http.response.base.BaseResult;

public class ContactUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 1);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_contact_us;
	}

	@Override
	protected int getHeaderId() {
		return R.layout.view_common_header;
	}

	@Override
	protected void initSelfView(View v) {
	}

	@Override
	protected void initSelfHeader(View v) {
		v.findViewById(R.id.header_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactUsActivity.this.finish();
			}
		});
		// The shared header layout includes a right button, which this page hides.
		v.findViewById(R.id.header_right).setVisibility(View.GONE);
		((TextView) v.findViewById(R.id.header_title)).setText("联系我们");
	}

	@Override
	protected void onResponse(int requestId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int requestId, int errorCode, int httpCode, String exception) {
	}
}
