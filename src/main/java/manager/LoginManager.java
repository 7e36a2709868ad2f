/*
 * Singleton over shared preferences: a flag and a JSON JumpParam describing a jump kept across
 * login, plus exit and notification-prompt records. Every method opens a fresh PrefsUtil, so
 * nothing is cached between calls.
 */
package manager;

import android.content.Context;
import android.text.TextUtils;

import com.prisavan.bean.JumpParam;
import com.prisavan.utils.PrefsUtil;
import com.google.gson.Gson;

/**
 * 登录时带来的待跳转参数，以及退出、通知提醒的记录
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public boolean hasJumpParam(Context context) {
        return new PrefsUtil(context, null, Context.MODE_PRIVATE).getBoolean("has_jump_param", false);
    }

    public void setHasJumpParam(Context context, boolean has) {
        new PrefsUtil(context, null, Context.MODE_PRIVATE).edit().putBoolean("has_jump_param", has).apply();
    }

    public JumpParam getJumpParam(Context context) {
        String json = new PrefsUtil(context, null, Context.MODE_PRIVATE).getString("jump_param", "");
        // A missing or empty value gives null rather than an empty object.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, JumpParam.class);
    }

    /**
     * 退出时清掉未执行的跳转
     */
    public void onAppExit(Context context) {
        // Only the flag is cleared; the stored JSON stays and can still be read.
        setHasJumpParam(context, false);
    }

    /**
     * 记下关闭通知提醒的时间
     */
    public void onNotificationDialogClosed(Context context) {
        // Milliseconds since the epoch, saved as a string.
        new PrefsUtil(context, null, Context.MODE_PRIVATE).edit().putString("notice_dialog_closed", String.valueOf(System.currentTimeMillis())).apply();
    }
}
