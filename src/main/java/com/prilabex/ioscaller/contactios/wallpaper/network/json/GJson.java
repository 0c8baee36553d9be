package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * Root of the feed JSON; Gson fills feed from the top-level key of the same name.
 */
public class GJson {

  private Feed feed;

  public Feed getFeed() {
    return feed;
  }
}
