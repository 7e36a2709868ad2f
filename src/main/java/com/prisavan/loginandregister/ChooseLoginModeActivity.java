package com.prisavan.loginandregister;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.prisavan.App;
import com.prisavan.activities.ChooseUserMessageActivity;
import com.prisavan.activities.MainActivity;
import com.prisavan.activities.ErrorHandlerUtils;
import com.prisavan.bean.Account;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.utils.PrefsUtil;
import com.prisavan.utils.DeviceParamsUtils;
import com.prisavan.utils.LogUploader;
import com.prisavan.utils.StatusBarUtils;
import com.prisavan.utils.ExitUtils;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.UuidUtils;
import com.prisavan.utils.SingleClickListener;
import com.prisavan.view.ToastHelper;
import com.prisavan.view.TipDialog;
import com.google.gson.Gson;
import com.tfking_institute.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.SdkManager;

public class ChooseLoginModeActivity extends ErrorHandlerUtils implements View.OnClickListener {
    private TextView headTv;
    private PrefsUtil prefs;
    private PrefsUtil.Editor prefsEditor;
    private boolean firstOpen = true;
    private boolean showAgree;
    private static int serverIndex = 0;
    private TextView changeNetTv;
    private TextView changeNetAliTv;
    private TextView haveTryTv;
    private Account account = new Account();
    private boolean agreed = false;
    private OneKeyLoginHelper oneKeyLoginHelper;
    private boolean online = false;
    private boolean fromLogout = false;
    private boolean finishWhenDone = false;
    private boolean pendingStart = false;
    private int pendingMode = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!getIntent().getBooleanExtra("", false)) {
            App.exitApp();
            ExitUtils.onAppExit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_layout:
                if (agreed) {
                    if (oneKeyLoginHelper == null) {
                        showPermissionDialog(1);
                    } else {
                        pendingStart = true;
                        oneKeyLoginHelper.start();
                    }
                } else {
                    checkAgreement(1);
                }
                break;
            case R.id.signout_tv:
                App.exitApp();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chooseloginmode);
        fromLogout = getIntent().getBooleanExtra("isFromLogout", false);
        finishWhenDone = getIntent().getBooleanExtra("", false);
        online = getIntent().getBooleanExtra("isOnline", false);
        prefs = new PrefsUtil(context, null, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        firstOpen = prefs.getBoolean("isFirstOpen", true);
        findViewById(R.id.btn_layout).setOnClickListener(this);
        findViewById(R.id.signout_tv).setOnClickListener(this);
        headTv = (TextView) findViewById(R.id.head_tv);
        headTv.setText(getString(com.xiaomi.R.string.app_name));
        checkAgreement(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissLoading();
        OneKeyLoginHelper.running = false;
        online = getIntent().getBooleanExtra("isOnline", false);
    }

    private void handleStep(int step) {
        switch (step) {
            case 1:
                oneKeyLoginHelper.start();
                break;
            case 2:
                loginByUuid();
                break;
        }
    }

    private void checkAgreement(final int step) {
        pendingMode = step;
        firstOpen = prefs.getBoolean("isFirstOpen", true);
        showAgree = prefs.getBoolean("isShowAgree", false);
        if (!firstOpen) {
            agreed = true;
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                App.getInstance().initServices();
                initViews();
                initLogUpload();
            } else if (showAgree) {
                App.getInstance().initServices();
                initViews();
                initLogUpload();
            } else {
                showPermissionDialog(step);
            }
            return;
        }
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.act_agreement_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
        TextView mTvContent = view.findViewById(R.id.content_tv);
        view.findViewById(R.id.notuse_tv).setOnClickListener(v -> {
            agreed = false;
            dialog.dismiss();
            showPrivacyDialog();

        });
        view.findViewById(R.id.okuse_tv).setOnClickListener(v -> {
            PrefsUtil.Editor prefsEditor = prefs.edit();
            prefsEditor.putBoolean("isFirstOpen", false);
            prefsEditor.apply();

            agreed = true;
            dialog.dismiss();
            if (showAgree) {
                initViews();
                initLogUpload();
                fetchClientInfo(step);
                App.getInstance().initServices();
            } else {
                showPermissionDialog(pendingMode);
            }
        });
        try {
            String content = "" + getResources().getString(com.xiaomi.R.string.app_name) + "APP!\n" +
                    "\u6211\u4EEC\u975E\u5E38\u91CD\u89C6\u60A8\u7684\u4E2A\u4EBA\u4FE1\u606F\u548C\u9690\u79C1\u4FDD\u62A4\uFF0C\u4E3A\u4E86\u66F4\u597D\u5730\u4FDD\u969C\u60A8\u7684\u4E2A\u4EBA\u6743\u76CA\uFF0C\u5728\u60A8\u4F7F\u7528\u6211\u4EEC\u7684\u4EA7\u54C1\u524D\uFF0C\u8BF7\u52A1\u5FC5\u8BA4\u771F\u9605\u8BFB\u300A\u7528\u6237\u534F\u8BAE\u300B\u4E0E\u300A\u9690\u79C1\u653F\u7B56\u300B\u5185" +
                    "\u7684\u6240\u6709\u6761\u6B3E\u3002\u60A8\u70B9\u51FB\u201C\u540C\u610F\u201D\u7684\u884C\u4E3A\u5373\u8868\u793A\u60A8\u5DF2\u9605\u8BFB\u5B8C\u6BD5\u5E76\u540C\u610F\u4EE5\u4E0A\u534F\u8BAE\u7684\u5168\u90E8\u5185\u5BB9\u3002\u5982\u60A8\u5BF9\u4EE5\u4E0A\u534F\u8BAE\u7684" +
                    "\u4EFB\u4F55\u7591\u95EE\u3001\u610F\u89C1\u6216\u5EFA\u8BAE\uFF0C\u53EF\u4EE5\u62E8\u62534001234567\u7535\u8BDD\u4E0E\u6211\u4EEC\u8054\u7CFB\u3002";
            if (MainActivity.isInstituteApp() || MainActivity.isCloudQuestionBankApp() || MainActivity.isPartnerBrandApp()) {
                content = "" + getResources().getString(com.xiaomi.R.string.app_name) + "APP!\n" +
                        "\u6211\u4EEC\u975E\u5E38\u91CD\u89C6\u60A8\u7684\u4E2A\u4EBA\u4FE1\u606F\u548C\u9690\u79C1\u4FDD\u62A4\uFF0C\u4E3A\u4E86\u66F4\u597D\u5730\u4FDD\u969C\u60A8\u7684\u4E2A\u4EBA\u6743\u76CA\uFF0C\u5728\u60A8\u4F7F\u7528\u6211\u4EEC\u7684\u4EA7\u54C1\u524D\uFF0C\u8BF7\u52A1\u5FC5\u8BA4\u771F\u9605\u8BFB\u300A\u7528\u6237\u534F\u8BAE\u300B\u4E0E\u300A\u9690\u79C1\u653F\u7B56\u300B\u5185" +
                        "\u7684\u6240\u6709\u6761\u6B3E\u3002\u60A8\u70B9\u51FB\u201C\u540C\u610F\u201D\u7684\u884C\u4E3A\u5373\u8868\u793A\u60A8\u5DF2\u9605\u8BFB\u5B8C\u6BD5\u5E76\u540C\u610F\u4EE5\u4E0A\u534F\u8BAE\u7684\u5168\u90E8\u5185\u5BB9\u3002\u5982\u60A8\u5BF9\u4EE5\u4E0A\u534F\u8BAE\u7684" +
                        "\u4EFB\u4F55\u7591\u95EE\u3001\u610F\u89C1\u6216\u5EFA\u8BAE\uFF0C\u53EF\u4EE5\u62E8\u62534001234567\u7535\u8BDD\u4E0E\u6211\u4EEC\u8054\u7CFB\u3002";
            }
            String a = "\u300A\u7528\u6237\u534F\u8BAE\u300B";
            String b = "";
            int aStartPos = content.indexOf(a);
            int aEndPos = aStartPos + a.length();
            int bStartPos = content.indexOf(b);
            int bEndPos = bStartPos + 6;
            SpannableString ss = new SpannableString(content);
            // Clickable user agreement link
            ClickableSpan clickableSpanA = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ShortMessageLoginActivity.openUserAgreement(context);
                }
            };
            ss.setSpan(clickableSpanA, aStartPos, aEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Clickable privacy policy link
            ClickableSpan clickableSpanB = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    ShortMessageLoginActivity.openPrivacyPolicy(context);
                }
            };
            ss.setSpan(clickableSpanB, bStartPos, bEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Link colour without underline
            UnderlineSpan underlineSpanA = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(underlineSpanA, aStartPos, aEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpanB = new UnderlineSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                    ds.setUnderlineText(false);
                }
            };
            ss.setSpan(underlineSpanB, bStartPos, bEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvContent.setText(ss);
            // Needed for the clickable spans to receive clicks
            mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(view);
        dialog.show();

    }


    private void showPermissionDialog(final int step) {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_agree_new, null);
        final TextView mTvInfo = view.findViewById(R.id.id_tv_agree);
        final CheckBox mCbOne = view.findViewById(R.id.id_tv_content_one);
        final CheckBox mCbTwo = view.findViewById(R.id.id_tv_content_two);

        String content = mTvInfo.getText().toString();
        String b = "";

        int bStartPos = content.indexOf(b);
        int bEndPos = bStartPos + 6;
        SpannableString ss = new SpannableString(content);
        ClickableSpan clickableSpanB = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ShortMessageLoginActivity.openPrivacyPolicy(context);
            }
        };
        ss.setSpan(clickableSpanB, bStartPos, bEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpanB = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ContextCompat.getColor(context, R.color.theme_home_bar_text));
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(underlineSpanB, bStartPos, bEndPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvInfo.setText(ss);
        mTvInfo.setMovementMethod(LinkMovementMethod.getInstance());


        (view.findViewById(R.id.id_tv_next)).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
                if (mCbOne.isChecked() && mCbTwo.isChecked()) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChooseLoginModeActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                                1001);
                    }
                } else if (mCbOne.isChecked()) {
                    if (ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChooseLoginModeActivity.this,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                1002);
                    }
                } else if (mCbTwo.isChecked()) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ChooseLoginModeActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                1003);
                    }
                }
            }
        });

        (view.findViewById(R.id.id_tv_back)).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        (view.findViewById(R.id.id_ima_close)).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initViews();
                initLogUpload();
                fetchClientInfo(step);
                App.getInstance().initServices();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(null);
            android.view.WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            WindowManager wm = (WindowManager) ChooseLoginModeActivity.this.getSystemService(Context.WINDOW_SERVICE);
            lp.width = wm.getDefaultDisplay().getWidth();
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        PrefsUtil.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("isShowAgree", true);
        prefsEditor.apply();
    }

    // Applies the server environment selected by serverIndex and stores it
    private void switchServer() {
        switch (serverIndex) {
            case 0:
                App.usePreRelease = false;
                App.useTestServer = true;
                App.manageApiHost = "http://test.manageapi.example:8084";
                App.apiHost = "";
                changeNetTv.setText("");
                break;
            case 1:
                App.usePreRelease = false;
                App.useTestServer = false;
                App.manageApiHost = "http://pe.manageapi.example:8084";
                App.apiHost = "";
                changeNetTv.setText("");
                break;
            default:
                App.usePreRelease = true;
                App.useTestServer = false;
                App.manageApiHost = "http://pe.manageapi.example:8084";
                App.apiHost = "";
                changeNetTv.setText("");
                break;
        }
        prefsEditor.putInt("urlkey", serverIndex);
        prefsEditor.apply();
    }


    private void initLogUpload() {
        if (!SdkManager.getInstance().isEnabled(context)) {
            return;
        }

        SdkManager.getInstance().init(context);

        LogUploader.getInstance().start(context, SdkManager.getInstance().getConfig(context));

    }


    private void showPrivacyDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_one, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
        TextView mTvContent = view.findViewById(R.id.tv_content);
        mTvContent.setText("\u4f60\u9700\u8981\u540c\u610f\u9690\u79c1\u6743\u653f\u7b56\u624d\u53ef\u4ee5\u7ee7\u7eed\u4f7f\u7528" + getResources().getString(com.xiaomi.R.string.app_name));
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            showPrivacyRefuseDialog();
        });
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dialog.dismiss();
            checkAgreement(0);
        });
        dialog.setContentView(view);
        dialog.show();
    }


    private void showPrivacyRefuseDialog() {
        final Dialog dialog = new Dialog(context, R.style.dialog_style);
        dialog.setCancelable(false);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exit_two, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

        }
        TextView mTvContent = view.findViewById(R.id.tv_content);
        mTvContent.setText("\u4eb2\uff0c\u8981\u4e0d\u8981\u518d\u60f3\u60f3\uff1f");
        // Refusing again exits the app
        view.findViewById(R.id.tv_disagree).setOnClickListener(v -> {
            App.exitApp();
        });
        view.findViewById(R.id.tv_agree).setOnClickListener(v -> {
            dialog.dismiss();
            checkAgreement(0);
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void loginByUuid() {
        HashMap<String, String> params = new HashMap<String, String>(16);
        params.put("", UuidUtils.getUuid());
        params.put("market", App.market);
        Map<String, String> map = DeviceParamsUtils.getParams(ChooseLoginModeActivity.this);
        params.putAll(map);
        HttpUtil.request(context, requestTag, App.apiHost + "/userInfo/uuidlogin", "", params, response -> {
            dismissLoading();
            try {
                final JSONObject object = new JSONObject(response);
                int code = object.getInt("errcode");
                if (code == 0) {
                    account = new Gson().fromJson(object.toString(), Account.class);
                    App.isLoggedIn = true;
                    App.saveAccount(context, account);
                    PrefsUtil.Editor prefsEditor = prefs.edit();
                    prefsEditor.putBoolean("login_state", true);
                    prefsEditor.putString("app_account", object.toString());
                    prefsEditor.putString("sessionid", account.getSessionid());
                    prefsEditor.putString("uid", account.getUid());
                    prefsEditor.putBoolean("", App.isLoggedIn);
                    prefsEditor.apply();
                    ShortMessageLoginActivity.requestSelectedCourse(context, handler);
                } else {
                    String msg = object.optString("errmsg");
                    ToastHelper.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
            dismissLoading();
            showToast(R.string.network_error);
        });
    }

    private void fetchClientInfo(final int step) {
        HashMap<String, String> params = new HashMap();
        params.put("market", App.market);
        showLoading(false);
        HttpUtil.request(context, requestTag, App.apiHost + "/userInfo/getClientInfo", "", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("clientip")) {
                        App.clientIp = object.optString("clientip");
                    }
                    if (object.has("isuploadlog")) {
                        App.uploadLog = object.optBoolean("isuploadlog");
                    } else {
                        App.uploadLog = false;
                    }
                    if (object.has("uploadlog_timespan_second")) {
                        App.getInstance().uploadLogInterval = object.optInt("uploadlog_timespan_second");
                    }
                    if (object.has("useapigateway")) {
                        App.useApiGateway = object.optBoolean("useapigateway");
                    } else {
                        App.useApiGateway = false;
                    }
                    if (object.has("uploadlogurl")) {
                        App.uploadLogUrl = object.optString("uploadlogurl");
                    }
                    handleStep(step);
                } catch (JSONException e) {
                    handleStep(step);
                    e.printStackTrace();
                }
            }
        }, error -> {
            handleStep(step);
            dismissLoading();
            App.uploadLog = false;
            App.useApiGateway = false;
        });
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        if (!StatusBarUtils.setLightMode(this, true)) {
            StatusBarUtils.setColor(this, 0x55000000);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (!App.trialEnabled) {
                    haveTryTv.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (pendingStart) {
                    oneKeyLoginHelper.start();
                    break;
                }
                if (agreed) {
                    if (oneKeyLoginHelper == null) {
                        return;
                    }
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    oneKeyLoginHelper.start();
                } else {
                    checkAgreement(1);
                }
                break;
            case 1824:
                if (msg.obj != null) {
                    HomeSelectCourse homeSelectCourse = (HomeSelectCourse) msg.obj;
                    PrefsUtil prefs = new PrefsUtil(context, null, Context.MODE_PRIVATE);
                    PrefsUtil.Editor prefsEditor = prefs.edit();
                    prefsEditor.putString("App_category", new Gson().toJson(homeSelectCourse));
                    prefsEditor.apply();
                    Boolean userSaleInfo = prefs.getBoolean("userSaleInfo", false);
                    if (userSaleInfo) {
                        Intent intent = new Intent(context, ChooseUserMessageActivity.class);
                        intent.putExtra("act", "main");
                        intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("homeSelectCourse", new Gson().toJson(homeSelectCourse));
                        context.startActivity(intent);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    private void initViews() {
        if (online) {
            TipDialog ettClearCacheDialogV2 = TipDialog.create(context);
            ettClearCacheDialogV2.setContent("\u4f60\u7684\u8d26\u53f7\u5728\u522b\u5904\u767b\u5f55\u4e86\uff0c\u8981\n\u91cd\u65b0\u767b\u5f55\u4e48\uff1f", "\u5982\u975e\u672c\u4eba\u64cd\u4f5c\uff0c\u8bf7\u53ca\u65f6\u66f4\u6539\u5bc6\u7801", Gravity.CENTER);
            ettClearCacheDialogV2.setConfirmButton("", (dialog, which) -> {
                dismissLoading();
            });
            ettClearCacheDialogV2.show();
        }
        changeNetTv = (TextView) findViewById(R.id.changeNet);
        changeNetAliTv = (TextView) findViewById(R.id.changeNet_ali);
        changeNetTv.setVisibility(View.GONE);
        changeNetAliTv.setVisibility(View.GONE);
        changeNetTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (serverIndex < 2) {
                    serverIndex++;
                } else {
                    serverIndex = 0;
                }
                switchServer();
            }
        });
        changeNetAliTv.setOnClickListener(new SingleClickListener() {

            @Override
            public void onSingleClick(View v) {
                setUseApiGateway(App.useApiGateway);

            }
        });
        ImageView mainIv = (ImageView) findViewById(R.id.main_IV);
        TextView smallHeadTv = (TextView) findViewById(R.id.small_head_TV);
        TextView loginBtn = (TextView) findViewById(R.id.login_btn);
        haveTryTv = (TextView) findViewById(R.id.have_try);
        haveTryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (agreed) {
                    loginByUuid();
                } else {
                    checkAgreement(2);
                }
            }
        });

        oneKeyLoginHelper = new OneKeyLoginHelper(this) {

            @Override
            public void onFailure(String s, String error) {
                // Result codes are matched by hash and value
                int caseIndex = -1;
                int hashCode = s.hashCode();
                if (hashCode == 1620409945 && s.equals("")) {
                    caseIndex = 0;
                } else if (hashCode == 1591780802 && s.equals("")) {
                    caseIndex = 1;
                }
                switch (caseIndex) {
                    case 0:
                        if (finishWhenDone) {
                            ChooseLoginModeActivity.this.finish();
                        }
                        break;
                    case 1:
                        ToastHelper.makeText(ChooseLoginModeActivity.this.context, "\u5efa\u8bae\u60a8\u5f00\u542f\u79fb\u52a8\u7f51\u7edc\u540e\u91cd\u8bd5\uff01", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        if (agreed) {
                            openSmsLogin();
                        }
                        break;
                }
            }

            @Override
            public void onSuccess(String s) {
                if (fromLogout || finishWhenDone) {
                    ChooseLoginModeActivity.this.handler.sendEmptyMessage(2);
                }
            }


            @Override
            public void openSmsLogin() {
                if (pendingStart) {
                    Intent intent = new Intent(ChooseLoginModeActivity.this.context, ShortMessageLoginActivity.class);
                    ChooseLoginModeActivity.this.startActivity(intent);
                    if (App.isLoggedIn) {
                        App.finishActivity(ChooseLoginModeActivity.class);
                    }
                    return;
                }
                if (ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(ChooseLoginModeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                Intent intent = new Intent(ChooseLoginModeActivity.this.context, ShortMessageLoginActivity.class);
                ChooseLoginModeActivity.this.startActivity(intent);
                if (App.isLoggedIn) {
                    App.finishActivity(ChooseLoginModeActivity.class);
                }
            }

        };
    }

    private void setUseApiGateway(boolean b) {
        if (b) {
            App.useApiGateway = false;
            changeNetAliTv.setText("");
        } else {
            App.useApiGateway = true;
            changeNetAliTv.setText("");
        }
    }

}
