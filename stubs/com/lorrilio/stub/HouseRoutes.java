package com.lorrilio.stub;

/**
 * Stand-in server routes: 楼盘.
 */
class HouseRoutes {

	static void register(StubServer s) {
	}
}
