package org.cyvirix.libcommoncollage.widget.background;

import org.cyvirix.lib.resource.WBRes;

/**
 * Adds a path, an int type and a float ratio to WBRes; unset, these are null, 0 and 0f.
 */
public class BackgroundResItem extends WBRes {
	protected String path;
	private int type;

	private float ratio;

	public int getType() {
		return type;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public float getRatio() {
		return ratio;
	}
}
