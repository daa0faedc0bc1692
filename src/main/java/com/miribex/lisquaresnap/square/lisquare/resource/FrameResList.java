/*
 * Builds a fixed list of thirteen image resources and serves them by position through the
 * ResourceManager count-and-get pair. createImageRes takes the image name before the icon name and
 * reads both from assets. "b00" has neither file, "border_shadow" has only an icon, "border1" to
 * "border9" have both, and "border10" and "border11" have only an image. The names "b00" and
 * "border_shadow" match the special cases in FilterItemAdapter.getView.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class FrameResList implements ResourceManager
{
	/**
	 * Insertion order is the index order that getRes returns.
	 */
	List<WBImageRes> resList = new ArrayList<WBImageRes>();

    public FrameResList(Context context)
    {
        WBImageRes b00 = createImageRes(context, "b00", "", "");
        resList.add(b00);

        // The third argument is the image and the fourth the icon, so shadow.png is stored as the
        // icon and the image name is empty.
        WBImageRes border_shadow = createImageRes(context, "border_shadow", "", "frame/shadow.png");
        resList.add(border_shadow);

        WBImageRes b1 = createImageRes(context, "border1", "frame/1.png", "frame/1_icon.png");
        resList.add(b1);

        WBImageRes b2 = createImageRes(context, "border2", "frame/2.png", "frame/2_icon.png");
        resList.add(b2);

        WBImageRes b3 = createImageRes(context, "border3", "frame/3.png", "frame/3_icon.png");
        resList.add(b3);

        WBImageRes b4 = createImageRes(context, "border4", "frame/4.png", "frame/4_icon.png");
        resList.add(b4);

        WBImageRes b5 = createImageRes(context, "border5", "frame/5.png", "frame/5_icon.png");
        resList.add(b5);

        WBImageRes b6 = createImageRes(context, "border6", "frame/6.png", "frame/6_icon.png");
        resList.add(b6);

        WBImageRes b7 = createImageRes(context, "border7", "frame/7.png", "frame/7_icon.png");
        resList.add(b7);

        WBImageRes b8 = createImageRes(context, "border8", "frame/8.png", "frame/8_icon.png");
        resList.add(b8);

        WBImageRes b9 = createImageRes(context, "border9", "frame/9.png", "frame/9_icon.png");
        resList.add(b9);

        // From here on, entries have an image but an empty icon name.
        WBImageRes b10 = createImageRes(context, "border10", "frame/10.png", "");
        resList.add(b10);

        WBImageRes b11 = createImageRes(context, "border11", "frame/11.png", "");
        resList.add(b11);
    }

    /**
     * No fit type is set here, unlike the background entries.
     */
    private WBImageRes createImageRes(Context context, String name, String imgfilename, String iconfilename)
    {
        WBImageRes res = new WBImageRes();
        res.setContext(context);
        res.setName(name);
        res.setIconType(WBRes.LocationType.ASSERT);
        res.setIconFileName(iconfilename);
        res.setImageFileName(imgfilename);
        res.setImageType(WBRes.LocationType.ASSERT);
        return res;
    }

	@Override
	public int getCount()
    {
		return resList.size();
	}

	@Override
	public WBRes getRes(int index)
    {
		// There is no bounds check; valid indexes are 0..12.
		return resList.get(index);
	}

}
