/*
 * Completion callback; OnComplete gets is_next and does nothing unless overridden.
 */
package com.s3.pakistanitv.helper;

public interface ServiceData {
	default void OnComplete(boolean is_next) {
	}
}
