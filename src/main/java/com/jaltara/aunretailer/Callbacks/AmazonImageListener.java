/*
 * Declares a one-method callback that delivers a link string once it is received.
 */
package com.jaltara.aunretailer.Callbacks;

public interface AmazonImageListener {
    public void onImageLinkReceived(String link);
}
