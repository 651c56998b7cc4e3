/*
 * Flat record of one transaction in which every value, including amounts, times and contract data,
 * is a string. Callers must parse the strings before any arithmetic. file_list and payment_plan
 * are each held as one string rather than as a list.
 */
package com.lorrilio.bean;

public class AddTranDetail {

    public String name;

    public String card_id;

    public String user_id;

    public String house_id;

    public String pay_type;

    public String years;

    public String bank;

    public String home_addr_info;

    public String property_owners_info;

    public String amount;

    public String qianyue_time;//签约时间

    public String ht_amount;//合同金额

    public String ht_number;//合同编号

    public String file_list;

    public String tsyd;

    public String gfyh;

    public String type;

    public String m_16;

    public String m_19;

    public String remark;//其他说明

    public String trans_id;

    public String payment_plan;

}
