/*
 * Holds the $t text of an updated object as a plain string.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Updated {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
