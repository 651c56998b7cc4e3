package com.lorrilio.httpapi;

import com.lorrilio.bean.AddCustomerResult;
import com.lorrilio.bean.AttentionCustomerResult;
import com.lorrilio.bean.CalPriceListResult;
import com.lorrilio.bean.CommResult;
import com.lorrilio.bean.ContactsResult;
import com.lorrilio.bean.CustomerGroup;
import com.lorrilio.bean.CustomerResult;
import com.lorrilio.bean.HouseDetailResult;
import com.lorrilio.bean.HouseGroupInfo;
import com.lorrilio.bean.HouseStruResult;
import com.lorrilio.bean.IntentHouseGroupResult;
import com.lorrilio.bean.IntentHouseListResult;
import com.lorrilio.bean.LoginResult;
import com.lorrilio.bean.MsgTel;
import com.lorrilio.bean.SYSDictResult;
import com.lorrilio.bean.SysMessageResult;
import com.lorrilio.bean.TargetResult;
import com.lorrilio.bean.UpFileResult;
import com.lorrilio.bean.UpVersionResult;
import com.lorrilio.bean.UserDetail;
import com.lorrilio.bean.UserTranResult;
import com.lorrilio.bean.WillHouseListNewBean;

import java.io.File;
import java.util.HashMap;

/**
 * 组装请求，按目标决定返回结果的类型
 */
public class NetBuilder {

	private static NetBuilder instance;

	public static synchronized NetBuilder getInstance() {
		if (instance == null) {
			instance = new NetBuilder();
		}
		return instance;
	}

	/**
	 * @param params HashMap或者请求bean，以json发送
	 */
	public NetData getNetData(NetConst.URL_TARGET target, Object params) {
		NetData netData = new NetData();
		netData.target = target;
		netData.params = params;
		netData.resultType = resultType(target);
		return netData;
	}

	/**
	 * 上传文件，字段名为upfile[]
	 */
	public NetData getNetData(HashMap<String, File> files) {
		NetData netData = getNetData(NetConst.URL_TARGET.UP_FILE, null);
		netData.files = files;
		return netData;
	}

	private static Class<?> resultType(NetConst.URL_TARGET target) {
		switch (target) {
		// 登录、设置
		case LOGIN:
		case TODO_INFO:
			return LoginResult.class;
		case SYS_DICT:
			return SYSDictResult.class;
		case CHECK_VERSION:
			return UpVersionResult.class;
		case GET_SALE_TARGET:
			return TargetResult.class;
		case GET_USER_TEL:
			return ContactsResult.class;

		// 计算器
		case ALL_CALC_PRICE:
		case USER_CALC_PRICE:
			return CalPriceListResult.class;

		// 楼盘
		case FIND_HOUSE_STRU:
			return HouseStruResult.class;
		case HOUSE_GROUP_LIST:
			return HouseGroupInfo.class;
		case HOUSE_DETAIL:
			return HouseDetailResult.class;
		case WILL_HOUSE_LIST:
			return WillHouseListNewBean.class;
		case INTENT_HOUSE_DETAIL:
			return IntentHouseGroupResult.class;
		case USER_INTENT_HOUSE:
			return IntentHouseListResult.class;

		// 交易
		case DEAL_DETAIL_LIST:
		case DEAL_DETAIL:
		case TRAN_SP_DETAIL:
		case TRANS_LIST:
			return UserTranResult.class;

		// 客户
		case ATTENTION_USER_LIST:
			return AttentionCustomerResult.class;
		case ADD_ONE_USER:
			return AddCustomerResult.class;
		case CUS_CLASS:
			return CustomerGroup.class;
		case CUS_LIST:
		case FIND_USER_COND:
			return CustomerResult.class;
		case HAS_USER:
			return UserDetail.class;
		case GET_MSG_TPL:
			return MsgTel.class;

		// 客户详情
		case USER_DETAIL:
		case GET_ZL:
			return UserDetail.class;
		case USER_FOLLOW_LIST:
			return CommResult.class;
		case UP_FILE:
			return UpFileResult.class;

		// 待办、消息
		case YEJI:
			return CustomerResult.class;
		case REFERSH_SYS_NOTIF:
			return SysMessageResult.class;

		default:
			return null;
		}
	}
}
