/*
 * Callback through which a caller receives a list of fetched address models.
 */
package com.jaltara.aunretailer.cultdistributor;

import com.jaltara.aunretailer.cultdistributor.model.AddressModel;

import java.util.ArrayList;

public interface AddressesFetchedListener {
    public void setAddressesList(ArrayList<AddressModel> array);
}
