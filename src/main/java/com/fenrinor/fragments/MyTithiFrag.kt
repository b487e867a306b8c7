/*
 * Shows the rows that kundaliDao().allUsers emits in a vertical list, and opens AddProfileActivity
 * from the add icon. The adapter is built in onCreateView over listData and attached in
 * onViewCreated. After that, the LiveData observer refills that same list and notifies the adapter
 * each time new rows arrive.
 */
package com.fenrinor.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.kotlinelearn.roomdatabase.AppDatabase
import com.example.kotlinelearn.roomdatabase.ModelDb
import com.fenrinor.AddProfileActivity
import com.fenrinor.R
import com.fenrinor.adapters.AdapterMeriTithi
import com.fenrinor.myinterface.InterfaceAdapterMeriTithi

class MyTithiFrag : Fragment(), InterfaceAdapterMeriTithi {

    /**
     * Handed to the adapter at construction, and afterwards only cleared and refilled by the
     * observer, so the object the adapter was given is the one that changes.
     */
    private val listData = ArrayList<ModelDb>()

    lateinit var adapeter: AdapterMeriTithi
    lateinit var locaDb: AppDatabase
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        locaDb = AppDatabase.getAppDatabase(requireActivity())!!
        // Passing this makes the fragment the adapter's InterfaceAdapterMeriTithi callback, whose
        // calling() is implemented below.
        adapeter = AdapterMeriTithi(requireActivity(), listData, this)
        return inflater.inflate(R.layout.fragment_my_tithi, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.meritihirecycler)?.adapter = adapeter
        requireView().findViewById<RecyclerView>(R.id.meritihirecycler)?.layoutManager =
            LinearLayoutManager(requireActivity())

        // Observing with viewLifecycleOwner ties the subscription to the view, so a recreated view
        // subscribes again. An empty emission leaves an empty list.
        locaDb.kundaliDao().allUsers.observe(viewLifecycleOwner) {
            listData.clear()
            listData.addAll(it)
            adapeter.notifyDataSetChanged()
        }

        requireView().findViewById<ImageView>(R.id.ic_add).setOnClickListener {
            val myIntent = Intent(requireActivity(), AddProfileActivity::class.java)
            startActivity(myIntent)
        }

    }

    override fun calling() {
    }

    /**
     * Nested list type whose items carry a date, a time, coordinates, a timezone, an address, a
     * name and ids, every field held as a String.
     */
    class DataShowSavedKundali : ArrayList<DataShowSavedKundali.DataShowSavedKundaliItem>() {
        data class DataShowSavedKundaliItem(
            val day: String,
            val hour: String,
            val id: String,
            val minute: String,
            val month: String,
            val mylat: String,
            val mylong: String,
            val name: String,
            val second: String,
            val timezone: String,
            val user_id: String,
            val year: String,
            val address: String
        )

    }

}
