// Stand-in for the payment SDK (com.pingplusplus.android.PaymentActivity). It takes no payment:
// started for a result with the charge in "com.pingplusplus.android.PaymentActivity.CHARGE", it
// finishes at once with RESULT_OK and "pay_result" "cancel" (unpaid), or "fail" with "error_msg"
// "invalid_charge" when no charge was given. Only setNextResult, called by a test, makes the next
// payment answer something else (e.g. "success"), once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    private static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String nextResult = null;

    /**
     * Test-facing: the pay_result the next payment answers with (one time).
     */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    private static synchronized String takeNextResult() {
        String result = nextResult;
        nextResult = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        Intent data = new Intent();
        if (charge == null || charge.length() == 0) {
            data.putExtra("pay_result", "fail");
            data.putExtra("error_msg", "invalid_charge");
            data.putExtra("extra_msg", "no charge was given");
        } else {
            String result = takeNextResult();
            data.putExtra("pay_result", result != null ? result : "cancel");
            data.putExtra("error_msg", "");
            data.putExtra("extra_msg", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
