/*
 * Pairs a stream url with its ResolutionNote; both public fields start null.
 */
package com.s3.pakistanitv.Youtubeparsing;

public class FmtStreamMap {
	public String url;
	public ResolutionNote resolution;
}
