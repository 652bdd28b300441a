/*
 * Declares a click callback that carries an item string and its position.
 */
package com.jaltara.aunretailer.Callbacks;

public interface ItemClick
{
    void onItemClick(String item, int positon);
}
