/*
 * Unchecked exception that carries only a detail message, so callers need not declare it.
 */
package com.mellazo.oldtree.common.utils;

public class WLException extends RuntimeException{
    public WLException(String detailMessage) {
        super(detailMessage);
    }
}
