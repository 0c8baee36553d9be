/*
 * Holds a row's name cell text, WallpaperData's first constructor argument.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Gsx$name {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
