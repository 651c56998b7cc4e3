/*
 * Holds one process-wide IPushAgent that the app supplies. initAgent must run first, and
 * getInstance then hands that same object to every caller. A later initAgent call replaces it.
 */
package com.aldemex.framework.agent;

import com.aldemex.framework.util.Log;

/**
 * 推送服务的代理类
 */
public class VKPushAgent {

    private static final String TAG = "PushAgent";
    private static IPushAgent INSTANCE;

    private VKPushAgent() {
    }

    /**
     * 初始化Agent
     */
    public final static synchronized void initAgent(IPushAgent pushAgent) {
        INSTANCE = pushAgent;
    }

    /**
     * 获取单例对象
     *
     * @return
     */
    public final static IPushAgent getInstance() {
        // Before initAgent has run, this only logs an error and still returns null, so callers
        // must check the result.
        if (INSTANCE == null) {
            Log.e(TAG, "请先初始化VKPushAgent.initAgent");
        }
        return INSTANCE;
    }
}
