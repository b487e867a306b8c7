/*
 * Holds title, description and image path strings; equality uses all three.
 */
package com.fenrinor.models

data class ModelHomeFragItems(val TITLE: String, val DESCRIPTION:String, val IMAGE_PATH:String)
