package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * Title text in $t, with its text type; Gson fills both from keys of the same name.
 */
public class Title {

  private String type;

  private String $t;
}
