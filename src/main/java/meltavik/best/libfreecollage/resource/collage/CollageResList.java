/*
 * Exposes a list of collage layout resources through the ResourceManager interface, where getRes
 * delegates to getResource for positional lookup. The list starts empty and nothing in this class
 * adds to it.
 */
package meltavik.best.libfreecollage.resource.collage;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.collagelib.resource.CollageLayoutRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class CollageResList  implements ResourceManager{
	private List<CollageLayoutRes> resources = new ArrayList<CollageLayoutRes>();
	
	public CollageLayoutRes getResource(int index) {
		// An empty list yields null, but a non-empty list still throws for an out-of-range index.
		if (resources != null && resources.size() > 0) {
			return resources.get(index);
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {

		return resources.size();
	}

	@Override
	public WBRes getRes(int position) {

		return getResource(position);
	}

}
