/*
 * A WBRes that also carries a float ratio, which is 0.0 until setRatio is called.
 */
package org.cyvirix.libcommoncollage.widget.scale;

import org.cyvirix.lib.resource.WBRes;

public class ScaleRes extends WBRes {
	private float ratio = 0.0f;
	
	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}
}
