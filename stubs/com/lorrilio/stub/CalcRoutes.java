package com.lorrilio.stub;

/**
 * Stand-in server routes: 计算器.
 */
class CalcRoutes {

	static void register(StubServer s) {
	}
}
