/*
 * A lazily created singleton that holds eleven fixed aspect-ratio resources, loaded once in its
 * constructor. getInstance keeps the application context, not the caller's, and later calls ignore
 * the context they pass. Each entry is a ScaleRes whose ratio is used as height divided by width.
 */
package org.cyvirix.libcommoncollage.widget.scale;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class ScaleResManager implements ResourceManager {

	private Context context;
	private List<WBRes> resources;
	private static ScaleResManager instance = null;

	private ScaleResManager(Context context) {
		this.resources = new ArrayList<WBRes>();
		this.context = context;
		loadResources();
	}

	public static ScaleResManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScaleResManager(context.getApplicationContext());
		}
		return instance;
	}

	private void loadResources() {
		resources.clear();

		// Ratios are height over width, as applyScale reads them: S2's 2.0 makes the view twice as
		// tall as it is wide, and S11's 9/16 = 0.5625 makes it wider than tall.
		resources.add(createRes("S1", "scale/scale_1_1.png", 1.0f));
		resources.add(createRes("S2", "scale/scale_1_2.png", 2.0f));
		resources.add(createRes("S3", "scale/scale_2_1.png", 1.0f/2.0f));
		resources.add(createRes("S4", "scale/scale_2_3.png", 3.0f/2.0f));
		resources.add(createRes("S5", "scale/scale_3_2.png", 2.0f/3.0f));
		resources.add(createRes("S6", "scale/scale_3_4.png", 4.0f/3.0f));
		resources.add(createRes("S7", "scale/scale_4_3.png", 3.0f/4.0f));		
		resources.add(createRes("S8", "scale/scale_4_5.png", 5.0f/4.0f));
		resources.add(createRes("S9", "scale/scale_5_7.png", 7.0f/5.0f));
		resources.add(createRes("S10", "scale/scale_9_16.png", 16.0f/9.0f));
		resources.add(createRes("S11", "scale/scale_16_9.png", 9.0f/16.0f));
	}


	/**
	 * The icon is loaded from the given file name with location type ASSERT, and its text is
	 * hidden.
	 */
	protected WBRes createRes(String name, String icon, float value) {
		ScaleRes res = new ScaleRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(icon);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setRatio(value);
		res.setIsShowText(false);
		return res;
	}
	
	@Override
	public int getCount() {
		return resources.size();
	}

	/**
	 * An index outside 0 to 10 throws IndexOutOfBoundsException from List.get.
	 */
	@Override
	public WBRes getRes(int index) {
		return resources.get(index);
	}
}
