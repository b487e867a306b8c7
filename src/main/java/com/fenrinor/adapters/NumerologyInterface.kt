package com.fenrinor.adapters

/**
 * Receiver of the birth details pushed by NumerologyAdapter.getItemPosition.
 */
interface NumerologyInterface {
    fun update(
        name: String,
        day: String,
        month: String,
        year: String,
        hour: String,
        minute: String,
        myseconds: String,
        mylat: String,
        mylng: String,
        mytime: String
    )
}
