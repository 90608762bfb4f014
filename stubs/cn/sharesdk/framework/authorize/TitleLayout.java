// Stand-in for the sharing framework's window title bar, which can't be had: a back arrow, the
// title and a last child.
package cn.sharesdk.framework.authorize;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleLayout extends LinearLayout {
	private final TextView tvTitle;

	public TitleLayout(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(204, 0, 0));
		setGravity(Gravity.CENTER_VERTICAL);
		tvTitle = label(context, "");
		addView(label(context, "<"));
		addView(tvTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(label(context, "YouTube"));
	}

	private static TextView label(Context context, String text) {
		TextView v = new TextView(context);
		v.setText(text);
		v.setTextColor(Color.WHITE);
		v.setTextSize(18);
		v.setPadding(24, 24, 24, 24);
		return v;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}
}
