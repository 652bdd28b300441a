/*
 * Declares a one-method callback that hands over a single ComplainModel.
 */
package com.jaltara.aunretailer.Callbacks;

import com.jaltara.aunretailer.Models.ComplainModel;

public interface ComplainListener
{
    void onComplain(ComplainModel complain);
}
