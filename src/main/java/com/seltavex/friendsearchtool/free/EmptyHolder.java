/*
 * An empty final class with no fields or methods, closed to subclassing.
 */
package com.seltavex.friendsearchtool.free;

public final class EmptyHolder {

}
