// Stand-in for the address picker library's MyLatLng (com.telrofen.addresspicker): a point
// handed to the picker in an Intent, so Serializable.
package com.telrofen.addresspicker

import java.io.Serializable

class MyLatLng(var latitude: Double, var longitude: Double) : Serializable
