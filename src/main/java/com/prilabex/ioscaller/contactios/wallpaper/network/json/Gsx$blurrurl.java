/*
 * Holds a row's blurrurl cell text, WallpaperData's third constructor argument.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class Gsx$blurrurl {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
