/*
 * Holds one row of the sheet feed as Gson fills it. Gson matches each field to the JSON key with
 * the same exact name, so gsx$url reads the key "gsx$url". Renaming a field breaks its mapping,
 * and a missing key leaves the field null. GetWallpaperData builds a WallpaperData from each
 * entry's five gsx$ fields, calling get$t on each.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class EntryElement {

  /**
   * Each gsx$ field holds one sheet column's cell, and its text sits in the nested $t value.
   */
  private Gsx$url gsx$url;

  /**
   * category and link are JSON arrays, so they map to Java arrays.
   */
  private CategoryElement[] category;

  private LinkElement[] link;

  private Gsx$date gsx$date;

  private Updated updated;

  private Gsx$name gsx$name;

  private Gsx$thumb gsx$thumb;

  private Id id;

  private Gsx$blurrurl gsx$blurrurl;

  private Title title;

  private Content content;

  public void setGsx$url(Gsx$url gsx$url) {
    this.gsx$url = gsx$url;
  }

  public Gsx$url getGsx$url() {
    return gsx$url;
  }

  public void setCategory(CategoryElement[] category) {
    this.category = category;
  }

  public CategoryElement[] getCategory() {
    return category;
  }

  public void setLink(LinkElement[] link) {
    this.link = link;
  }

  public LinkElement[] getLink() {
    return link;
  }

  public void setGsx$date(Gsx$date gsx$date) {
    this.gsx$date = gsx$date;
  }

  public Gsx$date getGsx$date() {
    return gsx$date;
  }

  public void setUpdated(Updated updated) {
    this.updated = updated;
  }

  public Updated getUpdated() {
    return updated;
  }

  public void setGsx$name(Gsx$name gsx$name) {
    this.gsx$name = gsx$name;
  }

  public Gsx$name getGsx$name() {
    return gsx$name;
  }

  public void setGsx$thumb(Gsx$thumb gsx$thumb) {
    this.gsx$thumb = gsx$thumb;
  }

  public Gsx$thumb getGsx$thumb() {
    return gsx$thumb;
  }

  public void setId(Id id) {
    this.id = id;
  }

  public Id getId() {
    return id;
  }

  public void setGsx$blurrurl(Gsx$blurrurl gsx$blurrurl) {
    this.gsx$blurrurl = gsx$blurrurl;
  }

  public Gsx$blurrurl getGsx$blurrurl() {
    return gsx$blurrurl;
  }

  public void setTitle(Title title) {
    this.title = title;
  }

  public Title getTitle() {
    return title;
  }

  public void setContent(Content content) {
    this.content = content;
  }

  public Content getContent() {
    return content;
  }
}
