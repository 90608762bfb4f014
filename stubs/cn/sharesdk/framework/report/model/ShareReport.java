// Stand-in for the sharing framework's share report, which can't be had.
package cn.sharesdk.framework.report.model;

import java.util.HashMap;

public class ShareReport {
	public static class Content {
		public String text;
		public HashMap<String, Object> extras;
	}
}
