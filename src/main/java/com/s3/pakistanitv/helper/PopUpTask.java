/*
 * Holds two shared statics: a mode value of 0 and the key name Share_url.
 */
package com.s3.pakistanitv.helper;

public class PopUpTask {
	public static int PRIVATE_MODE = 0;
	public static String Share_url = "Share_url";
}
