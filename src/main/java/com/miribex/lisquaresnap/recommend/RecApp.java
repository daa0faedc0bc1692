/*
 * Holds one recommendation entry and turns a server or cache JSON object into a list of entries.
 * parseList reads the "data" array and copies each non-null key into a new RecApp through its
 * setters, leaving absent keys as null. The list is built fully before it is returned, so any
 * exception inside yields null rather than a partial list. RecButtonManager calls parseList on
 * cached and freshly fetched config, and RecAdCarousel reads the name, package, type, link and
 * idFlag of each entry.
 */
package com.miribex.lisquaresnap.recommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecApp {

	private String appName=null;			//推荐应用程序名称

	private String packageName=null;			//推荐应用程序包名

	private String startActivity=null;
	
	private String iconSquarePath=null;			//推荐应用程序的方形图标
	
	private String iconRoundPath=null;
	
	private String iconOtherPath=null;
	
	private String reserved=null;
	
	/**
	 * Recorded in preferences by RecAdCarousel when the button for this entry is clicked.
	 */
	private String idFlag=null;
	
	private String recLink=null;			//推荐 href link
	/**
	 * RecAdCarousel switches on this exact text; any other value shows the icon with no click
	 * action.
	 */
	private String type=null;				//类型type 0：app rec  1：href rec  2：offerwall rec
	
	private String imagePath=null;
	
	private String appText=null;
	
	private String okBtnText=null;
	
	private String cancelBtnText=null;
	
	private String beRecOrder=null;
	
	private String backup1=null;
	
	private String backup2=null;
	
	private String backup3=null;
	
	private String backup4=null;
	
	
	/**
	 * Returns null when "data" is missing, when the array is empty, or when any element fails; for
	 * example, an array of three elements whose second is not an object throws at getJSONObject
	 * and the method returns null.
	 */
	public static List<RecApp> parseList(JSONObject jobj){
		List<RecApp> listRecApp=null;
		try {
			JSONArray jsonArray = jobj.getJSONArray("data");
			// getJSONArray throws instead of returning null, so a missing key reaches the catch;
			// an empty array gives null, not an empty list.
			if(jsonArray!=null && jsonArray.length()>0){
				List<RecApp> apps = new ArrayList<RecApp>();
				for(int i=0; i<jsonArray.length(); i++){
					JSONObject jdata = jsonArray.getJSONObject(i);
					RecApp recApp = new RecApp();
					
					
					
					// isNull is true both for a missing key and for an explicit JSON null, so
					// either case leaves the field at its null default; on Android, getString also
					// turns a number such as 1 into the text "1".
					if(!jdata.isNull("beRecAppName")){
						recApp.setAppName(jdata.getString("beRecAppName"));
					}
					if(!jdata.isNull("beRecAppPackageName")){
						recApp.setPackageName(jdata.getString("beRecAppPackageName"));
					}
					if(!jdata.isNull("beRecAppStartActivity")){
						recApp.setStartActivity(jdata.getString("beRecAppStartActivity"));
					}
					if(!jdata.isNull("iconSquarePath")){
						recApp.setIconSquarePath(jdata.getString("iconSquarePath"));
					}
					if(!jdata.isNull("iconRoundPath")){
						recApp.setIconRoundPath(jdata.getString("iconRoundPath"));
					}
					if(!jdata.isNull("iconOtherPath")){
						recApp.setIconOtherPath(jdata.getString("iconOtherPath"));
					}
					if(!jdata.isNull("imagePath")){
						recApp.setImagePath(jdata.getString("imagePath"));
					}
					if(!jdata.isNull("appText")){
						recApp.setAppText(jdata.getString("appText"));
					}
					if(!jdata.isNull("okBtnText")){
						recApp.setOkBtnText(jdata.getString("okBtnText"));
					}
					if(!jdata.isNull("cancelBtnText")){
						recApp.setCancelBtnText(jdata.getString("cancelBtnText"));
					}
					if(!jdata.isNull("idFlag")){
						recApp.setIdFlag(jdata.getString("idFlag"));
					}
					if(!jdata.isNull("beRecOrder")){
						recApp.setBeRecOrder(jdata.getString("beRecOrder"));
					}
					if(!jdata.isNull("backup1")){
						recApp.setBackup1(jdata.getString("backup1"));
					}
					if(!jdata.isNull("backup2")){
						recApp.setBackup2(jdata.getString("backup2"));
					}
					if(!jdata.isNull("backup3")){
						recApp.setBackup3(jdata.getString("backup3"));
					}
					if(!jdata.isNull("backup4")){
						recApp.setBackup4(jdata.getString("backup4"));
					}
					if(!jdata.isNull("type")){
						recApp.setType(jdata.getString("type"));
					}
					// The JSON key is "rec_link" with an underscore, unlike the other keys, and it
					// fills the recLink field.
					if(!jdata.isNull("rec_link")){
						recApp.setRecLink(jdata.getString("rec_link"));
					}
					
					apps.add(recApp);
					
				}
				// The list is only published after every element parsed, which is why a failure
				// midway produces null.
				listRecApp = apps;
			}
		} catch (Exception e) {
			
		}
		// Callers must check for null as well as for size, since the empty and failure cases both
		// come back as null.
		return listRecApp;
	}


	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIdFlag() {
		return idFlag;
	}

	public void setStartActivity(String startActivity) {
		this.startActivity = startActivity;
	}

	public String getIconSquarePath() {
		return iconSquarePath;
	}

	public void setAppText(String appText) {
		this.appText = appText;
	}

	public String getType() {
		return type;
	}

	public void setOkBtnText(String okBtnText) {
		this.okBtnText = okBtnText;
	}

	public String getRecLink() {
		return recLink;
	}

	public void setCancelBtnText(String cancelBtnText) {
		this.cancelBtnText = cancelBtnText;
	}

	public void setIdFlag(String idFlag) {
		this.idFlag = idFlag;
	}
	
	public void setIconSquarePath(String iconSquarePath) {
		this.iconSquarePath = iconSquarePath;
	}


	public void setIconRoundPath(String iconRoundPath) {
		this.iconRoundPath = iconRoundPath;
	}


	public void setIconOtherPath(String iconOtherPath) {
		this.iconOtherPath = iconOtherPath;
	}


	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	
	public void setBeRecOrder(String beRecOrder) {
		this.beRecOrder = beRecOrder;
	}


	public void setBackup1(String backup1) {
		this.backup1 = backup1;
	}


	public void setBackup2(String backup2) {
		this.backup2 = backup2;
	}


	public void setBackup3(String backup3) {
		this.backup3 = backup3;
	}


	public void setBackup4(String backup4) {
		this.backup4 = backup4;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	public void setRecLink(String recLink) {
		this.recLink = recLink;
	}


}
