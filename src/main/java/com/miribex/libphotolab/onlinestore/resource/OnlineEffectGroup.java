package com.miribex.libphotolab.onlinestore.resource;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of effects, one tab of the hub, known by its name. Its effect type says which editor
 * its effects open: 0 picture-in-picture, 1 blend.
 */
public class OnlineEffectGroup {
    private Context context;
    private String groupName;
    private String typeName;
    private int effectType;
    private final List<OnlineEffectItem> items = new ArrayList<OnlineEffectItem>();

    public void setContext(Context context) {
        this.context = context;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public List<OnlineEffectItem> getItems() {
        return items;
    }

    public void addItem(OnlineEffectItem item) {
        items.add(item);
    }
}
