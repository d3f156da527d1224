/*
 * Declares four enum constants in a fixed declaration order, with no fields or behavior.
 */
package com.s3.pakistanitv.Youtubeparsing;

public enum ResolutionNote {
	HD,
	MHD,
	LHD, 
	XLHD;
}
