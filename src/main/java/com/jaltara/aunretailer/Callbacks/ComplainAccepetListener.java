/*
 * Declares a callback that passes a ComplainModel together with a boolean response flag.
 */
package com.jaltara.aunretailer.Callbacks;

import com.jaltara.aunretailer.Models.ComplainModel;

public interface ComplainAccepetListener
{
    void onSolution(ComplainModel complain, boolean mIsResponse);
}
