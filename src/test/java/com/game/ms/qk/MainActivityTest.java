/*
 * Checks MainActivity's bridge between the game script and the channel SDK. Each test first runs
 * the real hot update against the bundled game folder to get the intent MainActivity starts with.
 * It then calls the engine as the script would and reads back what was sent to the script and what
 * the SDK logged under the DataSdk tag. The channel's side is played by firing the DataSdk
 * notifiers by hand. Payment is one shared instance, so its paid flag is reset after each test.
 */
package com.game.ms.qk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.datasdk.DataSdk;
import com.datasdk.Payment;
import com.datasdk.entity.UserInfo;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import updateserver.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A full pay request. extension order-1 is the order id the answer must echo and the logged
     * cpOrderID, and productId gold60 is joined to it with an encoded ampersand in the extras
     * parameter.
     */
    private static final String PAY = "{\"buyNum\":1,\"coinNum\":60,\"price\":\"6.00\",\"extension\":\"order-1\","
            + "\"productId\":\"gold60\",\"productName\":\"60 gold\",\"productDesc\":\"60 gold\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":10,\"serverId\":\"1\",\"serverName\":\"S1\",\"vip\":\"3\","
            + "\"partyId\":\"p1\",\"partyName\":\"Guild\"}";

    private Intent intent;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EgretNativeAndroid engine;
    /**
     * The engine's live list of messages sent to the script, each as the name, a space and its
     * payload.
     */
    private List<String> sent;

    @Before
    public void startTheGame() throws Exception {
        UpdateServer server = new UpdateServer(new File("src/main/assets/game"));
        // The loading texts are not needed here; only the started intent is.
        intent = Launch.launch(server, text -> { });
        server.stop();
        // setup runs create, start, postCreate, resume and visible, so the game is fully running
        // before each test body.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        engine = EgretNativeAndroid.of(activity);
        sent = engine.getSentToScript();
    }

    @After
    public void billingAnswersUnpaidAgain() {
        // Payment keeps one instance for the whole run, so without this reset a test that set paid
        // would make later pay calls succeed.
        Payment.getInstance().setPaid(false);
    }

    private void call(String name, String message) {
        engine.callFromScript(name, message);
        // idle runs the main-looper tasks that are due now, so answers the activity posts appear
        // in sent by the time call returns. Delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void loggedIn() {
        call("init", "");
        call("login", "");
    }

    private JSONObject lastSent(String name) throws Exception {
        String last = sent.get(sent.size() - 1);
        // The whole line is the assert message, so a mismatch shows what was actually sent. For
        // example, onLoginResult followed by a space and JSON yields the JSON after that prefix.
        assertTrue(last, last.startsWith(name + " "));
        return new JSONObject(last.substring(name.length() + 1));
    }

    private List<String> sdkLog() {
        List<String> lines = new ArrayList<>();
        // The SDK logs every call it gets under DataSdk. Payment.pay, for instance, logs pay
        // followed by the order and the role.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DataSdk")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private String lastSdkLog() {
        List<String> lines = sdkLog();
        return lines.get(lines.size() - 1);
    }

    private boolean loadingShown() {
        FrameLayout root = engine.getRootFrameLayout();
        // The loading image counts as shown only while an ImageView is the topmost child of the
        // engine's root layout.
        return root.getChildCount() > 0 && root.getChildAt(root.getChildCount() - 1) instanceof ImageView;
    }

    @Test
    public void startsTheGameOnTheEngineWithTheLoadingImageOnTop() {
        assertEquals(intent.getStringExtra("preloadPath"), engine.config.preloadPath);
        assertEquals("http://game/index.html", engine.getGameUrl());
        assertTrue(loadingShown());
        assertTrue(activity.isInit);
    }

    @Test
    public void splashIsHiddenAfter300msAndShownAgain() {
        call("hide_splash", "");
        // Hiding is delayed: right after the call the image is still on top. It is removed only
        // after 300 ms of fake time.
        assertTrue(loadingShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(loadingShown());
        call("show_splash", "");
        assertTrue(loadingShown());
    }

    @Test
    public void initAnswersOnceTheSdkReportedInit() {
        // Nothing goes to the script until it asks, even though the SDK has already reported init.
        assertTrue(sent.isEmpty());
        call("init", "");
        assertEquals(List.of("onInitResult {\"code\":0}"), sent);
    }

    @Test
    public void loginAnswersTheUserOnceAndNothingWhenLoggedIn() throws Exception {
        loggedIn();
        JSONObject user = lastSent("onLoginResult");
        assertEquals(0, user.getInt("code"));
        assertFalse(user.getString("userID").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        assertFalse(user.getString("username").isEmpty());
        assertEquals(1, user.getInt("channel"));
        // A second login while logged in sends nothing, so sent keeps only the init and login
        // answers.
        call("login", "");
        assertEquals(2, sent.size());
    }

    @Test
    public void loginBeforeInitSendsNothingAndACancelledOrFailedOneAnswersCode1() {
        // Reporting init as failed first leaves the activity uninitialised, so the following init
        // and login calls send nothing.
        DataSdk.getInstance().getInitNotifier().onFailed("no network", "");
        loggedIn();
        assertTrue(sent.isEmpty());
        DataSdk.getInstance().getLoginNotifier().onCancel();
        DataSdk.getInstance().getLoginNotifier().onFailed("refused", "");
        // A cancel and a failure from the SDK both answer code 1.
        assertEquals(List.of("onLoginResult {\"code\":1}", "onLoginResult {\"code\":1}"), sent);
    }

    @Test
    public void userInfoAnswersCode1BeforeLoginAndTheUserAfter() throws Exception {
        call("init", "");
        call("userInfo", "");
        assertEquals(1, lastSent("onGetUserInfoResult").getInt("code"));
        call("login", "");
        String userID = lastSent("onLoginResult").getString("userID");
        call("userInfo", "");
        JSONObject user = lastSent("onGetUserInfoResult");
        assertEquals(0, user.getInt("code"));
        assertEquals(userID, user.getString("userID"));
    }

    @Test
    public void logoutAnswersOnlyWhenLoggedIn() throws Exception {
        call("init", "");
        call("logout", "");
        // Logout before login sends nothing, so only the init answer is there.
        assertEquals(1, sent.size());
        call("login", "");
        call("logout", "");
        // The logout answer has an empty payload, hence the trailing space. Afterwards userInfo
        // answers code 1 again, so the user was forgotten.
        assertEquals("onLogoutResult ", sent.get(2));
        call("userInfo", "");
        assertEquals(1, lastSent("onGetUserInfoResult").getInt("code"));
    }

    @Test
    public void aSwitchOfAccountIsSentToTheScript() throws Exception {
        call("init", "");
        UserInfo user = new UserInfo();
        user.setUID("u2");
        user.setToken("t2");
        user.setUserName("second");
        DataSdk.getInstance().getSwitchAccountNotifier().onSuccess(user);
        // The switch is pushed to the script without any script call. Its JSON carries no code
        // field, unlike the login answer.
        assertEquals("{\"userID\":\"u2\",\"token\":\"t2\",\"username\":\"second\",\"channel\":1}",
                lastSent("onSwitchResult").toString());
    }

    @Test
    public void payHandsTheOrderToTheSdkAndAnswersItsOrderId() throws Exception {
        loggedIn();
        // Only with paid set does Payment call onSuccess; otherwise it reports onFailed with the
        // order id.
        Payment.getInstance().setPaid(true);
        call("pay", PAY);
        assertEquals("{\"code\":0,\"orderId\":\"order-1\"}", lastSent("onPayResult").toString());
        // The logged order is built from PAY: price 6.00 becomes amount 6.0, productName becomes
        // goodsName, and buyNum becomes count.
        assertTrue(lastSdkLog().contains("cpOrderID=order-1, goodsName=60 gold, count=1, amount=6.0"));
        assertTrue(lastSdkLog().contains("extrasParams=order-1%26gold60"));
        assertTrue(lastSdkLog().contains("serverID=1, serverName=S1, gameRoleName=Hero, gameRoleID=r1"));
    }

    @Test
    public void payAnswersCode1WhenRefusedAnd2WhenCancelledAndNothingWithoutLoginOrAField() throws Exception {
        call("init", "");
        call("pay", PAY);
        call("login", "");
        // Renaming vip to vipLevel removes a field the activity needs, so this pay sends nothing,
        // just as the pay before login sent nothing. That leaves sent with only the init and login
        // answers.
        call("pay", PAY.replace("\"vip\"", "\"vipLevel\""));
        assertEquals(2, sent.size());
        call("pay", PAY);
        assertEquals("{\"code\":1}", lastSent("onPayResult").toString());
        // A cancel reported by the SDK answers code 2, distinct from the refusal's code 1.
        DataSdk.getInstance().getPayNotifier().onCancel("order-1");
        assertEquals("{\"code\":2}", lastSent("onPayResult").toString());
    }

    @Test
    public void updateRoleGivesTheSdkTheFlagsOfItsDataType() {
        // String.format fills in dataType. roleLevel, vip and rolePower are JSON strings, while
        // serverId and moneyNum are numbers.
        String role = "{\"dataType\":%d,\"moneyNum\":100,\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"10\","
                + "\"serverId\":1,\"serverName\":\"S1\",\"vip\":\"3\",\"partyId\":\"p1\",\"partyName\":\"Guild\",\"rolePower\":\"5000\"}";
        // Indexed by dataType: 2 gives a created role, 3 neither flag and 4 an exit. Slots 0 and 1
        // only pad the array so dataType can index it directly.
        String[] flags = {null, null, "isCreateRole=true isExit=false", "isCreateRole=false isExit=false",
                "isCreateRole=false isExit=true"};
        for (int dataType = 2; dataType <= 4; dataType++) {
            call("updateRole", String.format(role, dataType));
            assertTrue(lastSdkLog(), lastSdkLog().endsWith(flags[dataType]));
        }
        assertTrue(lastSdkLog().contains("serverID=1, serverName=S1, gameRoleName=Hero, gameRoleID=r1"));
        assertTrue(lastSdkLog().contains("vipLevel=3, gameRoleLevel=10, gameBalance=100, partyId=p1, partyName=Guild, gameRolePower=5000"));
    }

    @Test
    public void chatIsHandedToTheSdkWithTheDeviceIp() {
        call("chat", "{\"chatType\":\"1\",\"mapId\":\"m1\",\"mapName\":\"Town\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"partyId\":\"p1\",\"partyName\":\"Guild\",\"content\":\"hello\"}");
        // The regex accepts any dotted IPv4 address, because the address comes from the machine
        // running the test. teamID and teamName stay empty, and the party fills groupID and
        // groupName.
        assertTrue(lastSdkLog(), lastSdkLog().matches("setChatMonitor ChatInfo\\{chatType=1, clientIP=\\d+\\.\\d+\\.\\d+\\.\\d+, "
                + "mapID=m1, mapName=Town, teamID=, teamName=, groupID=p1, groupName=Guild, chatRoleID=r1, "
                + "chatRoleName=Hero, chatContent=hello\\}"));
    }

    @Test
    public void exitShowsTheGameDialogWhoseButtonsCloseItOrEndTheProcess() {
        call("exit", "");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button only closes the dialog, and the process stays alive.
        dialog.findViewById(R.id.dialog_btn_nagtive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Back shows the exit dialog again, and its positive button kills the process.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theChannelsOwnExitAnswersTheScriptAndEndsTheProcess() {
        call("init", "");
        DataSdk.getInstance().getExitNotifier().onSDKExit();
        // sent.get(0) is the init answer, so the exit answer is the second message, with an empty
        // payload.
        assertEquals("onExitResult ", sent.get(1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void sendToNativeIsEchoedAndStateIsLogged() {
        call("sendToNative", "hi");
        // sendToNative is answered on sendToJS, echoing the message after Get message: with a
        // space.
        assertEquals(List.of("sendToJS Get message: hi"), sent);
        call("@onState", "ready");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        assertEquals("Get @onState: ready", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void lifecycleIsHandedToTheSdkAndPauseAndResumeToTheEngine() {
        controller.pause();
        assertTrue(engine.isPaused());
        controller.stop().restart().resume();
        assertFalse(engine.isPaused());
        controller.newIntent(new Intent());
        activity.onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        // The SDK hears every lifecycle step in order, including restart, the new intent and the
        // activity result with its two codes. init with the game id comes right after onCreate.
        assertEquals(List.of("onCreate", "init YOUR_GAME_ID", "onStart", "onResume", "onPause", "onStop", "onRestart",
                "onStart", "onResume", "onNewIntent", "onActivityResult 1 2", "onPause", "onStop", "onDestroy"), sdkLog());
    }
}
