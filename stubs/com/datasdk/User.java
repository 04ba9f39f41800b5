// Stand-in for the channel SDK com.datasdk (sign-in and billing services): only what the game calls.
package com.datasdk;

import android.app.Activity;
import android.util.Log;

import com.datasdk.entity.ChatInfo;
import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "DataSdk";
    private static final User instance = new User();

    public static User getInstance() {
        return instance;
    }

    /** Signs in a guest account made at this login. */
    public void login(Activity activity) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUID(String.valueOf(System.currentTimeMillis()));
        userInfo.setToken(UUID.randomUUID().toString());
        userInfo.setUserName("guest" + userInfo.getUID());
        DataSdk.getInstance().getLoginNotifier().onSuccess(userInfo);
    }

    public void logout(Activity activity) {
        DataSdk.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole, boolean isExit) {
        Log.d(TAG, "setGameRoleInfo " + roleInfo + " isCreateRole=" + isCreateRole + " isExit=" + isExit);
    }

    public void setChatMonitor(Activity activity, ChatInfo chatInfo) {
        Log.d(TAG, "setChatMonitor " + chatInfo);
    }
}
