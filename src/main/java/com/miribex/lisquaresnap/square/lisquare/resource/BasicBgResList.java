/*
 * Builds a fixed catalogue of nineteen background resources when the object is constructed, then
 * serves them by position through the ResourceManager count-and-get pair. Each entry is made by
 * createRes, which points both the preview and the full image at asset files and turns on white
 * label text. Positions 0 to 17 use tiled PNG pairs with FitType.TITLE, and position 18 uses a
 * scaled JPEG pair.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BasicBgResList implements ResourceManager
{
	private Context context;
	/**
	 * Insertion order is the index order that getRes exposes, so reordering the add calls changes
	 * which background each position shows.
	 */
	private List<WBRes> resList = new ArrayList<WBRes>();

	public BasicBgResList(Context context)
    {
		this.context = context;
		resList.clear();
		resList.add(createRes("basic_main_1", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_1.png", "bg/basic/basic_main_1.png"));
		resList.add(createRes("basic_main_2", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_2.png", "bg/basic/basic_main_2.png"));
		resList.add(createRes("basic_main_3", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_3.png", "bg/basic/basic_main_3.png"));
		resList.add(createRes("basic_main_4", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_4.png", "bg/basic/basic_main_4.png"));
		resList.add(createRes("basic_main_5", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_5.png", "bg/basic/basic_main_5.png"));
		resList.add(createRes("basic_main_6", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_6.png", "bg/basic/basic_main_6.png"));
		resList.add(createRes("basic_main_7", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_7.png", "bg/basic/basic_main_7.png"));
		resList.add(createRes("basic_main_8", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_8.png", "bg/basic/basic_main_8.png"));
		resList.add(createRes("basic_main_9", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_9.png", "bg/basic/basic_main_9.png"));
		resList.add(createRes("basic_main_10", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_10.png", "bg/basic/basic_main_10.png"));
		resList.add(createRes("basic_main_11", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_11.png", "bg/basic/basic_main_11.png"));
		resList.add(createRes("basic_main_12", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_12.png", "bg/basic/basic_main_12.png"));
		resList.add(createRes("basic_main_13", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_13.png", "bg/basic/basic_main_13.png"));
		resList.add(createRes("basic_main_14", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_14.png", "bg/basic/basic_main_14.png"));
		resList.add(createRes("basic_main_15", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_15.png", "bg/basic/basic_main_15.png"));
		resList.add(createRes("basic_main_16", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_16.png", "bg/basic/basic_main_16.png"));
		resList.add(createRes("basic_main_17", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_17.png", "bg/basic/basic_main_17.png"));
		resList.add(createRes("basic_main_18", WBImageRes.FitType.TITLE, "bg/basic/basic_icon_18.png", "bg/basic/basic_main_18.png"));
		// The last entry breaks the naming pattern: it is named basic_018, uses SCALE instead of
		// TITLE, and reads .jpg files whose preview carries an _i suffix.
		resList.add(createRes("basic_018", WBImageRes.FitType.SCALE, "bg/basic/basic_18_i.jpg", "bg/basic/basic_18.jpg"));
	}

	/**
	 * Both file names are read from assets (LocationType.ASSERT). 0xffffffff is opaque white in
	 * ARGB, so every label built here is shown in white. The method is protected so a subclass can
	 * change how entries are built.
	 */
	protected BgImageRes createRes(String name, WBImageRes.FitType fitType,
										final String previewFileName, final String fileName)
	{
		BgImageRes res = new BgImageRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(previewFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setImageFileName(fileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		res.setFitType(fitType);
        res.setIsShowText(true);
        res.setTextColor(0xffffffff);
		return res;
	}

	@Override
	public int getCount()
    {
		// This is 19 for the list built in the constructor.
		return resList.size();
	}

	@Override
	public WBRes getRes(int position)
	{
		// There is no bounds check; List.get throws IndexOutOfBoundsException for positions
		// outside 0..18.
		return resList.get(position);
	}
}
