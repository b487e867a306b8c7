/*
 * Holds one day's date, time and coordinate values, all kept as strings.
 */
package com.fenrinor

data class ModelMonth(
    val day : String,
    val dayname : String,
    val monthNum: String,
    val year: String,
    val hour: String,
    val minute: String,
    val lat: String,
    val lng: String,

)
