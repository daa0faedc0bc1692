/*
 * Callback a button ad manager invokes once its ad is ready.
 */
package org.cyvirix.admanager;

public interface ButtonAdLoadSuccessListener {
	public void onSuccess();
}
