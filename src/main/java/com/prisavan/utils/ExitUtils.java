/*
 * Stops the application's user tasks on exit, and does nothing if App has no instance.
 */
package com.prisavan.utils;

import com.prisavan.App;

public class ExitUtils {

    /**
     * 退出应用时停止后台任务
     */
    public static void onAppExit() {
        if (App.getInstance() != null) {
            App.getInstance().stopUserTasks();
        }
    }
}
