package com.lorrilio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unlike TranDetail, amounts are doubles and times are longs, so values moved between the two need
 * conversion.
 */
public class TranInfo implements Serializable {

	private static final long serialVersionUID = -2111674267309504582L;
	public String trans_id;// 交易编号
	public String type; // 交易类型
	public String ht_number; // 合同号
	public String card_id;// 房产证
	public String name;// 购房人
	public String user_name;// 提交人
	public long time;// 合同时间
	public double ht_amount;// 合同金额
	public String home_addr_info;// 共同居住地址
	public String pay_type;// 融资方式
	public String years; // 合同或者沟通年限
	public String bank;// 银行
	public String gfyh;// 贷款银行
	public double amount;// 单价
	public String m_16;// 认购时间
	public String house_fullname;// 房屋
	public long qianyue_time;// 签约时间
	public String tsyd;
	public String house_id;
	public String m_19;
	/**
	 * Each file is a string map here, while TranDetail keeps file_list as one String.
	 */
	public ArrayList<HashMap<String, String>> file_list;
	public ArrayList<CoOwner> property_owners_info; // 房屋所有人信息
	public String remark;// 备注
	public ArrayList<PaymentPlan> payment_plan; // 付款计划

	// sp
	public String checks_id;// 审批编号
	public String sp_state;// 审批状态
	public String sp_opinion;// 审批意见
	public String sp_human;// 审批人
	public String sp_time;// 审批时间

	public String handle_state;// 流程状态
	public String tran_type;
	public long uptime;
	public String user_id;
}
