package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * A row's content text in $t, with its text type; Gson fills both from keys of the same name.
 */
public class Content {

  private String type;

  private String $t;
}
