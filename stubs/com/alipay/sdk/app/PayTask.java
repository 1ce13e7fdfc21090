// Stand-in for the Alipay SDK (com.alipay.sdk), a billing service that is not served here. It never
// takes a payment: payV2 answers at once as if the user had cancelled in the cashier, i.e.
// resultStatus "6001", memo "Payment cancelled by user", result "".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; the answer has the keys resultStatus, memo and result. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "Payment cancelled by user");
        result.put("result", "");
        return result;
    }
}
