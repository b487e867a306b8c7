package com.example.kotlinelearn.roomdatabase

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One saved kundali. Every birth detail is kept as text; id 0 lets Room assign the next id on
 * insert.
 */
@Entity
data class ModelDb(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val name: String,
    val address: String,
    val day: String,
    val month: String,
    val year: String,
    val hour: String,
    val minute: String,
    val seconds: String,
    val lat: String,
    val lng: String,
    val time: String
)
