/*
 * Hides the panel's shared progressDialog, and does nothing if ShowProgressCallback has not
 * created one yet.
 */
package com.fenranix.lib.provision.views;

/**
 * 隱藏進度視窗 
 */
class HideProgressTask implements Runnable {
	final ProvisionPanel panel;

	HideProgressTask(ProvisionPanel provisionPanel) {
		this.panel = provisionPanel;
	}

	public void run() {
		if(panel.progressDialog!=null){
			panel.progressDialog.hide();
		}
	}
}
