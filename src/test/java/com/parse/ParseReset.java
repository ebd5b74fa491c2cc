package com.parse;

/** Undoes Parse.initialize after a test, as the next test's app initializes it again in the same process. */
public class ParseReset {

	public static void destroy() {
		try {
			Parse.destroy();
		} catch (NullPointerException noConnectivityNotifier) {
			ParseCorePlugins.getInstance().reset();
			ParsePlugins.reset();
		}
	}
}
