package com.lorrilio.bean;

import java.util.ArrayList;

/**
 * Result of DEAL_DETAIL_LIST, DEAL_DETAIL and TRAN_SP_DETAIL: the same shape as UserTranResult.
 */
public class TranDetailResult {

	public ArrayList<TranInfo> info;

}
