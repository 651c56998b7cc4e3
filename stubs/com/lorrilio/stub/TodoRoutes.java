package com.lorrilio.stub;

import com.google.gson.JsonObject;

/**
 * Stand-in server routes: 待办和消息.
 */
class TodoRoutes {

	static void register(StubServer s) {
	}

	/** the to-do data that log in answers with */
	static void fillTodo(StubServer s, JsonObject sales, JsonObject info) {
	}
}
