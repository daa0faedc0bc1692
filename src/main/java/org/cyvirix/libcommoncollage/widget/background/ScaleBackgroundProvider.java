/*
 * Supplies the 23 built-in backgrounds of the bg2 set as WBImageRes entries behind the
 * ResourceManager count and index lookup. The constructor fills the list once, in order, through
 * createResource, and getInstance caches one instance built from the application context. Each
 * entry uses fit type SCALE, with a PNG icon bg_icon_N.png and a JPG main image bg_N.jpg under
 * common_bg/bg2.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class ScaleBackgroundProvider implements ResourceManager {

	/**
	 * Set on the first getInstance call; the public constructor can still build separate
	 * instances, each with its own list.
	 */
	private static ScaleBackgroundProvider instance;
	private Context context;
	/**
	 * Only the constructor adds to this list, so position N-1 holds bg2_N.
	 */
	private List<WBImageRes> resources;

	public ScaleBackgroundProvider(Context context) {
		this.context = context;
		resources = new ArrayList<WBImageRes>();
		// Entries are added in name order; inserting one in the middle shifts the position of
		// every later entry.
		resources.add(createResource("bg2_1", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_1.png",
				"common_bg" + "/bg2/bg_1.jpg"));
		resources.add(createResource("bg2_2", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_2.png",
				"common_bg" + "/bg2/bg_2.jpg"));
		resources.add(createResource("bg2_3", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_3.png",
				"common_bg" + "/bg2/bg_3.jpg"));
		resources.add(createResource("bg2_4", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_4.png",
				"common_bg" + "/bg2/bg_4.jpg"));
		resources.add(createResource("bg2_5", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_5.png",
				"common_bg" + "/bg2/bg_5.jpg"));
		resources.add(createResource("bg2_6", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_6.png",
				"common_bg" + "/bg2/bg_6.jpg"));
		resources.add(createResource("bg2_7", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_7.png",
				"common_bg" + "/bg2/bg_7.jpg"));
		resources.add(createResource("bg2_8", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_8.png",
				"common_bg" + "/bg2/bg_8.jpg"));
		resources.add(createResource("bg2_9", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_9.png",
				"common_bg" + "/bg2/bg_9.jpg"));
		resources.add(createResource("bg2_10", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_10.png",
				"common_bg" + "/bg2/bg_10.jpg"));
		resources.add(createResource("bg2_11", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_11.png",
				"common_bg" + "/bg2/bg_11.jpg"));
		resources.add(createResource("bg2_12", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_12.png",
				"common_bg" + "/bg2/bg_12.jpg"));
		resources.add(createResource("bg2_13", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_13.png",
				"common_bg" + "/bg2/bg_13.jpg"));
		resources.add(createResource("bg2_14", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_14.png",
				"common_bg" + "/bg2/bg_14.jpg"));
		resources.add(createResource("bg2_15", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_15.png",
				"common_bg" + "/bg2/bg_15.jpg"));
		resources.add(createResource("bg2_16", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_16.png",
				"common_bg" + "/bg2/bg_16.jpg"));
		resources.add(createResource("bg2_17", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_17.png",
				"common_bg" + "/bg2/bg_17.jpg"));
		resources.add(createResource("bg2_18", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_18.png",
				"common_bg" + "/bg2/bg_18.jpg"));
		resources.add(createResource("bg2_19", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_19.png",
				"common_bg" + "/bg2/bg_19.jpg"));
		resources.add(createResource("bg2_20", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_20.png",
				"common_bg" + "/bg2/bg_20.jpg"));
		resources.add(createResource("bg2_21", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_21.png",
				"common_bg" + "/bg2/bg_21.jpg"));
		resources.add(createResource("bg2_22", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_22.png",
				"common_bg" + "/bg2/bg_22.jpg"));
		resources.add(createResource("bg2_23", WBImageRes.FitType.SCALE, "common_bg" + "/bg2/bg_icon_23.png",
				"common_bg" + "/bg2/bg_23.jpg"));

	}

	/**
	 * Once the instance exists, the context from later calls is ignored; storing the application
	 * context keeps the cached object from holding a short-lived caller's context.
	 */
	public static ScaleBackgroundProvider getInstance(Context context) {
		if (instance == null) {
			instance = new ScaleBackgroundProvider(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Marks both the icon and the main image with location type ASSERT, and attaches the
	 * provider's context, the name and the given fit type to the new entry.
	 */
	protected WBImageRes createResource(String name, WBImageRes.FitType fit, String iconFileName,
			String mainFileName) {
		WBImageRes imageRes = new WBImageRes();
		imageRes.setContext(this.context);
		imageRes.setName(name);
		imageRes.setIconFileName(iconFileName);
		imageRes.setIconType(WBRes.LocationType.ASSERT);

		imageRes.setImageFileName(mainFileName);
		imageRes.setImageType(WBRes.LocationType.ASSERT);
		imageRes.setFitType(fit);
		return imageRes;
	}

	@Override
	public int getCount() {
		// Returns 23 for the list built in the constructor.
		return this.resources.size();
	}

	@Override
	public WBRes getRes(int position) {
		// Positions outside 0 to 22 return null rather than throwing, so a caller holding a stale
		// or negative index gets null back.
		int size = getCount();
		if (position >= 0 && position < size) {
			return this.resources.get(position);
		}
		return null;
	}

}
