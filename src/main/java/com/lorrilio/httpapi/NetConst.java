/*
 * Turns each request target into its full endpoint URL by appending a fixed path to one base
 * address. Callers pick a URL_TARGET constant and pass it to getUrl, which walks an if-else chain
 * to find the path. The base comes from the sale.host system property, or the built-in default
 * when that property is unset. Because HOST is a static final field, the property is read once
 * when the class initialises, so setting it later has no effect.
 */
package com.lorrilio.httpapi;

public class NetConst {
	/**
	 * Every endpoint is this base with a path appended. The system property sale.host points it
	 * at another server.
	 */
	private final static String HOST = System.getProperty("sale.host", "https://api.estate-platform.example/plat/app");

	/**
	 * Every constant here has its own branch in getUrl, so adding a constant also requires adding
	 * a branch, or getUrl returns "" for it.
	 */
	public static enum URL_TARGET {
		LOGIN, TODO_INFO, SYS_DICT, UP_FILE, CHECK_VERSION, TIXING, YEJI, YUCE, CUS_CLASS, CUS_LIST, USER_CALC_PRICE, ALL_CALC_PRICE, MODIFY_CALC_PRICE, DELETE_CALC_PRICE, ADD_CALC_PRICE, FIND_HOUSE_STRU, HOUSE_GROUP_LIST, ADD_USER_TRANS, EDIT_SALES_INFO, GET_SALE_TARGET, SET_TRAGET_GOAL, MODIFY_PWD, SALE_QA, SAEL_LIST, GET_USER_TEL, ADD_MATCH_USER, REFERSH_SYS_NOTIF, FIND_USER_COND, GET_MSG_TPL, EDIT_MSG_TPL, ADD_MSG_TPL, DEL_MSG_TPL, USER_DETAIL, EDIT_USER_INFO, SET_YUYUE_DATA, ADD_DAOFANG_REC, ADD_GENJIN_REC, EDIT_COMM_REMARK, DEL_USER_TRAN, EDIT_USER_TRAN_PAY_TYPE, EDIT_USER_TRAN_FILE_LIST, GRAB_USER, HAS_USER, ADD_ONE_USER, DEAL_DETAIL_LIST, DEAL_DETAIL, TRAN_SP_DETAIL, TRAN_SP_LIST, HOUSE_DETAIL, USER_FOLLOW_LIST, ADD_REC, ATTENTION_USER_LIST, SET_USER_FOCUS, GET_ZL, SET_ZL, TRANS_LIST, WILL_HOUSE_LIST, INTENT_HOUSE_DETAIL, USER_INTENT_HOUSE
	}

