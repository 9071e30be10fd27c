/*
 * Shows a transparent, title-less dialog-style activity with four text options. Each option is
 * styled through setSpannableString, which can colour a first line blue and large and an optional
 * second line red and small. A tap on any option sends an app broadcast with an int "resultcode"
 * extra that identifies the option, then closes the activity. Listeners for that broadcast react
 * to the choice; this activity returns no result itself.
 */
package com.mivenia.myproject.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solteza.student.R;
import com.mivenia.common.utils.MLog;
import com.mivenia.http.utils.PhoneUtil;
import com.mivenia.http.utils.StringUtil;
import com.mivenia.myproject.app.AppUtil;

public class CourseCancelDialog extends Activity implements View.OnClickListener {
	/**
	 * Builds the label in the given builder, clearing it first so one builder can be reused for
	 * several views. The first string must be non-null, because its length is read directly.
	 * Worked example: first "Call" has length 4, so blue and large span 0–4. The newline sits at
	 * 4, so a second string of length 3 gets red and small on 5–8 (oldLen = 5).
	 */
	public void setSpannableString(TextView view, SpannableStringBuilder spanbuilder,
			String fristSpanable, String secondSpanable) {
		spanbuilder.clear();

		ForegroundColorSpan blue = new ForegroundColorSpan(Color.parseColor("#157efb"));
		ForegroundColorSpan red = new ForegroundColorSpan(Color.parseColor("#FF6464"));
		// The sizes are converted from dip to pixels because AbsoluteSizeSpan with one argument
		// takes pixels.
		AbsoluteSizeSpan small = new AbsoluteSizeSpan(PhoneUtil.dip2px(this, 11));
		AbsoluteSizeSpan big = new AbsoluteSizeSpan(PhoneUtil.dip2px(this, 19));

		int length = fristSpanable.length();
		spanbuilder.append(fristSpanable);
		spanbuilder.setSpan(blue, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spanbuilder.setSpan(big, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		if (StringUtil.IsValid(secondSpanable)) {
			spanbuilder.append("\n");
			int oldLen = length + 1;
			spanbuilder.append(secondSpanable);
			spanbuilder.setSpan(red, oldLen, oldLen + secondSpanable.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			spanbuilder.setSpan(small, oldLen, oldLen + secondSpanable.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		view.setText(spanbuilder);
	}

	/**
	 * Sets up the dialog layout with a transparent background and the four
	 * clickable option entries.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_course_cancel);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		TextView textview = null;

		// The four items share one builder. Each setSpannableString call clears it before building
		// the next label, and every call here passes null as the second part.
		SpannableStringBuilder spanbuilder = new SpannableStringBuilder();
		textview = (TextView) findViewById(R.id.menu_item_01);
		setSpannableString(textview, spanbuilder,
				getString(R.string.close_but_communicating_with_call), null);
		textview.setClickable(true);
		textview.setOnClickListener(this);

		textview = (TextView) findViewById(R.id.menu_item_02);
		setSpannableString(textview, spanbuilder,
				getString(R.string.close_but_communicating_with_message), null);
		textview.setClickable(true);
		textview.setOnClickListener(this);

		textview = (TextView) findViewById(R.id.menu_item_03);
		setSpannableString(textview, spanbuilder, getString(R.string.close_confirmed), null);
		textview.setClickable(true);
		textview.setOnClickListener(this);

		textview = (TextView) findViewById(R.id.menu_item_04);
		setSpannableString(textview, spanbuilder, getString(R.string.close), null);
		textview.setClickable(true);
		textview.setOnClickListener(this);
	}

	/**
	 * Override method from OnClickListener. It listens for click events on the
	 * options and broadcasts the chosen result code, then closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		MLog.Info(MLog.MIdentification.DEBUG, "demo", "Options Clicked!!");
		Intent intent = new Intent(AppUtil.getAppAction("cancel_course"));
		// 4096 stays as the code only if the clicked view matches none of the four item ids.
		// Otherwise items 01–04 send 4097–4100.
		int resultcode = 4096;
		switch (v.getId()) {
		case R.id.menu_item_01:
			resultcode = 4097;
			break;
		case R.id.menu_item_02:
			resultcode = 4098;
			break;
		case R.id.menu_item_03:
			resultcode = 4099;
			break;
		case R.id.menu_item_04:
			resultcode = 4100;
			break;
		default:
			break;
		}
		intent.putExtra("resultcode", resultcode);
		sendBroadcast(intent);
		// The choice travels only by broadcast, so finish() is the last step and no activity
		// result is set.
		finish();

	}
}
