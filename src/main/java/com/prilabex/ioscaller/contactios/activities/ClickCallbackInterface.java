/*
 * Callback for a click on a view at a list position.
 */
package com.prilabex.ioscaller.contactios.activities;

import android.view.View;

interface ClickCallbackInterface
{
    void onClick(View v, int position);
}
