/*
 * Builds eleven border resources and serves them by position through the ResourceManager
 * count-and-get pair. Index 0 is "b00", which has only an icon, empty piece names and zero
 * padding. Indexes 1 to 10 are "b01" to "b10": each reads an icon, four edge images and four
 * corner images from border/borderNN/ in assets, and takes its padding from row NN-1 of
 * borderPaddings. createBorder packs those names and paddings into one BorderRes.
 */
package com.miribex.lisquaresnap.square.lisquare.resource;

import android.content.Context;

import com.miribex.libsquare.manager.res.border.BorderRes;
import com.miribex.libsquare.manager.res.border.EResType;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BorderResList implements ResourceManager
{
    /**
     * Index k holds border "b" + the two-digit form of k, so the list order matches the folder
     * numbering.
     */
    List<BorderRes> borderList = new ArrayList<BorderRes>();

    /**
     * Row i holds the left, top, right and bottom padding of border i+1. The ten rows cover
     * borders 01 to 10, so adding a border needs a new row here, or the lookup at i-1 runs past
     * the array.
     */
    public static final int[][] borderPaddings = {{20, 30, 20,30},{14,14,14,14},{8,8,8,8},{10,4,10,4},
            {4,4,4,4},{15,15,15,15},{40,40,40,40},{80,70,80,70},{28,28,28,28},{30,30,30,30}};

    public BorderResList(Context context)
    {
        // The first of the nine file names is the icon; the eight piece names are empty and all
        // paddings are 0.
        BorderRes b00 = this.createBorder(context, "b00",
                "border/border00/icon.png", "", "", "", "",
                "", "", "", "",0,0,0,0);
        borderList.add(b00);

        String filename;
        int paddingleft;
        int paddingtop;
        int paddingright;
        int paddingbottom;

        // "0" + "1" gives "01", so this border reads border/border01/l.png and so on, with padding
        // row 0 = {20, 30, 20, 30}.
        filename = "0" + String.valueOf(1);
        paddingleft = borderPaddings[0][0];
        paddingtop = borderPaddings[0][1];
        paddingright = borderPaddings[0][2];
        paddingbottom = borderPaddings[0][3];

        // Arguments after the name are: icon, left, right, top, bottom, left-top, right-top,
        // left-bottom, right-bottom, then paddings left, top, right, bottom. This must match
        // createBorder's parameter order.
        BorderRes b01 = this.createBorder(context, "b" + filename,
                "border/border" + filename + "/icon.png", "border/border" + filename + "/l.png",
                "border/border" + filename + "/r.png", "border/border" + filename + "/t.png",
                "border/border" + filename + "/b.png", "border/border" + filename + "/l-t.png",
                "border/border" + filename + "/r-t.png", "border/border" + filename + "/l-b.png",
                "border/border" + filename + "/r-b.png",paddingleft,paddingtop,paddingright,paddingbottom);
        borderList.add(b01);

        filename = "0" + String.valueOf(2);
        paddingleft = borderPaddings[1][0];
        paddingtop = borderPaddings[1][1];
        paddingright = borderPaddings[1][2];
        paddingbottom = borderPaddings[1][3];

        BorderRes b02 = this.createBorder(context, "b" + filename,
                "border/border" + filename + "/icon.png", "border/border" + filename + "/l.png",
                "border/border" + filename + "/r.png", "border/border" + filename + "/t.png",
                "border/border" + filename + "/b.png", "border/border" + filename + "/l-t.png",
                "border/border" + filename + "/r-t.png", "border/border" + filename + "/l-b.png",
                "border/border" + filename + "/r-b.png",paddingleft,paddingtop,paddingright,paddingbottom);
        borderList.add(b02);

        filename = "0" + String.valueOf(3);
        paddingleft = borderPaddings[2][0];
        paddingtop = borderPaddings[2][1];
        paddingright = borderPaddings[2][2];
        paddingbottom = borderPaddings[2][3];

        BorderRes b03 = this.createBorder(context, "b" + filename,
                "border/border" + filename + "/icon.png", "border/border" + filename + "/l.png",
                "border/border" + filename + "/r.png", "border/border" + filename + "/t.png",
                "border/border" + filename + "/b.png", "border/border" + filename + "/l-t.png",
                "border/border" + filename + "/r-t.png", "border/border" + filename + "/l-b.png",
                "border/border" + filename + "/r-b.png",paddingleft,paddingtop,paddingright,paddingbottom);
        borderList.add(b03);

        // Borders 4 to 10 follow the same pattern in a loop. i = 7 gives "07" and row 6 {40, 40,
        // 40, 40}; i = 10 gives "10" with no leading zero and row 9 {30, 30, 30, 30}.
        for (int i=4;i<=10;i++){
            filename = i<10?("0" + String.valueOf(i)):(String.valueOf(i));

            paddingleft = borderPaddings[i-1][0];
            paddingtop = borderPaddings[i-1][1];
            paddingright = borderPaddings[i-1][2];
            paddingbottom = borderPaddings[i-1][3];

            BorderRes b = this.createBorder(context, "b" + filename,
                    "border/border" + filename + "/icon.png", "border/border" + filename + "/l.png",
                    "border/border" + filename + "/r.png", "border/border" + filename + "/t.png",
                    "border/border" + filename + "/b.png", "border/border" + filename + "/l-t.png",
                    "border/border" + filename + "/r-t.png", "border/border" + filename + "/l-b.png",
                    "border/border" + filename + "/r-b.png",paddingleft,paddingtop,paddingright,paddingbottom);
            borderList.add(b);
        }

    }

    /**
     * Maps each file name to the setter of the same piece by parameter name, regardless of the
     * order the setters are called. The four trailing ints are paddings in left, top, right,
     * bottom order.
     */
    private BorderRes createBorder(Context context, String name, String iconfilename, String leftfilename,
                               String rightfilename, String topfilename, String bottomfilename,
                               String lefttopfilename, String righttopfilename,
                               String leftbottomfilename, String rightbottomfilename, int pl, int pt, int pr, int pb)
    {
        BorderRes res2 = new BorderRes(context);
        // The resource type and both location types are set to asset storage, so every name passed
        // in is an asset path.
        res2.setResType(EResType.ASSET);
        res2.setName(name);
        res2.setIconFileName(iconfilename);
        res2.setIconType(WBRes.LocationType.ASSERT);
        res2.setLocationType(WBRes.LocationType.ASSERT);
        res2.setLeftFileName(leftfilename);
        res2.setRightFileName(rightfilename);
        res2.setTopFileName(topfilename);
        res2.setBottomFileName(bottomfilename);
        res2.setLeftTopFileName(lefttopfilename);
        res2.setLeftBottomFileName(leftbottomfilename);
        res2.setRightTopFileName(righttopfilename);
        res2.setRightBottomFileName(rightbottomfilename);
        res2.setPaddingLeft(pl);
        res2.setPaddingTop(pt);
        res2.setPaddingRight(pr);
        res2.setPaddingBottom(pb);
        return res2;
    }

    @Override
    public int getCount()
    {
        return borderList.size();
    }

    @Override
    public WBRes getRes(int index)
    {
        // There is no bounds check; valid indexes are 0..10.
        return borderList.get(index);
    }

}
