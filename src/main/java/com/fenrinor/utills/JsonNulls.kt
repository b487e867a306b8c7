package com.fenrinor.utills

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls
import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Reads a JSON null in a text or list field as "" or an empty list, so the non-null models can be
 * filled; number and boolean fields already read a null as 0 or false. Text is read as sent.
 */
fun ObjectMapper.nullsAsEmpty(): ObjectMapper = apply {
    listOf(String::class.java, List::class.java).forEach {
        // Applies to every String and List property this mapper reads, in every model, not one
        // class.
        configOverride(it).setSetterInfo(JsonSetter.Value.forValueNulls(Nulls.AS_EMPTY))
    }
}
