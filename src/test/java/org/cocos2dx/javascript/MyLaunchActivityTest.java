/*
 * Robolectric tests that drive MyLaunchActivity through the consent dialog and through YSDK
 * callbacks. The tests fire those callbacks by hand via the listeners YSDKApi keeps. Each test
 * checks stored flags, toasts, dialogs, the next started activity and process kills. YSDKApi logs
 * every call under the tag "YSDKApi", and its login always answers flag 3101, so the log text
 * shows which SDK calls ran and in what order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.chiding.jinling.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.cocos2dx.javascript.utils.AppUtils;
import org.cocos2dx.javascript.utils.MyAlertDialog;
import org.cocos2dx.javascript.utils.MyPrivacyDialog;
import org.cocos2dx.javascript.utils.SPUtil;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyLaunchActivityTest {

    /**
     * Robolectric gives each test a fresh application with empty preferences, so a first launch
     * sees no stored consent.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * Static fields outlive a single test, so a leftover app, noAd = true or busy flag would
     * change the next case's outcome.
     */
    @After
    public void resetStatics() {
        AppActivity.app = null;
        AppActivity.noAd = false;
        MyLaunchActivity.mAntiAddictExecuteState = false;
    }

    private MyLaunchActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.chiding.jinling");
        // setup runs create, start, resume and visible, so any dialog or redirect from onCreate
        // has already happened on return.
        return Robolectric.buildActivity(MyLaunchActivity.class, intent).setup().get();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("app_data", 0);
    }

    private static Dialog click(int id) {
        // Acts on the most recently shown dialog, so the caller must ensure the intended one is
        // latest. Idling the main looper runs the tasks the click posted, such as toasts and
        // activity starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String ysdkLog() {
        // Messages are joined with newlines so order can be checked: "login Guest\nlogout" means
        // logout was the very next call after login.
        return ShadowLog.getLogsForTag("YSDKApi").stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    private static String nextStarted(MyLaunchActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so a second call sees only later
        // starts; null means nothing was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    // The privacy consent gate.

    @Test
    public void firstLaunchShowsPrivacyDialog() {
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Preferences are empty here, so consent has never been stored.
        assertTrue(dialog instanceof MyPrivacyDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void serviceButtonOpensServicePageInOverlay() {
        MyLaunchActivity activity = launch();
        Dialog dialog = click(R.id.privacy_service);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.launch_con_node).getVisibility());
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.launch_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.launch_WebView);
        assertEquals("file:///android_asset/service.html", shadowOf(webView).getLastLoadedUrl());
        // The consent dialog is hidden while the page overlay is up.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyButtonOpensPrivacyPageAndExitBringsDialogBack() {
        MyLaunchActivity activity = launch();
        Dialog dialog = click(R.id.privacy_private);
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.launch_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.launch_WebView);
        assertEquals("file:///android_asset/private.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.launch_exitBtn).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.launch_con_node).getVisibility());
        // The same dialog instance comes back once the overlay is closed, so consent must still be
        // given through it.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void acceptStoresConsentStartsAdSdkAndOpensGame() {
        MyLaunchActivity activity = launch();
        Dialog dialog = click(R.id.privacy_agree);
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean(SPUtil._agreedSymbol, false));
        // The success toast shows the ad SDK started, because TTAdSdk.start succeeds once init has
        // been given a config.
        assertEquals("初始化服务成功", ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noAdSkipsAdSdk() {
        // Set before launch so it is already in effect when consent is given; no toast at all
        // proves the ad SDK start was skipped.
        AppActivity.noAd = true;
        MyLaunchActivity activity = launch();
        click(R.id.privacy_agree);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(AppActivity.class.getName(), nextStarted(activity));
    }

    @Test
    public void declineStoresFalseAndClosesLaunchAndGameScreens() {
        // Created first so AppActivity.app points at it; declining must then close it through
        // destory.
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        MyLaunchActivity activity = launch();
        click(R.id.privacy_refuse);
        // A default of true makes the check pass only if false was actually written, not if the
        // key is merely missing.
        assertFalse(prefs().getBoolean(SPUtil._agreedSymbol, true));
        assertTrue(activity.isFinishing());
        assertTrue(game.isFinishing());
        assertNull(nextStarted(activity));
    }

    @Test
    public void declineWithNoGameRunningOnlyFinishes() {
        MyLaunchActivity activity = launch();
        click(R.id.privacy_refuse);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedConsentGoesStraightToGame() {
        SPUtil.put(context, SPUtil._agreedSymbol, true);
        MyLaunchActivity activity = launch();
        // A null latest dialog means no dialog was shown at all during launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(AppActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void keysDoNotCloseLaunchScreen() {
        MyLaunchActivity activity = launch();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Both halves of a back press are sent; the launch screen must stay open, so consent
        // cannot be skipped by backing out.
        assertFalse(activity.isFinishing());
    }

    // The real-name check and YSDK's notices.

    private MyLaunchActivity launchWithLogin() {
        SPUtil.put(context, SPUtil._agreedSymbol, true);
        // Consent is stored and the real-name flag is explicitly false; the tests below expect
        // launch to run YSDK init and a Guest login instead of opening the game.
        SPUtil.put(context, SPUtil.renzhengSymbol, false);
        return launch();
    }

    private static UserLoginRet loginRet(int ret, int flag) {
        UserLoginRet loginRet = new UserLoginRet();
        loginRet.ret = ret;
        loginRet.flag = flag;
        return loginRet;
    }

    @Test
    public void unverifiedLoginWarnsRemovesFlagAndOkKillsProcess() {
        MyLaunchActivity activity = launchWithLogin();
        assertTrue(ysdkLog().contains("init\n"));
        // YSDKApi.login calls OnLoginNotify synchronously with ret 1 and flag 3101, so the logout
        // appears directly after the login line.
        assertTrue(ysdkLog().contains("login Guest\nlogout"));
        // The flag is removed rather than set to false, so contains reports false.
        assertFalse(prefs().contains(SPUtil.renzhengSymbol));
        assertNull(nextStarted(activity));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof MyAlertDialog);
        // The warning text ends with the failing flag, here 3101.
        assertTrue(((TextView) alert.findViewById(R.id.alert_msg)).getText().toString().endsWith("3101"));
        click(R.id.alert_ok);
        assertFalse(alert.isShowing());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void verifiedLoginStoresFlagReportsStartUnlessType2AndOpensGame() {
        MyLaunchActivity activity = launchWithLogin();
        UserLoginRet ret = loginRet(0, 0);
        ret.loginType = 2;
        YSDKApi.userListener.OnLoginNotify(ret);
        // Idling runs the posted toast and the start of AppActivity before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs().getBoolean(SPUtil.renzhengSymbol, false));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertFalse(ysdkLog().contains("setAntiAddictGameStart"));
        assertEquals(AppActivity.class.getName(), nextStarted(activity));

        ret.loginType = 1;
        YSDKApi.userListener.OnLoginNotify(ret);
        // No idle is needed here, so setAntiAddictGameStart must be called synchronously inside
        // OnLoginNotify whenever loginType is not 2.
        assertTrue(ysdkLog().contains("setAntiAddictGameStart"));
    }

    @Test
    public void loginFlag3103OnlyNotifiesAndOtherFlagsWarn() {
        launchWithLogin();
        YSDKApi.userListener.OnLoginNotify(loginRet(1, 3103));
        // Flag 3103 with ret 1 shows a notice mentioning real-name verification, and its OK button
        // must not kill the process.
        Dialog notice = click(R.id.alert_ok);
        assertTrue(((TextView) notice.findViewById(R.id.alert_msg)).getText().toString().contains("实名认证"));
        assertFalse(notice.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        YSDKApi.userListener.OnLoginNotify(loginRet(1, 1002));
        Dialog warn = click(R.id.alert_ok);
        assertTrue(((TextView) warn.findViewById(R.id.alert_msg)).getText().toString().endsWith("1002"));
        // Any other failing flag, such as 1002, ends the message with that flag, and OK kills the
        // process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void wakeupHandsOnPlatformAndLogsOutOn3301AndUnknownFlags() {
        launchWithLogin();
        // Clearing the log leaves only the calls made by these wake-ups.
        ShadowLog.clear();
        int[] flags = {3302, 3303, 3301, 9999};
        // The log is cumulative across iterations: 3302 and 3303 add nothing, 3301 adds one
        // logout, and the unknown 9999 adds a second.
        String[] expected = {"", "", "logout", "logout\nlogout"};
        for (int i = 0; i < flags.length; i++) {
            WakeupRet ret = new WakeupRet();
            ret.flag = flags[i];
            ret.platform = ePlatform.Guest;
            YSDKApi.userListener.OnWakeupNotify(ret);
            assertEquals(expected[i], ysdkLog());
        }
        // Each wake-up passes its platform to AppUtils.updateLoginPlatform.
        assertEquals(ePlatform.Guest, AppUtils.loginPlatform);
    }

    @Test
    public void relationLogsFirstPersonOrPlaceholder() {
        launchWithLogin();
        UserRelationRet ret = new UserRelationRet();
        YSDKApi.userListener.OnRelationNotify(ret);
        // With persons left null, only a placeholder line is logged.
        assertTrue(ShadowLog.getLogsForTag("YSDK_LOGIN").get(0).msg.endsWith("relationRet.persons is bad"));

        PersonInfo first = new PersonInfo();
        first.nickName = "first";
        PersonInfo second = new PersonInfo();
        second.nickName = "second";
        ret.persons = new Vector<>();
        ret.persons.add(first);
        ret.persons.add(second);
        YSDKApi.userListener.OnRelationNotify(ret);
        String logged = ShadowLog.getLogsForTag("YSDK_LOGIN").get(1).msg;
        assertTrue(logged.contains("nick_name: first"));
        // Only the first person of the list is logged; index 1 is the second YSDK_LOGIN entry,
        // from the second call.
        assertFalse(logged.contains("second"));
    }

    private static AntiAddictRet antiAddict(int ret, int type) {
        AntiAddictRet antiAddictRet = new AntiAddictRet();
        antiAddictRet.ret = ret;
        antiAddictRet.type = type;
        // The title carries the type so notices of different types can be told apart.
        antiAddictRet.title = "提示" + type;
        return antiAddictRet;
    }

    @Test
    public void antiAddictNoticeShowsDialogReportsAndButtonClearsBusy() {
        launchWithLogin();
        ShadowLog.clear();
        YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(0, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Shown on the activity's window: an application-context dialog has no token and crashes.
        assertNotNull(dialog.getWindow().getAttributes().token);
        assertTrue(ysdkLog().contains("reportAntiAddictExecute 1"));
        // The busy flag stays set while an anti-addiction dialog is up.
        assertTrue(MyLaunchActivity.mAntiAddictExecuteState);

        YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(0, 2));
        // A notice arriving while busy is dropped, so the latest dialog is still the first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyLaunchActivity.mAntiAddictExecuteState);
        // For type 1, the positive button only clears the busy flag; it does not log out.
        assertFalse(ysdkLog().contains("logout"));
    }

    @Test
    public void antiAddictLogoutButtonLogsOutAndMarkOnlySetsBusy() {
        launchWithLogin();
        ShadowLog.clear();
        YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(0, 2));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog.getWindow().getAttributes().token);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // For type 2, the positive button logs out, then clears the busy flag.
        assertTrue(ysdkLog().endsWith("logout"));
        assertFalse(MyLaunchActivity.mAntiAddictExecuteState);

        // After the reset, a null latest dialog proves no new dialog appeared.
        ShadowAlertDialog.reset();
        YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(0, 3));
        // Type 3 only sets the busy flag; with that flag set, the type 1 notice after it is
        // ignored and shows nothing.
        assertTrue(MyLaunchActivity.mAntiAddictExecuteState);
        YSDKApi.antiAddictListener.onTimeLimitNotify(antiAddict(0, 1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void antiAddictErrorKillsProcess() {
        launchWithLogin();
        YSDKApi.antiAddictListener.onLoginLimitNotify(antiAddict(1, 1));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // A non-zero ret kills the process before any dialog is built.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
