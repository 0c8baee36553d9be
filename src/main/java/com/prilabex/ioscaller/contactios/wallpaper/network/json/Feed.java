package com.prilabex.ioscaller.contactios.wallpaper.network.json;

/**
 * Top-level feed object. Gson matches each field by exact, case-sensitive name, and a key absent
 * from the JSON leaves its field at its initial value: null, or an empty entry array.
 */
public class Feed {

  /**
   * The '$' in these field names is part of the JSON key that Gson must match, so the names cannot
   * be changed freely.
   */
  private OpenSearch$totalResults opensearch$totalresults;

  private String xmlns$opensearch;

  private Id id;

  private Title title;

  private OpenSearch$startIndex opensearch$startindex;

  private LinkElement[] link;

  private CategoryElement[] category;

  private String xmlns;

  private AuthorElement[] author;

  private String xmlns$gsx;

  /**
   * Each element becomes one wallpaper, in array order. A sheet with no rows has no entry key, and
   * the array stays empty.
   */
  private EntryElement[] entry = new EntryElement[0];

  private Updated updated;

  public void setCategory(CategoryElement[] category) {
    this.category = category;
  }

  public CategoryElement[] getCategory() {
    return category;
  }

  public void setXmlns(String xmlns) {
    this.xmlns = xmlns;
  }

  public String getXmlns() {
    return xmlns;
  }

  public void setLink(LinkElement[] link) {
    this.link = link;
  }

  public LinkElement[] getLink() {
    return link;
  }

  public void setAuthor(AuthorElement[] author) {
    this.author = author;
  }

  public AuthorElement[] getAuthor() {
    return author;
  }

  public void setXmlns$gsx(String xmlns$gsx) {
    this.xmlns$gsx = xmlns$gsx;
  }

  public String getXmlns$gsx() {
    return xmlns$gsx;
  }

  public void setEntry(EntryElement[] entry) {
    this.entry = entry;
  }

  public EntryElement[] getEntry() {
    return entry;
  }

  public void setUpdated(Updated updated) {
    this.updated = updated;
  }

  public Updated getUpdated() {
    return updated;
  }

  public void setOpensearch$totalresults(OpenSearch$totalResults opensearch$totalresults) {
    this.opensearch$totalresults = opensearch$totalresults;
  }

  public OpenSearch$totalResults getOpensearch$totalresults() {
    return opensearch$totalresults;
  }

  public void setXmlns$opensearch(String xmlns$opensearch) {
    this.xmlns$opensearch = xmlns$opensearch;
  }

  public String getXmlns$opensearch() {
    return xmlns$opensearch;
  }

  public void setId(Id id) {
    this.id = id;
  }

  public Id getId() {
    return id;
  }

  public void setTitle(Title title) {
    this.title = title;
  }

  public Title getTitle() {
    return title;
  }

  public void setOpensearch$startindex(OpenSearch$startIndex opensearch$startindex) {
    this.opensearch$startindex = opensearch$startindex;
  }

  public OpenSearch$startIndex getOpensearch$startindex() {
    return opensearch$startindex;
  }
}
