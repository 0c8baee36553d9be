/*
 * Pairs an author's email and name objects, each a $t text wrapper that Gson fills from the feed's
 * author array.
 */
package com.prilabex.ioscaller.contactios.wallpaper.network.json;

public class AuthorElement {

  private Email email;

  private Name name;

  public void setEmail(Email email) {
    this.email = email;
  }

  public Email getEmail() {
    return email;
  }

  public void setName(Name name) {
    this.name = name;
  }

  public Name getName() {
    return name;
  }
}
