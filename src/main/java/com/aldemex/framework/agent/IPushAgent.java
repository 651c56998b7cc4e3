/*
 * Declares what a push service implementation provides: binding or clearing an alias on the
 * device, with the outcome reported through TagAliasCallback, plus a separate PushConfig hook for
 * one-time setup with a Context.
 */
package com.aldemex.framework.agent;

import android.content.Context;

import java.util.Set;

/**
 * 推送服务的接口
 */
public interface IPushAgent {

    /**
     * 标签、别名 TagAliasCallback接口需在应用设置跳转或者设置的页面实现
     */
    interface TagAliasCallback {

        void onSuccess(int code, String alias, Set<String> tags);

        void onFaile(int code, String alias, Set<String> tags);
    }

    /**
     * 初始化配置 设置角标、声音。。。
     */
    public interface PushConfig {
        void initConfig(Context context);
    }

    /**
     *  设置别名的/标签的方法可直接在这个接口里面定义
     *  就像触发其它动作一样  方便化
     *
     **/
    void setAlias(Context context, String alias, TagAliasCallback tacb);

    void clearAlias(Context context, TagAliasCallback tacb);
}
