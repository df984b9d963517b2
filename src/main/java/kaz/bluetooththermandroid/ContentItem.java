/*
 * Supplies a list entry's header text and details text, both resolved using an Android Context.
 */
package kaz.bluetooththermandroid;

import android.content.Context;

public interface ContentItem {
	public String getHeaderString(Context context);
	
	public String getDetailsString(Context context);
}
