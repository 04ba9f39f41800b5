/*
 * Connects the game to the datasdk SDK and reports every SDK outcome to the game as a JSON string.
 * initSDK registers one notifier per SDK event. Each notifier updates the shared isInit, isLogin
 * and user state, then passes a JSON result to an empty hook such as onInitRet, onLoginRet or
 * onPayRet, which does nothing unless overridden. The public calls login, userInfo, logout, pay,
 * submitExtraData and chat read that state, copy their arguments into SDK entity objects and pass
 * them to the SDK. Every lifecycle callback is forwarded to Sdk after the super call, and the back
 * key starts the SDK exit flow.
 */
package com.game.ms.qk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.datasdk.DataSdk;
import com.datasdk.Extend;
import com.datasdk.Payment;
import com.datasdk.Sdk;
import com.datasdk.User;
import com.datasdk.entity.ChatInfo;
import com.datasdk.entity.GameRoleInfo;
import com.datasdk.entity.OrderInfo;
import com.datasdk.entity.UserInfo;
import com.datasdk.notifier.ExitNotifier;
import com.datasdk.notifier.InitNotifier;
import com.datasdk.notifier.LoginNotifier;
import com.datasdk.notifier.LogoutNotifier;
import com.datasdk.notifier.PayNotifier;
import com.datasdk.notifier.SwitchAccountNotifier;
import com.game.ms.qk.update.IpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {
    /**
     * Set true by login success and by an account switch, and false by login cancel or failure,
     * logout success and logout(). login() does nothing while it is true, and pay() does nothing
     * while it is false.
     */
    private boolean isLogin = false;
    /**
     * Only the init notifier writes this flag. login() calls the SDK only when it is true, and
     * userInfo() requires it.
     */
    public boolean isInit = false;
    public boolean register_callback = false;
    /**
     * The UserInfo from the latest login or account switch. Logout never clears it, so userInfo()
     * also checks isLogin before using it.
     */
    private UserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK receives this activity before initSDK registers any notifier.
        Sdk.getInstance().onCreate(this);
        DataSdk.getInstance().setIsLandScape(false);
        initSDK();
    }

    public void initSDK() {
        // Each set*Notifier call returns an object that offers the next setter, so all six
        // notifiers are registered in one chained statement.
        DataSdk.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // The flag is set before the hook runs, so a hook that calls login() at once gets
                // through the isInit check.
                isInit = true;
                try {
                    JSONObject jsonResult = new JSONObject();
                    // The JSON codes used here: init and login report 0 on success and 1
                    // otherwise; pay reports 0 for success, 1 for failure and 2 for cancel.
                    jsonResult.put("code", 0);
                    onInitRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String message, String other) {
                isInit = false;
            }
        }).setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                try {
                    // The user and isLogin are stored before onLoginRet runs, so the hook can call
                    // userInfo() or pay() straight away. The success payload looks like
                    // {"code":0,"userID":…,"token":…,"username":…,"channel":…}.
                    user = userInfo;
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 0);
                    jsonResult.put("userID", userInfo.getUID());
                    jsonResult.put("token", userInfo.getToken());
                    jsonResult.put("username", userInfo.getUserName());
                    jsonResult.put("channel", Extend.getInstance().getChannelType());
                    isLogin = true;
                    onLoginRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and failure both send only {"code":1}, so the hook cannot tell them
                // apart.
                isLogin = false;
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 1);
                    onLoginRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s, String s1) {
                isLogin = false;
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 1);
                    onLoginRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // Only a confirmed logout clears the flag here. A failed logout is ignored.
                isLogin = false;
                onLogoutRet();
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // Unlike the login payload, the switch payload has no "code" key.
                isLogin = true;
                try {
                    user = userInfo;
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("userID", userInfo.getUID());
                    jsonResult.put("token", userInfo.getToken());
                    jsonResult.put("username", userInfo.getUserName());
                    jsonResult.put("channel", Extend.getInstance().getChannelType());
                    onSwitchRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        }).setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String s, String cpOrderID, String s2) {
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 0);
                    // Of the three strings the SDK passes, only the second is forwarded, as
                    // "orderId".
                    jsonResult.put("orderId", cpOrderID);
                    onPayRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(String s) {
                try {
                    JSONObject jsonResult = new JSONObject();
                    // Code 2 marks a cancelled payment, which keeps it distinct from a failure
                    // (code 1).
                    jsonResult.put("code", 2);
                    onPayRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String s, String s1, String s2) {
                try {
                    JSONObject jsonResult = new JSONObject();
                    jsonResult.put("code", 1);
                    onPayRet(jsonResult.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setExitNotifier(new ExitNotifier() {
            @Override
            public void onSDKExit() {
                // onExitRet runs first, on this thread, because the process is killed right after
                // it returns; anything it starts asynchronously may never finish.
                onExitRet();

                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
            }

            @Override
            public void onNoExiterProvide() {
                // The SDK has no exit screen of its own here, so a confirmation dialog is built
                // from the exit_activity layout. The positive button kills the process and the
                // other button only closes the dialog.
                final AlertDialog dlg = new AlertDialog.Builder(GameActivity.this).create();

                View view = LayoutInflater.from(GameActivity.this)
                        .inflate(R.layout.exit_activity, null);
                Button dialog_btn_positive = view.findViewById(R.id.dialog_btn_positive);
                Button dialog_btn_nagtive = view.findViewById(R.id.dialog_btn_nagtive);
                dialog_btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }

                });
                dialog_btn_nagtive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                    }
                });

                // The view is set after show() because an AlertDialog installs its own layout the
                // first time it is shown. A view set before that would be replaced.
                dlg.show();
                dlg.setContentView(view);
            }
        });
    }

    /**
     * Empty hook that runs just before onSDKExit kills the process.
     */
    public void onExitRet() {

    }

    /**
     * 登录回调
     *
     * @param msg
     */
    public void onLoginRet(String msg) {

    }

    /**
     * 初始化回调
     *
     * @param msg
     */
    public void onInitRet(String msg) {

    }

    /**
     * 支付回调
     *
     * @param msg
     */
    public void onPayRet(String msg) {

    }

    /**
     * 退出登录回调
     */
    public void onLogoutRet() {

    }

    /**
     * 切换账号回调
     */
    public void onSwitchRet(String msg) {

    }

    /**
     * 获取用户信息回调
     *
     * @param msg
     */
    public void onGetUserInfoRet(String msg) {

    }

    public void exit() {
        // The SDK then calls back into either onSDKExit or onNoExiterProvide from initSDK.
        Sdk.getInstance().exit(this);
    }

    // 用户登录
    public void login() {
        // A repeated call while logged in returns with no callback at all.
        if (isLogin) {
            return;
        }
        if (!isInit) {
            // Before init finishes, the call only logs, and onLoginRet never fires.
            Log.d("QuickDK", "未初始化");
        } else {
            Log.d("QuickDK", "开始登录");
            User.getInstance().login(this);
        }
    }

    public void userInfo() {
        // Reports the cached user only when init, login and a stored user are all present.
        // Otherwise, or if building the JSON throws, control falls through and {"code":1} is
        // reported.
        if (isInit && isLogin && user != null) {
            JSONObject jsonResult = new JSONObject();
            try {
                jsonResult.put("code", 0);
                jsonResult.put("userID", user.getUID());
                jsonResult.put("token", user.getToken());
                jsonResult.put("username", user.getUserName());
                jsonResult.put("channel", Extend.getInstance().getChannelType());
                onGetUserInfoRet(jsonResult.toString());
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("code", 1);
            onGetUserInfoRet(jsonResult.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 用户登出 */
    public void logout() {
        if (isLogin) {
            // The flag is cleared at once, before the SDK confirms, so a second logout() is a
            // no-op.
            isLogin = false;
            User.getInstance().logout(this);
        }
    }

    // type  1,登入游戏(创角) 2,创建等级(升级) 3,退出游戏
    public void submitExtraData(int type, int Money, String RoleId,
                                String RoleName, String RoleLevel, int ServerId, String ServerName, String vip,
                                String partyId, String partyName, String power) {
        // Any type other than 1, 2 or 3 fills in the role data but sends nothing to the SDK.
        GameRoleInfo data = new GameRoleInfo();
        data.setServerID(String.valueOf(ServerId));
        data.setServerName(ServerName);
        data.setGameRoleName(RoleName);
        data.setGameRoleID(RoleId);
        // The creation time is the current time in whole seconds; for example 12345678 ms becomes
        // "12345".
        data.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
        data.setVipLevel(vip);
        data.setGameRoleLevel(RoleLevel);
        data.setGameBalance(String.valueOf(Money));
        data.setPartyId(partyId);
        data.setPartyName(partyName);
        data.setGameRolePower(power);
        // Type 1 passes (true, false), type 2 passes (false, false) and type 3 passes (false,
        // true) as the last two arguments.
        if (type == 1) {
            User.getInstance().setGameRoleInfo(this, data, true, false);
        } else if (type == 2) {
            User.getInstance().setGameRoleInfo(this, data, false, false);
        } else if (type == 3) {
            User.getInstance().setGameRoleInfo(this, data, false, true);
        }
    }

    public void pay(int buyNum, int gold, float price, String ExtraProductId,
                    String productId, String productName, String productDesc, String RoleId, String RoleName, int level,
                    String ServerID, String ServerName, String vip, String partyId, String partyName)
            throws UnsupportedEncodingException {
        // Paying without a login only writes a log line, and onPayRet never fires.
        if (!this.isLogin) {
            Log.d("SuperSYSDK", "尚未登录");
            return;
        } else {
            // 订单信息
            GameRoleInfo roleInfo = new GameRoleInfo();
            roleInfo.setServerID(String.valueOf(ServerID));
            roleInfo.setServerName(ServerName);
            roleInfo.setGameRoleID(RoleId);
            roleInfo.setGameRoleName(RoleName);
            roleInfo.setRoleCreateTime(String.valueOf(System.currentTimeMillis() / 1000));
            roleInfo.setVipLevel(vip);
            roleInfo.setGameRoleLevel(String.valueOf(level));
            // The balance is always sent as "0" here, whatever the caller passes, and no role
            // power is set.
            roleInfo.setGameBalance("0");
            roleInfo.setPartyId(partyId);
            roleInfo.setPartyName(partyName);

            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(ExtraProductId);
            orderInfo.setGoodsName(productName);
            orderInfo.setCount(buyNum);
            // The same price is used as both the amount and the unit price, whatever buyNum is.
            // For example, buyNum 2 at price 6.0 sends an amount of 6.0.
            orderInfo.setAmount(price);
            orderInfo.setGoodsID(productId);
            orderInfo.setGoodsDesc(productDesc);
            orderInfo.setPrice(price);

            // Both ids are joined with "&" and URL-encoded as UTF-8, so "A1" and "p9" become
            // "A1%26p9". Java always supports UTF-8, so the declared exception does not occur
            // here.
            orderInfo.setExtrasParams(URLEncoder.encode(ExtraProductId + "&" + productId, "utf-8"));
            Payment.getInstance().pay(this, orderInfo, roleInfo);
        }
    }

    public void chat(String chatType, String mapID, String mapName, String teamID, String teamName, String partyId,
                     String partyName, String roleId, String roleName, String chatContent) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setChatType(chatType);
        String clientIP = IpUtil.getIp(this);
        // When IpUtil returns null, the loopback address is used so the chat info still has a
        // client IP.
        if (clientIP == null)
            clientIP = "127.0.0.1";
        chatInfo.setClientIP(clientIP);
        chatInfo.setMapID(mapID);
        chatInfo.setMapName(mapName);
        chatInfo.setTeamID(teamID);
        chatInfo.setTeamName(teamName);
        // The party id and name fill the SDK's group fields.
        chatInfo.setGroupID(partyId);
        chatInfo.setGroupName(partyName);
        chatInfo.setChatRoleID(roleId);
        chatInfo.setChatRoleName(roleName);
        chatInfo.setChatContent(chatContent);
        User.getInstance().setChatMonitor(this, chatInfo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("SuperSYSDK", "OnKeyDown:" + keyCode);
        boolean result = false;
        // Back is consumed and turned into the SDK exit flow. Every other key returns false
        // without calling super, so Activity's default key handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            result = true;
        }

        return result;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every forwarded lifecycle call below follows the same order: super first, then the
        // matching Sdk method.
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        Sdk.getInstance().onNewIntent(newIntent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

}
