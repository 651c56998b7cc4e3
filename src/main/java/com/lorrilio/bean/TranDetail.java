package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * Every scalar here is a String, including amounts, days and times, so parse them before doing
 * arithmetic.
 */
public class TranDetail {
	public String id;
	public String type;// 交易类型
	public String house_id;// 房屋编号
	public String ht_number;// 合同编号
	public String card_id;// 购房证号
	public String rg_amount;// 认购金额
	public String amount;// 交易单价
	public String ht_amount;// 交易总额
	public String delay_days;// 调整天数
	public String qianyue_time;// 签约日期
	public String reason;// 交易原因
	public String years;// 年限
	public String gfyh;// 按揭银行
	public String marriage_type; // 婚姻状况
	public String live_addr;// 现居住地址
	public String pay_type;// 付款方式
	public String tsyd; // 特殊约定
	public String remark;// 备注
	/**
	 * Unix timestamp kept as text; convert it before comparing or formatting.
	 */
	public String rengou_time;// 认购时间 unix时间戳
	public String name;// 客户姓名
	public String time; // 提交时间
	public String house_state;// 房屋状态
	public String sp_state;// 审批状态
	public String new_house_id;// 新房屋编号
	public String new_ht_amount;// 新的交易总额
	public String new_qianyue_time;// 新平台签约时间
	public String household_type;// 户籍、非户籍
	public String new_name; // 更名为
	/**
	 * Plain text, while property_owners_info below is a list of CoOwner.
	 */
	public String new_property_owners_info;// 房屋所有人信息
	public String bank_list;// 银行信息
	public ArrayList<PaymentPlan> payment_plan;// 付款计划
	public ArrayList<CoOwner> property_owners_info; // 房屋所有人信息
	public String file_list;// 文件列表
	public String sp_human;// 审批人
	public String sp_time;// 审批时间
	public String sp_opinion;// 审批意见
}
