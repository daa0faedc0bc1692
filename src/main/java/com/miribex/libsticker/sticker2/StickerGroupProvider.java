/*
 * Builds, once per process, the ordered list of sticker group tabs: eight bundled groups with
 * asset icons, plus online groups read from a JSON config kept in preferences. The constructor
 * does all the work. It compares the current config with the copy saved on the previous
 * construction, counts how many online groups are new, and writes those counts to preferences. It
 * then saves the current config as the next run's old copy. getCount and getRes expose the list
 * through ResourceManager.
 */
package com.miribex.libsticker.sticker2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.util.PreferencesUtil;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.ResourceManager;
import org.json.JSONArray;
import org.json.JSONObject;

public class StickerGroupProvider implements ResourceManager {
    /**
     * Created lazily by getInstance, so the Context given on the first call is the one every group
     * keeps and later arguments are ignored.
     */
    private static StickerGroupProvider instance;
    private List<StickerGroup> groups;
    private Context context;

    public static StickerGroupProvider getInstance(Context context) {
        if (instance == null) {
            instance = new StickerGroupProvider(context);
        }

        return instance;
    }

    private StickerGroupProvider(Context context) {
        this.context = context;
        groups = new ArrayList<StickerGroup>();

        // The order of these first four matters, because online groups are inserted at index 4,
        // right after symbol and before face.
        groups.add(createLocalGroup("emoji", "sticker/group/emoji_one.png", "sticker/group/emoji_one_select.png"));
        groups.add(createLocalGroup("heart", "sticker/group/emoji_two.png", "sticker/group/emoji_two_select.png"));
        groups.add(createLocalGroup("gesture", "sticker/group/emoji_three.png", "sticker/group/emoji_three_select.png"));
        groups.add(createLocalGroup("symbol", "sticker/group/emoji_four.png", "sticker/group/emoji_four_select.png"));
        groups.add(createLocalGroup("face", "sticker/group/emoji_five.png", "sticker/group/emoji_five_select.png"));
        groups.add(createLocalGroup("animal", "sticker/group/emoji_six.png", "sticker/group/emoji_six_select.png"));
        groups.add(createLocalGroup("popular", "sticker/group/popular.png", "sticker/group/popular.png"));
        groups.add(createLocalGroup("tag", "sticker/group/tag_one.png", "sticker/group/tag_one.png"));


        // This is the config from the previous construction. If it is missing or does not parse,
        // oldstickers_data stays null and every online group counts as newly seen.
        String stickerconfigold = PreferencesUtil.get(context, "config", "stickerconfigold");
        JSONArray oldstickers_data = null;
        if (stickerconfigold != null) {
            try {
                JSONObject root = new JSONObject(stickerconfigold);
                oldstickers_data = root.getJSONArray("stickers_data");

            } catch (Exception e) {
            }
        }

        String stickerconfig = PreferencesUtil.get(context, "config", "stickerconfig");
        int newgroup = 0;
        int newviewcount = 0;
        if (stickerconfig != null) {
            try {
                JSONObject root = new JSONObject(stickerconfig);
                // status and server_time are not used further, but getInt throws when either key
                // is absent, which skips every online group.
                int status = root.getInt("status");
                int server_time = root.getInt("server_time");
                JSONArray stickers_data = root.getJSONArray("stickers_data");
                for (int i = 0; i < stickers_data.length(); i++) {
                    JSONObject sitem = stickers_data.getJSONObject(i);
                    String icon = sitem.getString("icon");
                    String name = sitem.getString("name");
                    String image = sitem.getString("image");
                    String stickers = sitem.getString("stickers");
                    int position = sitem.getInt("position");
                    int stickernumber = sitem.getInt("sticker_number");
                    // A group with zero stickers gets no tab and is not counted.
                    if (stickernumber == 0) {
                        continue;
                    }
                    if (oldstickers_data != null) {
                        String pname = null;
                        // After this loop pname holds the matching name if one was found.
                        // Otherwise it holds the last old entry's name, or null if the old array
                        // is empty, so the check below is true only on a real match.
                        for (int j = 0; j < oldstickers_data.length(); j++) {
                            JSONObject poldstickers_data = oldstickers_data.getJSONObject(j);
                            pname = poldstickers_data.getString("name");
                            if (name.equals(pname)) {
                                break;
                            }
                        }

                        if (name.equals(pname)) {
                            newgroup += 1;
                            // Each insert at index 4 pushes earlier online groups right, so they
                            // end up in reverse config order: config A then B gives symbol, B, A,
                            // face. newgroup counts every online group added, while newviewcount
                            // counts only those absent from the old config.
                            groups.add(4, createOnlineGroup(name, icon, icon));
                        } else {
                            newgroup += 1;
                            newviewcount += 1;
                            groups.add(4, createOnlineGroup(name, icon, icon));
                        }
                    } else {
                        newgroup += 1;
                        newviewcount += 1;
                        groups.add(4, createOnlineGroup(name, icon, icon));
                    }
                }
            } catch (Exception e) {
            }
        }


        PreferencesUtil.remove(context, "config", "newGroupCount");
        PreferencesUtil.save(context, "config", "newGroupCount", "" + newgroup);
        PreferencesUtil.remove(context, "config", "newImageViewCount");
        PreferencesUtil.save(context, "config", "newImageViewCount", "" + newviewcount);
        // Storing the current config as the old copy means the next construction counts only
        // groups added after this one.
        PreferencesUtil.remove(context, "config", "stickerconfigold");
        PreferencesUtil.save(context, "config", "stickerconfigold", stickerconfig);
    }

    /**
     * An out-of-range position throws from List.get. null comes back only for an empty list, which
     * the constructor's eight local groups rule out.
     */
    public StickerGroup getGroup(int position) {
        if (groups != null && groups.size() > 0) {
            return groups.get(position);
        }
        return null;
    }

    protected StickerGroup createLocalGroup(String name, String iconName, String selectName) {
        StickerGroup group = new StickerGroup();
        group.setContext(context);
        group.setName(name);
        group.setIconFileName(iconName);
        group.setIconType(WBRes.LocationType.ASSERT);
        group.setSelectedIconFileName(selectName);

        return group;
    }

    /**
     * Identical to createLocalGroup except the icon type is ONLINE; the constructor passes the
     * config's icon as both the normal and the selected icon.
     */
    protected StickerGroup createOnlineGroup(String name, String iconName, String selectName) {
        StickerGroup group = new StickerGroup();
        group.setContext(context);
        group.setName(name);
        group.setIconFileName(iconName);
        group.setIconType(WBRes.LocationType.ONLINE);
        group.setSelectedIconFileName(selectName);

        return group;
    }

    @Override
    public int getCount() {
        return groups != null ? groups.size() : 0;
    }

    @Override
    public WBRes getRes(int position) {
        return getGroup(position);
    }
}
