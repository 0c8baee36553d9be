/*
 * List item with a stable long ID, plus partial-rebind payload kinds.
 */
package com.prilabex.ioscaller.contactios.ui.recyclerViewCommon;

public interface ContentItemBase {

  enum Payload {
    EditMode,
    ConfirmDelete
  }

  long get_ID();


}
