package com.jaltara.aunretailer.interfaces;

import com.jaltara.aunretailer.Models.WarrantyModel;

public interface OnWarrantyListener {
    /**
     * Hands the tapped warranty row's model to the listener.
     */
    void click(WarrantyModel warrantyModel);
}
