/*
 * Builds a fixed list of two background categories from bundled asset images when it is
 * constructed: one of type "pip" and one of type "blend". The constructor calls the two group
 * factories in turn. Each factory makes its images through createItem. getGroups returns the same
 * list that was filled, not a copy.
 */
package org.cyvirix.libcommoncollage.widget.bg_online;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;

public class BgResourceProvider {
	private List<BgCategory> groups = new ArrayList<BgCategory>();

	Context context;

	public BgResourceProvider(Context context) {
		this.context = context;

		// The counter gives each group a distinct suffix: the pip group is named
		// "lisquaresnap_photolab_pip_42" and, after the increment, the blend group is named
		// "lisquaresnap_photolab_blend_43".
		int guid = 42;
		groups.add(createGroup("lisquaresnap_photolab_pip_" + guid, "pip",
				"photolab"));// pip background
		guid++;
		groups.add(createBlendGroup("lisquaresnap_photolab_blend_" + guid,
				"blend", "photolab"));// blend background
	}

	public List<BgCategory> getGroups() {
		return this.groups;
	}

	protected BgCategory createGroup(String guid, String type, String category) {
		BgCategory group = new BgCategory();
		group.setContext(context);
		group.setUniqueName(guid);
		group.setTypeName(type);

		// Adds a single item whose unique name joins the group name and the index, e.g.
		// "local_lisquaresnap_photolab_pip_42_1".
		group.addItem(createItem("pip" + 1,
				"local_" + guid + "_" + 1, category, 1, "labimg/pip/1.png",
				"labimg/pip/1.png"));
		return group;
	}

	/**
	 * Both the image and the icon are located as ASSERT resources, so the file names passed in are
	 * asset-relative paths.
	 */
	protected BgImage createItem(String name, String guid, String category,
			int order, String orginalFile, String iconFile) {
		BgImage item = new BgImage();
		item.setContext(context);
		item.setImageType(WBRes.LocationType.ASSERT);
		item.setIconType(WBRes.LocationType.ASSERT);
		item.setName(name);
		item.setUniqueName(guid);
		item.setCategory(category);
		item.setOrder(order);
		item.setImageFileName(orginalFile);
		item.setIconFileName(iconFile);
		return item;
	}

	protected BgCategory createBlendGroup(String guid, String type,
			String category) {
		BgCategory group = new BgCategory();
		group.setContext(context);
		group.setUniqueName(guid);
		group.setTypeName(type);
		group.setMode(1);

		// With a count of 1 the loop body runs once, with i = 1.
		int overlayCount = 1;
		for (int i = 1; i < overlayCount + 1; i++) {
			BgImage res = createItem("blend" + i, "local_" + guid + "_" + i,
					category, i, "labimg/blend/blend_bg.jpg",
					"labimg/blend/main1.png");
			group.addItem(res);
		}
		return group;
	}

}
