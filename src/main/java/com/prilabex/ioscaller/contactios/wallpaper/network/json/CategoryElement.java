package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * One category of the feed or of a row; Gson fills scheme and term from keys of the same name.
 */
public class CategoryElement {

  private String scheme;

  private String term;
}
