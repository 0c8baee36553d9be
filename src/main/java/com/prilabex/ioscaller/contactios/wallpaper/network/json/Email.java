/*
 * Holds an author's email text, read from the JSON key $t.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Email {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
