/*
 * Extends the framework HTTP error codes with DATA_IS_EMPTY, 10002.
 */
package com.mellazo.oldtree.common.utils;

import com.framework.http.HttpErrorCode;

public class ErrorCode extends HttpErrorCode {
	public static final int DATA_IS_EMPTY = 10002;
	
}
