package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * One link of the feed or of a row; Gson fills rel, type and href from keys of the same name.
 */
public class LinkElement {

  private String rel;

  private String type;

  private String href;
}
