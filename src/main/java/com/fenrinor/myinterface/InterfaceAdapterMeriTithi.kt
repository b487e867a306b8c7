/*
 * Declares a single no-argument callback, calling, for implementers to handle.
 */
package com.fenrinor.myinterface

interface InterfaceAdapterMeriTithi {

    fun calling()
}
