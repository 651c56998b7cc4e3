package com.lorrilio.stub;

/**
 * Stand-in server routes: 客户详情.
 */
class DetailRoutes {

	static void register(StubServer s) {
	}
}
