// Stand-in for the framework maker's HTTP reply callback, which can't be had.
package com.mob.tools.network;

public interface HttpResponseCallback {
	void onResponse(HttpConnection connection) throws Throwable;
}
