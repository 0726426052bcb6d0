/*
 * Declares an empty utility class with no fields or methods.
 */
package com.mellazo.oldtree.common.utils;

public class AdRequestUtil {
}
