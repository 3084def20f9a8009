/*
 * Runs the launch screen, which asks for privacy consent once, starts the ad SDK and then opens
 * AppActivity, either at once or after a YSDK guest login for real-name checking. Consent and
 * verification flags are kept through SPUtil and read in initDialog and initAndSetupCallback. A
 * WebView panel shows the agreement pages over the layout. Its exit button hides the panel and
 * shows the consent dialog again. The static app field, set in onCreate, gives the static helpers
 * their context. The static mAntiAddictExecuteState flag lets executeInstruction keep only one
 * anti-addiction dialog open at a time.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.chiding.jinling.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.dynamic.YSDKDynamicUtil;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.cocos2dx.javascript.utils.AppUtils;
import org.cocos2dx.javascript.utils.MyAlertDialog;
import org.cocos2dx.javascript.utils.MyPrivacyDialog;
import org.cocos2dx.javascript.utils.SPUtil;

public class MyLaunchActivity extends Activity {

    private static final String TAG = "myLaunchActivity";

    /**
     * Key under which the consent flag is stored, copied from SPUtil when the class loads.
     */
    public static String _agreedSymbol = SPUtil._agreedSymbol;

    /**
     * Assigned in onCreate; showToastMsg and showAlert use it, so they need onCreate to have run
     * first.
     */
    private static MyLaunchActivity app;
    /**
     * Static, so it is shared across instances and callbacks; only the instruction dialogs'
     * buttons set it back to false.
     */
    public static boolean mAntiAddictExecuteState = false;// 当前是否处于防沉迷指令执行过程状态
    private static final long JUMP_MAIN_ACTIVITY_DELAY = 2000;// 延迟2s跳转
    private MyPrivacyDialog _agrementDialog = null;
    private FrameLayout _bgLayout = null;
    private TextView _titleTxt = null;
    private WebView _webView = null;
    private Button _exitBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = this;
        // The layout must be set before initShow runs, because initShow looks up its views.
        setContentView(R.layout.my_launch);
        AppUtils.updateActivity(this);
        initShow();
        // Runs after initShow because the dialog callbacks use the panel views that initShow fills
        // in.
        this.initDialog();
    }

    private void initShow() {
        _bgLayout = findViewById(R.id.launch_con_node);
        _titleTxt = findViewById(R.id.launch_title);
        _exitBtn = findViewById(R.id.launch_exitBtn);
        // Closes an agreement page: the dialog that loadUrl hid is shown again, and then the panel
        // is hidden. The dialog is null once consent has been stored, which is why it is checked.
        _exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(_agrementDialog != null) {
                    _agrementDialog.show();
                }
                _bgLayout.setVisibility(View.GONE);
            }
        });
        _webView = findViewById(R.id.launch_WebView);
        WebSettings webSettings = _webView.getSettings();
        //其他细节操作
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        // The panel starts hidden; only loadUrl makes it visible.
        _bgLayout.setVisibility(View.GONE);
    }

    private void initDialog() {
        // The default is false, so on first launch, with nothing stored, the consent dialog
        // appears.
        boolean isAgreed = (boolean) SPUtil.get(getApplication(), _agreedSymbol, false);
        if(!isAgreed) {
            _agrementDialog = new MyPrivacyDialog(this);
            _agrementDialog.show();
            _agrementDialog.setOnBtnClickListener(new MyPrivacyDialog.OnBtnClickListener() {
                @Override
                public void onClick(int type) {
                    // Dialog buttons: 1 opens the service terms, 2 the privacy policy, 3 agrees
                    // and 4 declines. For 1 and 2, loadUrl hides the dialog as well, so the hide
                    // in case 2 runs twice.
                    switch (type) {
                        case 1:
                            loadUrl( getResources().getString(R.string.url_service), getResources().getString(R.string.user_service));
                            break;
                        case 2:
                            _agrementDialog.hide();
                            loadUrl(getResources().getString(R.string.url_private), getResources().getString(R.string.user_private));
                            break;
                        case 3:
                            _agrementDialog.dismiss();
                            // Consent is saved before initSdk, so the ad SDK is never started
                            // before the user agrees. The order is save, then init, then the
                            // real-name check, which opens the game.
                            SPUtil.put(getApplication(), _agreedSymbol, true);
                            initSdk();
                            initAndSetupCallback();
                            break;
                        case 4:
                            _agrementDialog.dismiss();
                            // Storing false explicitly means the next launch shows the consent
                            // dialog again.
                            SPUtil.put(getApplication(), _agreedSymbol, false);
                            finish();
                            AppActivity.destory();
                            break;
                    }
                }
            });
            // Without this return the game would start under the open dialog; the real-name check
            // has to wait for the user's choice in case 3.
            return;
        }
        initAndSetupCallback();
    }

    private void initSdk() {
        // The ads start only when the current process name begins with the package name. For
        // package "a.b", both "a.b" and "a.b:push" pass, which matches the multi-process setting
        // in buildConfig.
        String packageName = app.getApplicationContext().getPackageName();
        String processName = getProcessName(this);
        if (processName.startsWith(packageName)){
            initMediationAdSdk(app.getApplicationContext());
        }
    }

    /**
     * Finds the name by matching this process's pid among the running app processes. It returns
     * null when context is null or no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    /**
     * Returns at once when AppActivity.noAd is set. Otherwise it calls init with the built config
     * and then start, whose callback reports success or failure as a toast.
     */
    public static void initMediationAdSdk(Context context) {
        if(AppActivity.noAd) {
            return;
        }
        TTAdSdk.init(context,buildConfig(context));
        //参数一：应用程序上下文对象context
        //参数二：适配器配置
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                showToastMsg("初始化服务成功");
            }

            @Override
            public void fail(int code, String msg) {
                // A failure message shows the SDK's code and text, for example "(code:msg)", after
                // the fixed prefix.
                showToastMsg("初始化服务失败("+code+":"+msg+")");
            }
        });
    }

    public static void showToastMsg(String msg) {
        // SDK callbacks may arrive off the main thread, so the toast is posted to the UI thread
        // through app.
        app.runOnUiThread(()->{
            Toast.makeText(app, msg, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Turns on mediation and multi-process support and turns off SDK logging.
     */
    private static TTAdConfig buildConfig(Context context){
        return new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .appName("这凯飞机")
                .useMediation(true)
                .debug(false)//关闭sdk的log,正式上线前需要关闭
                .supportMultiProcess(true)//支持多进程
                .build();
    }

    /**
     * Shows the panel with the given title and page, then hides the consent dialog. It uses hide
     * rather than dismiss so the exit button can show the dialog again.
     */
    private void loadUrl(String url, String title) {
        _bgLayout.setVisibility(View.VISIBLE);
        _titleTxt.setText(title);
        _webView.loadUrl(url);
        _agrementDialog.hide();
    }

    private void initAndSetupCallback() {
        // The default here is true, so with no stored value the device counts as verified, no
        // YSDK login runs and the game opens at once. Only a stored false starts the login, whose
        // callback opens the game.
        boolean isCheckedPlayerInfo = (boolean) SPUtil.get(getApplication(), SPUtil.renzhengSymbol, true);
        // A stored false means verification is still pending, so a YSDK login starts and this
        // method returns without opening the game.
        if (!isCheckedPlayerInfo) {
            try {
                // An init failure is only reported by toast and log; the listeners are still set
                // and the login still runs.
                YSDKDynamicUtil.invoke("init");
            } catch (Exception e) {
                AppUtils.showToast("初始化实名认证服务异常");
                Log.e("YSDK_LOGIN", e.toString());
            }
            // The listeners are set before login so the login result reaches UserCallback.
            YSDKApi.setUserListener(new UserCallback());
            YSDKApi.setAntiAddictListener(new AntiAddictionCallback());
            // Logs in as a guest; OnLoginNotify then decides whether the game opens.
            YSDKApi.login(ePlatform.Guest);
            return;
        }
        jumpGameActivity();
    }

    /**
     * finish removes the launch screen, so going back from the game does not return to it.
     */
    public void jumpGameActivity() {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Returning true for every key consumes it, including back, so key presses cannot leave
        // this screen.
        return true;
    }

    /**
     * The message dialog closes on any button, and the user stays on the launch screen.
     */
    private void showAlert(String msg) {
        MyAlertDialog alertDialog = new MyAlertDialog(app, msg);
        alertDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            @Override
            public void onClick(int type) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void showWarn(String msg) {
        // Clears the stored verification flag before showing a message whose button ends the
        // process.
        SPUtil.remove(getApplication(), SPUtil.renzhengSymbol);
        MyAlertDialog alertDialog = new MyAlertDialog(app, msg);
        alertDialog.setOnBtnClickListener(new MyAlertDialog.OnBtnClickListener() {
            @Override
            public void onClick(int type) {
                alertDialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        alertDialog.show();
    }

    /**
     * 判断防沉迷列表回调结果并执行防沉迷指令
     */
    public static void executeInstruction(AntiAddictRet antiAddictRet) {
        int modal = antiAddictRet.modal;
        int type = antiAddictRet.type;

        // Type 3 only sets the busy flag. Type 1 shows a notice. Type 2 shows a notice whose
        // button also logs out. While the flag is true, later type 1 and type 2 instructions are
        // dropped without a dialog.
        switch (type) {
            case 3:
                // 仅标记防沉迷指令执行状态
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                }
                break;
            case 1: // 弹窗提示
                if (!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getCurActivity());
                    builder.setTitle(antiAddictRet.title).setMessage(antiAddictRet.content).setPositiveButton("知道了"
                            , new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 修改防沉迷执行完毕标志
                                    mAntiAddictExecuteState = false;
                                }
                            });
                    // Because it is not cancelable, only the button can close it, and only the
                    // button clears the flag.
                    builder.setCancelable(false);
                    builder.show();
                    // Reports the instruction as executed with the current time, right after the
                    // dialog is shown.
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 2:// 登出
                if(!mAntiAddictExecuteState) {
                    mAntiAddictExecuteState = true;
                    AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getCurActivity());
                    builder.setTitle(antiAddictRet.title).setMessage(antiAddictRet.content).setPositiveButton("知道了"
                            , new AlertDialog.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //执行登出操作
                                    YSDKApi.logout();
                                    // 修改防沉迷执行完毕标志
                                    mAntiAddictExecuteState = false;
                                }
                            });
                    builder.setCancelable(false);
                    builder.show();
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so it can reach the activity's getApplication, jumpGameActivity, showWarn and
     * showAlert.
     */
    class UserCallback implements UserListener {

        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            Log.d(TAG, ret.toString());
            if (ret.ret == 0) {
                YSDKApi.getLoginRecord(ret);
                Log.d("YSDK_LOGIN", "flag: " + ret.flag + "");
                Log.d("YSDK_LOGIN", "platform: " + ret.platform + "");
                // 成功
                if (ret.ret != 0) {
                    AppUtils.showToast("UserLogin error!!!");
                    Log.d("YSDK_LOGIN", "UserLogin error!!!");
                    YSDKApi.logout();
                    return;
                }
                // On success the stored verification flag becomes true, so later launches skip the
                // login in initAndSetupCallback.
                SPUtil.put(getApplication(), SPUtil.renzhengSymbol, true);
                AppUtils.showToast("实名认证成功");
                //游戏启动 成功调用接口
                if (ret.getLoginType() != 2) {
                    YSDKApi.setAntiAddictGameStart();
                }
                jumpGameActivity();
            } else {
                // Every failure logs out first. Flag 3101 and any unlisted flag then show a
                // message whose button ends the process. Flag 3103 shows a closable notice and
                // leaves the app running.
                YSDKApi.logout();
                Log.d(TAG, "OnLoginNotify " + ret.toString());
                if (ret.flag == 3101) {
                    showWarn("未实名认证无法进入游戏,请重新打开进行实名认证,状态码:" + ret.flag);
                } else if (ret.flag == 3103) {
                    showAlert("根据相关要求,进入游戏请进行实名认证");
                }  else {
                    showWarn("请重新打开进行实名认证后重试,状态码:" + ret.flag);
                }
            }
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            //唤醒结果（即第三方拉起游戏）
            Log.d("YSDK_LOGIN", "called");
            Log.d("YSDK_LOGIN", "flag:" + wakeupRet.flag);
            Log.d("YSDK_LOGIN", "msg:" + wakeupRet.msg);
            Log.d("YSDK_LOGIN", "platform:" + wakeupRet.platform);

            // The platform is recorded before the flag is checked. 3302 does nothing, 3303 only
            // logs, and 3301 or any other flag logs out.
            AppUtils.updateLoginPlatform(wakeupRet.platform);

            if (3302 == wakeupRet.flag) {

            } else if (wakeupRet.flag == 3303) {
                Log.d("YSDK_LOGIN", "diff account");
            } else if (wakeupRet.flag == 3301) {
                Log.d("YSDK_LOGIN", "need login");
                YSDKApi.logout();
            } else {
                Log.d("YSDK_LOGIN", "logout");
                YSDKApi.logout();
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
            // Builds a log-only dump of the result. Person fields come from the first entry, and
            // only when the list is non-empty.
            StringBuilder str = new StringBuilder();
            str.append("flag:").append(userRelationRet.flag).append("\nmsg:");
            str.append(userRelationRet.msg).append("\nplatform:");
            str.append(userRelationRet.platform).append("\n");
            if (userRelationRet.persons != null && userRelationRet.persons.size() > 0) {
                PersonInfo info = userRelationRet.persons.firstElement();
                str.append("UserInfoResponse json:\n" + "nick_name: ");
                str.append(info.nickName).append("\nopen_id: ").append(info.openId);
                str.append("\nuserId: ").append(info.userId).append("\ngender: ");
                str.append(info.gender).append("\npicture_small: ").append(info.pictureSmall);
                str.append("\npicture_middle: ").append(info.pictureMiddle).append("\npicture_large: ");
                str.append(info.pictureLarge).append("\nprovice: ").append(info.province);
                str.append("\ncity: ").append(info.city).append("\ncountry: ").append(info.country);
                str.append("\n");
            } else {
                str.append("relationRet.persons is bad");
            }
            Log.d("YSDK_LOGIN", "OnRelationNotify" + str.toString());
        }
    }

    /**
     * Both methods work the same way. On ret 0, the ruleFamily switch does nothing for any value,
     * and then executeInstruction runs. Any other ret ends the process.
     */
    class AntiAddictionCallback implements AntiAddictListener {

        @Override
        public void onLoginLimitNotify(AntiAddictRet antiAddictRet) {
            if (antiAddictRet.ret == 0) {
                // 登录限制通知
                switch (antiAddictRet.ruleFamily) {
                    case "xg_holiday_tip":
                        // 节假日时长提示规则执行中
                        break;
                    case "xg_guset":
                        // 禁止游客登录 规则执行中
                        break;
                    case "xg_work_noplay":
                        // 工作日宵禁规则执行中
                        break;
                    case "xg_alltime_noplaytime":
                        // 全时时长限制规则执行中
                        break;
                    case "xg_work_tip":
                        // 工作日时长提示规则执行中
                        break;
                    case "xg_holiday_noplay":
                        // 节假日宵禁规则执行中
                        break;
                    default:
                        break;
                }
                executeInstruction(antiAddictRet);
            } else {
                // A nonzero ret ends the app's process without any message.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        @Override
        public void onTimeLimitNotify(AntiAddictRet antiAddictRet) {
            if (antiAddictRet.ret == 0) {
                // 游戏过程中的防沉迷通知
                switch (antiAddictRet.ruleFamily) {
                    case "xg_holiday_tip":
                        // 节假日时长提示规则执行中
                        break;
                    case "xg_guset":
                        // 禁止游客登录 规则执行中
                        break;
                    case "xg_work_noplay":
                        // 工作日宵禁规则执行中
                        break;
                    case "xg_alltime_noplaytime":
                        // 全时时长限制规则执行中
                        break;
                    case "xg_work_tip":
                        // 工作日时长提示规则执行中
                        break;
                    case "xg_holiday_noplay":
                        // 节假日宵禁规则执行中
                        break;
                    default:
                        break;
                }
                // 执行防沉迷指令
                executeInstruction(antiAddictRet);
            } else {
                // Same as the login-limit case: a failed time-limit result ends the process at
                // once.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }
}
