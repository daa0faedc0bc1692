/*
 * Holds one shared list of picture-in-picture shape resources. A rebuild clears the list and hands
 * it to an optional listener to fill. If the listener adds nothing, or none is set, one built-in
 * shape is added, so after any rebuild the list has at least one entry. getCount, getRes(int) and
 * getList all read that same live list, and dispose empties it until the next rebuild.
 */
package com.miribex.libphotolab.pip;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class PIPManager implements ResourceManager {
	private static PIPManager self;
    /**
     * Creates one instance lazily; later calls return it, whatever context they pass.
     */
    public static PIPManager getInstance(Context context) {
		if (self == null) {
			self = new PIPManager(context);
		}
		return self;
	}

    private List<PIPRes> list = new ArrayList<PIPRes>();




    private onResListListener mlistener;
    private PIPManager(Context context) {
        initManager();
    }

    /**
     * Setting a listener rebuilds the list at once, so the new listener fills it immediately.
     */
    public void setOnResListListener(onResListListener l) {
        mlistener = l;
        initManager();
    }

    public void setResList() {
        initManager();
    }

    public interface onResListListener {
        public void setResList(List<PIPRes> list);
    }

    /**
     * The listener gets this same list object, just cleared, and must add its entries into it.
     */
    private void initManager() {
        list.clear();
        if (mlistener != null) {
            mlistener.setResList(list);
            if (list == null || list.size() == 0) {
                setDefaultPIPRes();
            }
        } else {
            setDefaultPIPRes();
        }
    }

    /**
     * The four offsets come in left, top, right, bottom order.
     */
    private PIPRes initRes(String name, String iconpath, String overlay, String mask,float l,float t,float r,float b) {
        PIPRes res = new PIPRes();
        res.setName(name);
        res.setIconPath(iconpath);
        res.setOverlayPath(overlay);
        res.setMaskPath(mask);
        res.setL_Offset(l);
        res.setR_Offset(r);
        res.setT_Offset(t);
        res.setB_Offset(b);
        return res;
    }

    private void setDefaultPIPRes() {
        list.add(initRes("shape1","pip/pipicon_1.png","labimg/pip/pip_overlay1.png","labimg/pip/pip_mask1.png",75f,137f,358f,397f));
    }



    public void dispose() {
        list.clear();
    }

	public WBRes getRes(String name) {
		return null;
	}
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public WBRes getRes(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to getCount()-1.
        return list.get(index);
    }

    public boolean isRes(String name) {
        return false;
    }
    /**
     * Returns the live list, so a later rebuild or dispose changes what the caller holds.
     */
    public List<PIPRes> getList(){
        return list;
    }
}
