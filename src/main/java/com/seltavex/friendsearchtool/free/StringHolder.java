/*
 * Wraps one String given at construction; getValue returns it and there is no setter.
 */
package com.seltavex.friendsearchtool.free;

public class StringHolder {

  private String value;

  public StringHolder(final String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }

}
