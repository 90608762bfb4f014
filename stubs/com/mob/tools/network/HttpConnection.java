// Stand-in for the framework maker's HTTP reply view, which can't be had.
package com.mob.tools.network;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface HttpConnection {
	int getResponseCode() throws IOException;

	Map<String, List<String>> getHeaderFields() throws IOException;
}
