/*
 * Serializable customer record that mixes display text, an isSelect flag and several coded string
 * values. Apart from isSelect and yuqi_days, every field is a string, including age, days and the
 * flags.
 */
package com.lorrilio.bean;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    private static final long serialVersionUID = 4998684072711954041L;

    /**
     * Primitive flag that defaults to false. Unlike the other fields it describes selection state
     * rather than customer data.
     */
    public boolean isSelect;

    public String id;

    public String name;

    public String alloc_flag;

    public String age;

    public String sex;

    public String phone;

    public String headpic;

    /**
     * yuqi_days is the only int counter here. days is a string and must be parsed before any
     * comparison.
     */
    public int yuqi_days;

    public String days;

    public String wsd;

    public String addsource;

    //成交意向
    public String m_13;

    public String see_flag;

    public String house_class;

    public String pro_code;

    public String pro_name;

    //推荐人信息
    public String agent_code;
    //推荐人名称
    public String agent_code_name;
    /**
     * sales_name, sales_phone and yuyue_date are plain strings. yuyue_date is not a numeric
     * timestamp.
     */
    public String sales_name;
    public String sales_phone;
    public String yuyue_date;

    //最后一条微聊时间
    public String wechat_last_time;

    public String wechat_openid;

    //是否关注 "1"关注 "0"未关注
    public String is_love;

    //客户详情里添加的记录类型，"2"到访
    public String addVisitRecType;

    //资料收集 [{key,value}] 及完成百分比
    public String zl_info;
    public String zl_per;

    //客户状态文字
    public String user_state;

    //户型、预算
    public String m_9;
    public String m_11;

}
