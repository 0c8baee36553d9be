package com.prilabex.ioscaller.contactios.wallpaper.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily built singleton holding the one Retrofit client for the sheets feed.
 */
public class RestAdapter {
  public static final String BASE_URL = "https://spreadsheets.google.com/";

  private static RestAdapter restAdapter;

  private GetJsonInterface jsonInterface;

  /**
   * Synchronized so that concurrent first calls still build only one instance.
   */
  public static synchronized RestAdapter get() {
    if (restAdapter == null) restAdapter = new RestAdapter();
    return restAdapter;
  }

  private RestAdapter() {
    // The Gson converter maps the feed JSON onto the json model classes by field name.
    // The wallpaper.base.url system property points it at a local stand-in of the sheets server.
    jsonInterface = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create())
        .baseUrl(System.getProperty("wallpaper.base.url", BASE_URL))
        .build()
        .create(GetJsonInterface.class);
  }

  public GetJsonInterface getJsonInterface() {
    return jsonInterface;
  }
}
