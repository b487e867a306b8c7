/*
 * Data class holding one name string, compared and hashed by it.
 */
package com.fenrinor.models

data class DataDashaSub(val name:String)
