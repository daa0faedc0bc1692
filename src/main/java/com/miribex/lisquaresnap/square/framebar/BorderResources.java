/*
 * Builds a fixed list of eight border choices, each with an icon and an optional full image, both
 * read from assets. A choice's position in the list is the index that getItem takes.
 */
package com.miribex.lisquaresnap.square.framebar;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;

public class BorderResources {

	private Context context;

	List<WBImageRes> items = new ArrayList<WBImageRes>();

	public BorderResources(Context context) {
		this.context = context;
		// Order matters because getItem indexes by position, so b00 is 0 and border_effect3 is 7.
		// An empty full path means the item has no image file of its own, and only border_white
		// and border_black name one.
		items.add(createBorderItem(context, "b00", "", "frame/border/0_icon.png"));

		items.add(createBorderItem(context, "border_white", "frame/border/white.png", "frame/border/1_icon.png"));

		items.add(createBorderItem(context, "border_black", "frame/border/black.png", "frame/border/2_icon.png"));

		items.add(createBorderItem(context, "border_shadow", "", "frame/border/3_icon.png"));

		items.add(createBorderItem(context, "border_feather", "", "frame/border/4_icon.png"));


		items.add(createBorderItem(context, "border_effect1", "", "frame/border/5_icon.png"));
		items.add(createBorderItem(context, "border_effect2", "", "frame/border/6_icon.png"));
		items.add(createBorderItem(context, "border_effect3", "", "frame/border/7_icon.png"));
	}

	private WBImageRes createBorderItem(Context context, String name, String fullpath, String iconpath) {

		WBImageRes p = new WBImageRes();

		// Read for every item even though only border_effect1 uses it. Any non-null stored string,
		// whatever its content, leaves that item unlocked.
		String islock = PreferencesUtil.get(this.context, "square_shadow", "islock");

		// border_effect1 stays locked until the unlock flag has been stored
		if ("border_effect1".equals(name)) {
			if (islock == null) {
				p.setLocked(true);
			}

		}
		p.setContext(context);
		p.setName(name);
		p.setIconType(WBRes.LocationType.ASSERT);
		p.setIconFileName(iconpath);
		p.setImageFileName(fullpath);
		p.setImageType(WBRes.LocationType.ASSERT);

		return p;

	}

	public List<WBImageRes> getItems() {
		return items;
	}

	public WBImageRes getItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to 7.
		return items.get(index);
	}
}
