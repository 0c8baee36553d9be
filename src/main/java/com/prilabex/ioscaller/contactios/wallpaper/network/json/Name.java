/*
 * Holds an author's name text, read from the JSON key $t.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Name {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
