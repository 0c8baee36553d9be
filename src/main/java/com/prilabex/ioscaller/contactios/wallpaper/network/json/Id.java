/*
 * Holds the $t text of an id object, which Gson fills by name.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Id {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
