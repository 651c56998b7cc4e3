package com.lorrilio.stub;

/**
 * Stand-in server routes: 客户.
 */
class CustomerRoutes {

	static void register(StubServer s) {
	}
}
