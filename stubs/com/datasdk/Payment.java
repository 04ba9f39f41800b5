// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
// Billing answers unpaid: only a test's own call to setPaid makes it pay.
package com.datasdk;

import android.app.Activity;
import android.util.Log;

import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final String TAG = "DataSdk";
    private static final Payment instance = new Payment();
    private boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.d(TAG, "pay " + orderInfo + " " + roleInfo);
        if (paid) {
            DataSdk.getInstance().getPayNotifier().onSuccess(UUID.randomUUID().toString(),
                    orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        } else {
            DataSdk.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
        }
    }
}
