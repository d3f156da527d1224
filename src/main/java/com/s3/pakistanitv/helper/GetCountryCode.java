/*
 * Country code of the default locale, read once when the class loads.
 */
package com.s3.pakistanitv.helper;

import java.util.Locale;

public class GetCountryCode {
	public static String CountryCode = Locale.getDefault().getCountry();
}
