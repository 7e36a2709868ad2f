/*
 * Tab fragment that also saves and reports whether notification permission is on.
 */
package com.prisavan.fragments;

import android.content.Context;

import com.prisavan.App;
import com.prisavan.utils.HttpUtil;
import com.prisavan.utils.PrefsUtil;

import java.util.HashMap;

public class HomeFragment extends TitleFragment {

    /**
     * 记录并上报通知权限是否开启（"1" 开启，"0" 关闭）
     */
    public void updateNoticeAuthority(String isOpen) {
        // Stored under isOpenNoticeAuthority in the default preferences file, because a null name
        // makes PrefsUtil use the package default.
        new PrefsUtil(context, null, Context.MODE_PRIVATE).edit().putString("isOpenNoticeAuthority", isOpen).apply();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getUser(context).getUid());
        params.put("market", App.market);
        params.put("isOpen", isOpen);
        // Both callbacks are empty, so the server reply and any error are ignored.
        HttpUtil.request(context, tag, App.baseUrl + "/userInfo/updateNoticeAuthority", "更新通知权限", params,
                response -> { }, error -> { });
    }
}
