/*
 * Supplies the 20 built-in backgrounds of the bg3 set as WBImageRes entries behind the
 * ResourceManager count and index lookup. The constructor fills the list in order through
 * createResource, and getInstance caches one instance made from the application context. Each
 * entry uses fit type TITLE, with a PNG icon bg_icon_N.png and a JPG main image bg_N.jpg under
 * common_bg/bg3.
 */
package org.cyvirix.libcommoncollage.widget.background;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class TitleBackgroundProvider implements ResourceManager {

	/**
	 * Created on the first getInstance call; objects made with the public constructor are separate
	 * and hold their own list.
	 */
	private static TitleBackgroundProvider instance;
	private Context context;
	/**
	 * Written only by the constructor, so position N-1 holds bg3_N for N from 1 to 20.
	 */
	private List<WBImageRes> resources;

	public TitleBackgroundProvider(Context context) {
		this.context = context;
		resources = new ArrayList<WBImageRes>();
		resources.add(createResource("bg3_1", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_1.png",
				"common_bg" + "/bg3/bg_1.jpg"));
		resources.add(createResource("bg3_2", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_2.png",
				"common_bg" + "/bg3/bg_2.jpg"));
		resources.add(createResource("bg3_3", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_3.png",
				"common_bg" + "/bg3/bg_3.jpg"));
		resources.add(createResource("bg3_4", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_4.png",
				"common_bg" + "/bg3/bg_4.jpg"));
		resources.add(createResource("bg3_5", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_5.png",
				"common_bg" + "/bg3/bg_5.jpg"));
		resources.add(createResource("bg3_6", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_6.png",
				"common_bg" + "/bg3/bg_6.jpg"));
		resources.add(createResource("bg3_7", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_7.png",
				"common_bg" + "/bg3/bg_7.jpg"));
		resources.add(createResource("bg3_8", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_8.png",
				"common_bg" + "/bg3/bg_8.jpg"));
		resources.add(createResource("bg3_9", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_9.png",
				"common_bg" + "/bg3/bg_9.jpg"));
		resources.add(createResource("bg3_10", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_10.png",
				"common_bg" + "/bg3/bg_10.jpg"));
		resources.add(createResource("bg3_11", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_11.png",
				"common_bg" + "/bg3/bg_11.jpg"));
		resources.add(createResource("bg3_12", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_12.png",
				"common_bg" + "/bg3/bg_12.jpg"));
		resources.add(createResource("bg3_13", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_13.png",
				"common_bg" + "/bg3/bg_13.jpg"));
		resources.add(createResource("bg3_14", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_14.png",
				"common_bg" + "/bg3/bg_14.jpg"));
		resources.add(createResource("bg3_15", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_15.png",
				"common_bg" + "/bg3/bg_15.jpg"));
		resources.add(createResource("bg3_16", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_16.png",
				"common_bg" + "/bg3/bg_16.jpg"));
		resources.add(createResource("bg3_17", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_17.png",
				"common_bg" + "/bg3/bg_17.jpg"));
		resources.add(createResource("bg3_18", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_18.png",
				"common_bg" + "/bg3/bg_18.jpg"));

		resources.add(createResource("bg3_19", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_19.png",
				"common_bg" + "/bg3/bg_19.jpg"));
		resources.add(createResource("bg3_20", WBImageRes.FitType.TITLE, "common_bg" + "/bg3/bg_icon_20.png",
				"common_bg" + "/bg3/bg_20.jpg"));
	}

	/**
	 * Later calls return the cached object and ignore their context argument; keeping the
	 * application context stops the singleton from holding on to a short-lived caller.
	 */
	public static TitleBackgroundProvider getInstance(Context context) {
		if (instance == null) {
			instance = new TitleBackgroundProvider(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Every entry gets location type ASSERT for both its icon and its main image, plus the
	 * provider's context, the name and the given fit type.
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
		// Returns 20 for the list built in the constructor.
		return this.resources.size();
	}

	@Override
	public WBRes getRes(int position) {
		// Positions outside 0 to 19 return null instead of throwing, so callers must handle a null
		// entry.
		int size = getCount();
		if (position >= 0 && position < size) {
			return this.resources.get(position);
		}
		return null;
	}

}
