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

	// A blurred photo background: the photo's index and the blur strength (0.1 light to 0.9
	// strong); or a picture kept in BitmapIoCache under imageKey.
	private int blurIndex = -1;
	private float blurLevel;
	private String imageKey;

	public int getBlurIndex() {
		return blurIndex;
	}

	public void setBlurIndex(int blurIndex) {
		this.blurIndex = blurIndex;
	}

	public float getBlurLevel() {
		return blurLevel;
	}

	public void setBlurLevel(float blurLevel) {
		this.blurLevel = blurLevel;
	}

	public String getImageKey() {
		return imageKey;
	}

	public void setImageKey(String imageKey) {
		this.imageKey = imageKey;
	}
}
