/*
 * Declares a one-method callback that passes a boolean response on an alert click.
 */
package com.jaltara.aunretailer.Callbacks;

public interface AlertClickListener
{
    void onAlertClick(boolean response);
}
