/*
 * Shows saved kundali records as rows, each with a name and a line built from the date, time and
 * place, and lets the user delete or edit each one. The adapter passes each row's ModelDb to its
 * view holder's bind, which fills the text and attaches two click listeners. Delete asks for
 * confirmation in a Material dialog, then removes the record from Room by primary key on a
 * background thread. Edit copies the record's fields into shared preferences held in AppConstant
 * and starts EditProfileActivity, so the data travels through preferences rather than through the
 * Intent.
 */
package com.fenrinor.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.fenrinor.EditProfileActivity
import com.fenrinor.R
import com.fenrinor.myinterface.InterfaceAdapterMeriTithi
import com.fenrinor.utills.AppConstant

import kotlin.concurrent.thread

class AdapterMeriTithi(
    var context: Context,
    val list: ArrayList<ModelDb>,
    val interfaceAdapterMeriTithi: InterfaceAdapterMeriTithi
    ) : RecyclerView.Adapter<AdapterMeriTithi.KundaliViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KundaliViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Replaces the constructor's context with the parent's, so holders and their dialogs use
        // the context of the view being inflated.
        context = parent.context
        return KundaliViewHolder(inflater, parent, context, interfaceAdapterMeriTithi)
    }

    //================================================================
    override fun onBindViewHolder(holder: KundaliViewHolder, position: Int) {
        // RecyclerView only asks for positions below getItemCount, so the index stays within the
        // list.
        val kundali: ModelDb = list[position]
        holder.bind(kundali, position)
    }

    //================================================================
    override fun getItemCount(): Int {
        // Reads the list directly, so changes to it show only after the adapter is notified.
        return list.size
    }


    //================================================================
    class KundaliViewHolder(inflater: LayoutInflater, parent: ViewGroup, var context: Context, val interfaceAdapterMeriTithi: InterfaceAdapterMeriTithi) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.meritithi_items, parent, false)) {
        private var textViewName: TextView? = null
        private var textViewDate: TextView? = null
        private var ic_delete: ImageView? = null
        private var edit_ic: ImageView? = null
        /**
         * Assigned only in deleteKundali, so reading it before any delete throws
         * UninitializedPropertyAccessException.
         */
        lateinit var locaDb: AppDatabase


        /**
         * Each view is looked up once per holder and reused on every bind.
         */
        init {
            textViewName = itemView.findViewById(R.id.txt_title)
            textViewDate = itemView.findViewById(R.id.txt_date)
            ic_delete = itemView.findViewById(R.id.ic_delete)
            edit_ic = itemView.findViewById(R.id.edit_ic)
        }

        //================================================================
        @SuppressLint("SetTextI18n")
        fun bind(kundali: ModelDb, pos: Int) {
            textViewName?.text = kundali.name
            // With day "5", month "3", year "1990", hour "14", minute "7", seconds "0" and address
            // "Pune", this gives "5-3-1990, 14:7:0, Pune", with no zero-padding.
            textViewDate?.text = kundali.day + "-" + kundali.month + "-" + kundali.year + ", " + kundali.hour + ":" + kundali.minute +":" + kundali.seconds + ", " + kundali.address
            // The listener is set again on every bind, so a recycled holder acts on the current
            // kundali and not on an earlier one.
            ic_delete?.setOnClickListener {
                MaterialAlertDialogBuilder(context)
                    .setTitle("Delete ?")
                    .setMessage("Are you sure want to Delete this Kundali Tithi.")
                    .setNegativeButton("No,Cancel") { _, _ ->
                    }
                    .setPositiveButton("Yes,Delete") { _, _ ->
                        deleteKundali(kundali.id.toString())
                    }
                    .show()
            }

            edit_ic?.setOnClickListener {

                // apply writes to disk in the background, but readers of the same preferences see
                // the new values in memory at once, before the activity starts.
                AppConstant.sharedpreferences = context.getSharedPreferences(AppConstant.MyPREFERENCES, Context.MODE_PRIVATE)
                val editor = AppConstant.sharedpreferences.edit()
                editor.putString("kundaliID", kundali.id.toString())
                editor.putString("name", kundali.name)
                editor.putString("address", kundali.address)
                editor.putString("day",kundali.day)
                editor.putString("month",kundali.month)
                editor.putString("year",kundali.year)
                editor.putString("hour",kundali.hour)
                editor.putString("minute",kundali.minute)
                editor.putString("seconds",kundali.seconds)
                editor.putString("lat", kundali.lat)
                editor.putString("lng", kundali.lng)
                editor.putString("5.5", kundali.time)
                editor.apply()
                context.startActivity(Intent(context,EditProfileActivity::class.java))
            }
        }

        //================================================================
        // Only the primary key matters for the Room delete, so the other fields are left empty
        internal fun deleteKundali(delete_id: String) {
            // The !! throws NullPointerException if getAppDatabase returns null.
            locaDb = AppDatabase.getAppDatabase(context)!!
            // Runs on a worker thread because Room rejects database access on the main thread by
            // default.
            thread { locaDb.kundaliDao().delete(ModelDb(delete_id.toInt(),"","","","","","", "", "", "","",""))

            }
            // Runs right after the worker starts and does not wait for it to finish.
            Toast.makeText(context, "Deleted", Toast.LENGTH_SHORT).show()
        }
        //================================================================

    }


}
