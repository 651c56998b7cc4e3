package com.aldemex.framework.util;

import com.aldemex.framework.app.BaseConfig;

/**
 * 日志工具，只在调试模式下输出
 */
public class Log {

    public static void e(String tag, String msg) {
        if (BaseConfig.isDebug()) {
            android.util.Log.e(tag, msg);
        }
    }
}
