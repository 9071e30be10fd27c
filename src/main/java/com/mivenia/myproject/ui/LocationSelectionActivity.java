/*
 * Hosts a city-selection fragment under the shared header. onCreate hides the right button, sets
 * the title, wires the left button and sets a new LocationFragment as content. onClick handles
 * only the left button, calling onBack(). The network callbacks are empty.
 */
package com.mivenia.myproject.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.ui.base.BaseFragmentActivity;
import com.mivenia.http.response.base.BaseResult;
import com.mivenia.myproject.ui.fragments.LocationFragment;

public class LocationSelectionActivity extends BaseFragmentActivity implements View.OnClickListener {

	private LocationFragment mLocationFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestCustomConfig((byte) 3);
		super.onCreate(savedInstanceState);
		mLocationFragment = new LocationFragment();

		getHeaderView().findViewById(R.id.header_right).setVisibility(View.GONE);
		getHeaderView().findViewById(R.id.header_left).setOnClickListener(this);
		((TextView) getHeaderView().findViewById(R.id.header_title)).setText("城市选择");
		setContentFragment(mLocationFragment);
	}

	@Override
	protected void onResponse(int requestId, int code, BaseResult result) {
	}

	@Override
	protected void onError(int requestId, int errorCode, int httpCode, String exception) {
	}

	@Override
	public void onClick(View v) {
		// The id is checked here even though only header_left registers this listener.
		if (v.getId() == R.id.header_left) {
			onBack();
		}
	}
}
