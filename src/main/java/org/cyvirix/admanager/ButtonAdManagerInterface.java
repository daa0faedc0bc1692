/*
 * Contract for entry-button ad managers: load, signal readiness through a listener or
 * getIsSuccess, then bind into views the caller supplies. Managers can be linked into a chain
 * through the next-manager accessors.
 */
package org.cyvirix.admanager;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract interface ButtonAdManagerInterface {
	public abstract void loadAd();
	public abstract void dispose();
	public abstract void onClick(String className);
	public abstract void showAd(Activity activity, ImageView imageview, View clickTag,TextView btnView);
	public abstract boolean getIsSuccess();

	public abstract void	setButtonAdLoadSuccessListener(ButtonAdLoadSuccessListener l);

	public abstract void	setNextButtonAdManager(ButtonAdManagerInterface m);

	public abstract ButtonAdManagerInterface	getNextButtonAdManager();

	public abstract String	getClassName();

	public abstract void	setIconStyle(IconStyle style);


	/**
	 * In BatmobiButtonAdManager, CIRCLE rounds the loaded icon and ORIGIN leaves it as loaded.
	 */
	public enum IconStyle {

		ORIGIN, CIRCLE;

		private IconStyle() {

		}
	}
}
