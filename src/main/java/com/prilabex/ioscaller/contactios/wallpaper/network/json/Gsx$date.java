/*
 * Holds a row's date cell text, kept as an unparsed string.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Gsx$date {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
