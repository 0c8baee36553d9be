/*
 * Holds the feed's total result count as unparsed text.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class OpenSearch$totalResults {

  private String $t;

  public void set$t(String t) {
    $t = t;
  }

  public String get$t() {
    return $t;
  }
}
