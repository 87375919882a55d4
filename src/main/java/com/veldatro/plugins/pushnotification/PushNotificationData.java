package com.veldatro.plugins.pushnotification;

import java.io.Serializable;

/**
 * The push data of a notification, saved for the developer when the notification is built and
 * marked clicked when it is opened.
 */
public class PushNotificationData implements Serializable {

	/**
	 * A fixed id keeps serialized files readable; changing it makes files already saved fail to
	 * load.
	 */
	private static final long serialVersionUID = 1L;

	public String pushData;
	public boolean isPushMsgClicked;
}
