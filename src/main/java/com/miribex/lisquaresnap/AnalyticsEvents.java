/*
 * Reports user actions to the Umeng analytics service through MobclickAgent, using two patterns.
 * The single-click trackers wrap the caller's value in a one-entry map whose key is the event id
 * itself, then send it with onEventValue and a numeric value of 1. The path recorders append an
 * effect name plus "-" to a static string and send the whole string as one event only when
 * finished is true, then reset it. The path strings are static, so every caller in the process
 * adds to the same string until a call passes finished as true.
 */
package com.miribex.lisquaresnap;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvents {

	
    
	/**
	 * The event id doubles as the map key, so the value is reported as that event's single
	 * attribute; for example, a value of "collage" is sent as {"home_item_click": "collage"} under
	 * event "home_item_click".
	 */
	public static void trackHomeItemClick(Context context, String value){
		String key = "home_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	/**
	 * Accumulates effect names across calls until a finishing call; for example,
	 * recordSquarePath(ctx, "blur", false) then recordSquarePath(ctx, "frame", true) sends
	 * "blur-frame-" as event SquarePath.
	 */
	private static String squarePath="";
	public static void recordSquarePath(Context context, String effectName,boolean finished){
		squarePath += effectName + "-";
		if(finished){
			//埋点寄存器
			MobclickAgent.onEvent(context, "SquarePath", squarePath);
			// Resetting after the send makes the next sequence start empty; without it, each later
			// event would also carry the names from earlier sequences.
			squarePath="";
		}
	}
	
	public static void trackExitShareItemClick(Context context, String value){
		String key = "exit_share_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	/**
	 * Same accumulate-then-send pattern as the square path, kept in a separate string so snap
	 * names never mix into the square sequence.
	 */
	private static String snapPath="";
	public static void recordSnapPath(Context context, String effectName,boolean finished){
		snapPath += effectName + "-";
		if(finished){
			//埋点寄存器
			MobclickAgent.onEvent(context, "SnapPath", snapPath);
			snapPath="";
		}
	}
	
	public static void trackSquareBottomItemClick(Context context, String value){
		String key = "square_bottom_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	/**
	 * Separate accumulator for the collage flow; it is only cleared by a call to recordCollagePath
	 * with finished set to true.
	 */
	private static String collagePath="";
	public static void recordCollagePath(Context context, String effectName,boolean finished){
		collagePath += effectName + "-";
		if(finished){
			//埋点寄存器
			MobclickAgent.onEvent(context, "CollagePath", collagePath);
			collagePath="";
		}
	}
	
	public static void trackSnapBottomItemClick(Context context, String value){
		String key = "snap_bottom_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	
	
	/**
	 * Separate accumulator for the free collage flow; names sent without a finishing call stay in
	 * memory for the rest of the process.
	 */
	private static String freeCollagePath="";
	public static void recordFreeCollagePath(Context context, String effectName,boolean finished){
		freeCollagePath += effectName + "-";
		if(finished){
			//埋点寄存器
			MobclickAgent.onEvent(context, "FreeCollagePath", freeCollagePath);
			freeCollagePath="";
		}
	}
	
	public static void trackCollageBottomItemClick(Context context, String value){
		String key = "collage_bottom_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	/**
	 * Separate accumulator for the video flow, sent as event VideoPath with the trailing "-"
	 * included.
	 */
	private static String videoPath="";
	public static void recordVideoPath(Context context, String effectName,boolean finished){
		videoPath += effectName + "-";
		if(finished){
			//埋点寄存器
			MobclickAgent.onEvent(context, "VideoPath", videoPath);
			videoPath="";
		}
	}
	
	public static void trackFreeCollageBottomItemClick(Context context, String value){
		String key = "free_collage_bottom_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackVideoBottomItemClick(Context context, String value){
		String key = "video_bottom_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackCameraItemClick(Context context, String value){
		String key = "camera_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackCameraToolsItemClick(Context context, String value){
		String key = "camera_tools_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	
	public static void trackCameraStickersItemClick(Context context, String value){
		String key = "camera_stickers_item_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	
	public static void trackOnCreateRatio(Context context, String value){
		// The event id sent is the literal "oncreat_ratio" as written, and it is also the
		// attribute key in the map.
		String key = "oncreat_ratio";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackAdClick(Context context, String value){
		String key = "ad_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackHomeShow(Context context, String value){
		String key = "home_show";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
	public static void trackExitAdClick(Context context, String value){
		String key = "exit_ad_click";
		Map<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		//埋点寄存器
		MobclickAgent.onEventValue(context, key, map, 1);		
	}
	
}
