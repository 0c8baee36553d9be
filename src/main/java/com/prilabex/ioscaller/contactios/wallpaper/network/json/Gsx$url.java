/*
 * Holds a row's url cell text, WallpaperData's second constructor argument.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Gsx$url {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
