/*
 * Stand-in for the carrier one-key-login SDK (no registry serves it, and it needs a SIM and the
 * carrier's gateway): it always reports that one-key login is not available here.
 */
package onekeylogin;

import android.content.Context;

public class OneKeyLoginSdk {

    public static final String CODE_UNAVAILABLE = "-1";

    public interface Callback {
        void onResult(String code, String tokenOrMessage);
    }

    public static void getToken(Context context, Callback callback) {
        callback.onResult(CODE_UNAVAILABLE, "一键登录不可用");
    }
}
