/*
 * Holds a row's thumb cell text, passed on as the thumbnail URL.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Gsx$thumb {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
