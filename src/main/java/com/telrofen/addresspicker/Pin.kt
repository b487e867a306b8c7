/*
 * Couples a mutable coordinate with a nullable title, marked Serializable.
 */
package com.telrofen.addresspicker

import java.io.Serializable

class Pin(var latLng: MyLatLng, var title: String?) : Serializable
