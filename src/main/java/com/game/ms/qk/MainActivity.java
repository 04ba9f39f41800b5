/*
 * Hosts an HTML5 game inside the Egret native runtime and bridges it to SDK methods inherited from
 * GameActivity. onCreate configures the runtime, registers named external interfaces that the
 * game's script calls by name, initializes the runtime with the gameUrl intent extra, and shows a
 * full-screen loading image. Most interfaces parse a JSON message and forward it to an inherited
 * SDK call. Results come back through the on*Ret overrides, which push them into the script with
 * callExternalInterface. Those results are delivered only after the script has called init, which
 * sets register_callback.
 */
package com.game.ms.qk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.datasdk.Sdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GameActivity{
    private final String TAG = MainActivity.class.getSimpleName();

    /**
     * Full-screen splash image over the game view; it is non-null while an image is attached or
     * waiting for its delayed removal.
     */
    private ImageView mLoadingView;
    /**
     * Assigned before the OpenGL check, so onPause and onResume still find it set even when
     * onCreate returns early.
     */
    private EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAndroid = new EgretNativeAndroid(this);
        // Without OpenGL ES 2.0 the method stops here, and the content view, interfaces and SDK
        // are never set up.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        // Runtime options: no FPS overlay, native rendering on, the cache kept between launches,
        // and immersive full-screen that also draws into the display cutout.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        Intent intent = getIntent();
        // preloadPath is overridden only when the launching intent supplies one; otherwise the
        // runtime's default stays.
        if (intent.getStringExtra("preloadPath") != null) {
            nativeAndroid.config.preloadPath = intent.getStringExtra("preloadPath");
        }
        String gameUrl = intent.getStringExtra("gameUrl");
        //设置自定义的external Interface
        setExternalInterfaces();

        /**
         * To initialize the nativeAndroid,the first parameter is the URL to load, which can be a network address or a local file.
         * 初始化引擎，第一个参数为要加载的url，可以是网络地址或本地文件
         */
        if (!nativeAndroid.initialize(gameUrl)) {
            // On failure no content view is set and the SDK is not started.
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The runtime's root FrameLayout becomes the activity content, and addLoadingView later
        // adds the splash to this same layout.
        setContentView(nativeAndroid.getRootFrameLayout());

        // The SDK is started only after the runtime has initialized successfully.
        Sdk.getInstance().init(this, "YOUR_GAME_ID", "YOUR_APP_SECRET_KEY");
        addLoadingView();
    }

    /**
     * Does nothing while a splash is already present, so repeated show_splash calls never stack
     * images. A FrameLayout draws later children above earlier ones, so the image added last
     * covers the game view.
     */
    private void addLoadingView() {
        if(mLoadingView == null) {
            try {
                FrameLayout mFrameLayout = nativeAndroid.getRootFrameLayout();
                mLoadingView = new ImageView(mFrameLayout.getContext());
                mLoadingView.setImageResource(R.drawable.loading);
                mLoadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mFrameLayout.addView(mLoadingView);
            }catch (Exception e){

            }
        }
    }
    /**
     * Removes the splash 300 ms after the request rather than at once. mLoadingView stays non-null
     * until the posted Runnable runs, so a show_splash arriving in that window adds nothing, and
     * the pending removal still takes the current image away.
     */
    private void hideLoadingView() {
        if(mLoadingView != null){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        FrameLayout mFrameLayout = nativeAndroid.getRootFrameLayout();
                        mFrameLayout.removeView(mLoadingView);
                        // Clearing the field lets a later addLoadingView create a fresh image.
                        mLoadingView = null;
                    }catch (Exception e){

                    }
                }
            }, 300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the runtime follows the activity's lifecycle.
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
    }

    /**
     * Each name registered here is the one the script passes to ExternalInterface.call. The
     * message is the raw string it sends, which is JSON for pay, updateRole and chat.
     */
    private void setExternalInterfaces() {

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                /**
                 * 当JS端调用ExternalInterface.call("sendToNative", message);时，native端用ExternalInterface.call("sendToJS", content);即可向js发送消息
                 * When JS calling "SendToNative", callExternalInterface("sendToJS", content) can be called to send messages to JS.
                 */
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message);
            }
        });

        /**
         * JS状态信息的回调接口
         * The callback interface of JS state message
         */
        nativeAndroid.setExternalInterface("@onState",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                // State messages are only logged; nothing else reacts to them.
                Log.e(TAG, "Get @onState: " + message);
            }
        });

        /**
         * JS获得错误信息的回调接口
         * The callback interface of JS error message
         */
        nativeAndroid.setExternalInterface("@onError",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
            }
        });
        // hide_splash and show_splash ignore their message and only toggle the loading image.
        nativeAndroid.setExternalInterface("hide_splash", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                hideLoadingView();
            }
        });
        nativeAndroid.setExternalInterface("show_splash",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                addLoadingView();
            }
        });
        // Marks the script as ready, so the on*Ret forwarders start delivering results. If the
        // inherited isInit flag is already set, {"code":0} is sent through onInitRet at once, so
        // an initialization that finished before this call is still reported.
        nativeAndroid.setExternalInterface("init",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                register_callback = true;
                if(isInit) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code",0);
                        onInitRet(jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // login, userInfo and logout ignore the message and call the inherited methods directly.
        nativeAndroid.setExternalInterface("login",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                login();
            }
        });
        nativeAndroid.setExternalInterface("userInfo",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                userInfo();
            }
        });
        nativeAndroid.setExternalInterface("logout",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                logout();
            }
        });
        nativeAndroid.setExternalInterface("pay",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Every key is required: a missing key throws, the catch drops the whole call,
                    // and pay is never called with partial data. price arrives as a string, so
                    // "6.00" becomes 6.0f, and a non-numeric price throws NumberFormatException,
                    // which the same catch handles.
                    JSONObject  jsonObject = new JSONObject(message);
                    int buyNum = jsonObject.getInt("buyNum");
                    int coinNum = jsonObject.getInt("coinNum");
                    float price = Float.valueOf(jsonObject.getString("price"));
                    String extension = jsonObject.getString("extension");
                    String productId = jsonObject.getString("productId");
                    String productName = jsonObject.getString("productName");
                    String productDesc = jsonObject.getString("productDesc");
                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    // roleLevel is read as an int here but as a string in updateRole.
                    int level = jsonObject.getInt("roleLevel");
                    String serverId = jsonObject.getString("serverId");
                    String serverName = jsonObject.getString("serverName");

                    String vip = jsonObject.getString("vip");
                    String partyId = jsonObject.getString("partyId");
                    String partyName = jsonObject.getString("partyName");
                    pay(buyNum,coinNum,price,extension,productId,productName,productDesc,roleId,
                            roleName,level,serverId,serverName,vip,partyId,partyName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("exit",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                exit();
            }
        });
        nativeAndroid.setExternalInterface("updateRole",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    // Only JSONException is caught here. All keys are required, and a missing one
                    // skips submitExtraData.
                    JSONObject jsonObject = new JSONObject(message);
                    int dataType = jsonObject.getInt("dataType");
                    int moneyNum = jsonObject.getInt("moneyNum");
                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    String roleLevel = jsonObject.getString("roleLevel");
                    int serverId = jsonObject.getInt("serverId");
                    String serverName = jsonObject.getString("serverName");

                    String vip = jsonObject.getString("vip");
                    String partyId = jsonObject.getString("partyId");
                    String partyName = jsonObject.getString("partyName");
                    String rolePower = jsonObject.getString("rolePower");
                    // map the game's data type to the SDK's; unknown types fall back to 2
                    int type = 2;
                    // For example, dataType 2 becomes 1, 3 becomes 2 and 4 becomes 3, while 1 or 5
                    // keeps the default.
                    if(dataType == 2){
                        type = 1;
                    }else if(dataType == 3){
                        type = 2;
                    }else if(dataType == 4){
                        type = 3;
                    }
                    submitExtraData(type,moneyNum,roleId,roleName,roleLevel,serverId,serverName,vip,partyId,partyName,rolePower);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("chat",new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                try {
                    JSONObject  jsonObject = new JSONObject(message);
                    String chatType = jsonObject.getString("chatType");
                    String mapId = jsonObject.getString("mapId");
                    String mapName = jsonObject.getString("mapName");
                    String roleId = jsonObject.getString("roleId");
                    String roleName = jsonObject.getString("roleName");
                    String partyId = jsonObject.getString("partyId");
                    String partyName = jsonObject.getString("partyName");
                    String content = jsonObject.getString("content");
                    // The target fields are not read from the message and are always sent as empty
                    // strings.
                    String targetId = "";
                    String targetName = "";
                    chat(chatType,mapId,mapName,targetId,targetName,partyId,partyName,roleId,roleName,content);

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Each on*Ret override relays an SDK result to the script under the matching on*Result name. A
     * result is dropped while register_callback is still false, that is, before the script has
     * called init.
     */
    @Override
    public void onLoginRet(String jsonString) {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onLoginResult", jsonString);
        }
    }

    @Override
    public void onSwitchRet(String jsonString) {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onSwitchResult", jsonString);
        }
    }
    @Override
    public void onLogoutRet() {
        if (register_callback) {
            // Logout and exit results carry no payload, so an empty string is sent.
            nativeAndroid.callExternalInterface("onLogoutResult", "");
        }
    }

    @Override
    public void onInitRet(String jsonString) {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onInitResult", jsonString);
        }
    }

    @Override
    public void onPayRet(String jsonString) {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onPayResult", jsonString);
        }
    }

    @Override
    public void onGetUserInfoRet(String jsonString) {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onGetUserInfoResult", jsonString);
        }
    }

    @Override
    public void onExitRet() {
        if (register_callback) {
            nativeAndroid.callExternalInterface("onExitResult", "");
        }
    }
}
