package com.zaltetia.qqsend.entity;

import java.io.Serializable;

/**
 * Message sent through LocalBrocastReciverUtils under the extra "message": the action to take and
 * the activity class it concerns.
 */
public class BroadcastMessageBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String action;
	public Class<?> cClass;
}
