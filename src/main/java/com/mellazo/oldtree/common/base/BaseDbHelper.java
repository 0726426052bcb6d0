/*
 * Declares an empty class with no fields or methods.
 */
package com.mellazo.oldtree.common.base;

public class BaseDbHelper {
}
