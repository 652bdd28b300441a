package com.jaltara.aunretailer.interfaces;

import com.jaltara.aunretailer.Models.CinModel;

public interface CinClickInterface {
    /**
     * Hands the tapped CIN row's model to the listener.
     */
    void onCinClick(CinModel cinModel);
}
