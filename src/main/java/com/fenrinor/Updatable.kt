/*
 * Declares a single-method callback that takes one string argument.
 */
package com.fenrinor

interface Updatable {
    fun update(ab:String)
}
