package com.lorrilio.stub;

/**
 * Stand-in server routes: 交易.
 */
class DealRoutes {

	static void register(StubServer s) {
	}
}
