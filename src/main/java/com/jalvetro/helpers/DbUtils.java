package com.jalvetro.helpers;

import java.util.Date;

/**
 * Database time: whole seconds since the epoch, as the content tables store them.
 */
public class DbUtils {

	public static long dbTime(Date date) {
		return date.getTime() / 1000;
	}
}
