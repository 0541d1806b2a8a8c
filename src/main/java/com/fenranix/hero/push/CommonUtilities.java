package com.fenranix.hero.push;

/**
 * Sender id and the extra keys that GCMIntentService reads from incoming push intents.
 */
public class  CommonUtilities {
	// Google project number used as the GCM sender id
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Keys of the extras carried by a push message
	 */
	static final String EXTRA_TITLE = "title";
	static final String EXTRA_MESSAGE = "message";
	static final String EXTRA_When = "when";
	static final String EXTRA_ID = "ID";
	static final String EXTRA_TYPE = "type";
}