	/**
	 * Compares with ==, which is reliable for enum constants. Each result is HOST plus a path
	 * beginning with "/"; for example, SYS_DICT gives the base followed by /sys/getSysDictNew.
	 * Paths are grouped under the prefixes /sales, /sys, /user, /cal, /house, /deal, /comm and
	 * /trans, and the prefix belongs to each returned string, not to HOST.
	 */
	public static String getUrl(URL_TARGET url) {
		if (url == URL_TARGET.LOGIN) {
			// HOST carries no trailing slash, so a sale.host value ending in "/" would produce a
			// double slash, for example "base//sales/salesLogin".
			return HOST + "/sales/salesLogin";
		} else if (url == URL_TARGET.TODO_INFO) {
			return HOST + "/sales/salesLogin";
		} else if (url == URL_TARGET.SYS_DICT) {
			return HOST + "/sys/getSysDictNew";
		} else if (url == URL_TARGET.UP_FILE) {
			return HOST + "/sys/uploadFile";
		} else if (url == URL_TARGET.CHECK_VERSION) {
			return HOST + "/sys/checkVersion";
		} else if (url == URL_TARGET.TIXING) {
			return HOST + "/sales/getSalesTixingInfo";
		} else if (url == URL_TARGET.YEJI) {
			return HOST + "/sales/getYejiUserList";
		} else if (url == URL_TARGET.YUCE) {
			return HOST + "/sales/setSalesTomorrowData";
		} else if (url == URL_TARGET.CUS_CLASS) {
			return HOST + "/user/getSalesCusClass";
		} else if (url == URL_TARGET.CUS_LIST) {
			return HOST + "/user/getCuslist";
		} else if (url == URL_TARGET.USER_CALC_PRICE) {
			return HOST + "/cal/getUserCalPriceList";
		} else if (url == URL_TARGET.ALL_CALC_PRICE) {
			return HOST + "/cal/getSalesCalPriceList";
		} else if (url == URL_TARGET.MODIFY_CALC_PRICE) {
			return HOST + "/cal/modfyCalPrice";
		} else if (url == URL_TARGET.DELETE_CALC_PRICE) {
			return HOST + "/cal/delUserCalPrice";
		} else if (url == URL_TARGET.ADD_CALC_PRICE) {
			return HOST + "/cal/addCalPriceRec";
		} else if (url == URL_TARGET.FIND_HOUSE_STRU) {
			return HOST + "/house/getHouseFindStruNew";
		} else if (url == URL_TARGET.HOUSE_GROUP_LIST) {
			return HOST + "/house/getHouseGroupList";
		} else if (url == URL_TARGET.ADD_USER_TRANS) {
			return HOST + "/deal/addDeal";
		} else if (url == URL_TARGET.EDIT_SALES_INFO) {
			return HOST + "/sales/editsalesInfo";
		} else if (url == URL_TARGET.GET_SALE_TARGET) {
			return HOST + "/sys/getSalesTarget";
		} else if (url == URL_TARGET.SET_TRAGET_GOAL) {
			return HOST + "/sys/setSalesTarget";
		} else if (url == URL_TARGET.MODIFY_PWD) {
			return HOST + "/sales/modfiPwd";
		} else if (url == URL_TARGET.SALE_QA) {
			return HOST + "/sys/ask";
		} else if (url == URL_TARGET.SAEL_LIST) {
			return HOST + "/sys/salesList";
		} else if (url == URL_TARGET.GET_USER_TEL) {
			return HOST + "/user/getUserTxlList";
		} else if (url == URL_TARGET.ADD_MATCH_USER) {
			return HOST + "/user/addMatchUser";
		} else if (url == URL_TARGET.REFERSH_SYS_NOTIF) {
			return HOST + "/sys/synNotifyNew";
		} else if (url == URL_TARGET.FIND_USER_COND) {
			return HOST + "/user/findUserListByCond";
		} else if (url == URL_TARGET.GET_MSG_TPL) {
			return HOST + "/sys/getMsgTplList";
		} else if (url == URL_TARGET.ADD_MSG_TPL) {
			// Branch order need not follow the enum order, because each test matches exactly one
			// constant; here ADD_MSG_TPL is tested before EDIT_MSG_TPL, and further down
			// TRAN_SP_LIST comes before TRAN_SP_DETAIL.
			return HOST + "/sys/addMsgTpl";
		} else if (url == URL_TARGET.EDIT_MSG_TPL) {
			return HOST + "/sys/editMsgTpl";
		} else if (url == URL_TARGET.DEL_MSG_TPL) {
			return HOST + "/sys/delMsgTpl";
		} else if (url == URL_TARGET.USER_DETAIL) {// 客户详情
			return HOST + "/user/getUserAllInfo";
		} else if (url == URL_TARGET.EDIT_USER_INFO) {// 编辑客户详情
			return HOST + "/user/editUserInfo";
		} else if (url == URL_TARGET.SET_YUYUE_DATA) {// 设置预约时间
			return HOST + "/user/setUserYuyueDate";
		} else if (url == URL_TARGET.ADD_DAOFANG_REC) {// 添加到访
			return HOST + "/comm/addUserDaoFangRec";
		} else if (url == URL_TARGET.ADD_GENJIN_REC) {// 添加跟进
			return HOST + "/comm/addUserHuiFangRec";
		} else if (url == URL_TARGET.EDIT_COMM_REMARK) {// 修改跟进回访详情
			return HOST + "/comm/editCommRemark";
		} else if (url == URL_TARGET.DEL_USER_TRAN) {// 删除交易
			return HOST + "/trans/delUserTrans";
		} else if (url == URL_TARGET.EDIT_USER_TRAN_PAY_TYPE) {// 修改融资方式
			return HOST + "/trans/editUserTranPayType";
		} else if (url == URL_TARGET.EDIT_USER_TRAN_FILE_LIST) {// 修改交易文件列表
			return HOST + "/trans/etitUserTransFileList";
		} else if (url == URL_TARGET.GRAB_USER) {// 抢客户
			return HOST + "/user/grabUser";
		} else if (url == URL_TARGET.HAS_USER) {// 是否被录入
			return HOST + "/user/hasUser";
		} else if (url == URL_TARGET.ADD_ONE_USER) {// 添加自己的客户
			return HOST + "/user/addOneUser";
		} else if (url == URL_TARGET.DEAL_DETAIL_LIST) {// 客户成交记录列表
			return HOST + "/deal/dealDatailList";
		} else if (url == URL_TARGET.DEAL_DETAIL) {// 客户成交记录条目详情
			return HOST + "/deal/dealDetail";
		} else if (url == URL_TARGET.TRAN_SP_LIST) {// 交易审批记录列表
			// The list and detail targets for approvals share the /deal prefix but map to distinct
			// paths, getDealSpList and getDealSpDetail.
			return HOST + "/deal/getDealSpList";
		} else if (url == URL_TARGET.TRAN_SP_DETAIL) {// 交易审批详情
			return HOST + "/deal/getDealSpDetail";
		} else if (url == URL_TARGET.HOUSE_DETAIL) {// 房屋详情
			return HOST + "/house/getHouseDetail";
		} else if (url == URL_TARGET.USER_FOLLOW_LIST) {// 客户跟进列表
			return HOST + "/comm/getUserFollowList";
		} else if (url == URL_TARGET.ADD_REC) {// 添加沟通记录
			return HOST + "/comm/addCommRec";
		} else if (url == URL_TARGET.ATTENTION_USER_LIST) {// 关注客户列表
			return HOST + "/user/getAttentionUserList";
		} else if (url == URL_TARGET.SET_USER_FOCUS) {// 关注/取消关注
			return HOST + "/user/setUserFocus";
		} else if (url == URL_TARGET.GET_ZL) {// 资料列表
			return HOST + "/user/getUserZl";
		} else if (url == URL_TARGET.SET_ZL) {// 设置资料
			return HOST + "/user/setUserZl";
		} else if (url == URL_TARGET.TRANS_LIST) {// 业绩交易列表
			return HOST + "/deal/getTransList";
		} else if (url == URL_TARGET.WILL_HOUSE_LIST) {// 意向落位
			return HOST + "/house/getWillHouseListNew";
		} else if (url == URL_TARGET.INTENT_HOUSE_DETAIL) {// 房子的意向客户
			return HOST + "/house/getIntentHouseDetail";
		} else if (url == URL_TARGET.USER_INTENT_HOUSE) {// 客户的意向房源
			return HOST + "/house/getUserIntentHouse";
		}
		// With every constant covered above, only a null target reaches this empty string. A
		// caller building a request from it gets no host at all, so a new constant without a
		// branch would fail the same way.
		return "";
	}

}
