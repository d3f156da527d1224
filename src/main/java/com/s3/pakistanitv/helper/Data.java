/*
 * Static slot holding one MainActivity reference for the whole process.
 */
package com.s3.pakistanitv.helper;

import com.renrolix.tv.entertainment.live.MainActivity;

public class Data {
	public static MainActivity act;
}
