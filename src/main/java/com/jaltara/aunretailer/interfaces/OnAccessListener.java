package com.jaltara.aunretailer.interfaces;

import com.jaltara.aunretailer.Models.AccessModel;

public interface OnAccessListener {
    /**
     * Hands the row whose access checkbox was tapped to the listener.
     */
    void onAccess(AccessModel accessModel);
}
