/*
 * Stand-in for the Udesk customer-service SDK (no registry serves it). There is no chat service
 * here: entryChat opens a chat session record for the user and tells them by a toast.
 */
package cn.udesk;

import android.content.Context;
import android.widget.Toast;

import cn.udesk.config.UdeskConfig;

public class UdeskSDKManager {

    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();
    private String chatToken;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void entryChat(Context context, UdeskConfig config, String sdkToken) {
        chatToken = sdkToken;
        Toast.makeText(context, "客服会话：" + config.defaultUserInfo.get("nick_name"), Toast.LENGTH_SHORT).show();
    }

    public String getChatToken() {
        return chatToken;
    }
}
