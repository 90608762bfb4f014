// Stand-in for the framework maker's upload progress listener, which can't be had.
package com.mob.tools.network;

import java.io.IOException;

public interface OnReadListener {
	void onRead(long count) throws IOException;
}
