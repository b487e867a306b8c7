/*
 * Single callback that carries a selected date, time, coordinates and timezone, all as strings.
 */
package com.fenrinor.fragments

interface FragmentCallback {
    fun onDaySelected(day: String,month: String, year: String, hour: String, minute: String, seconds: String,lat: String, lng: String,timezone:String)
}
