package com.fenrinor.fragments

internal class ShowKundaliRunnable(
    private val action: ShowKundaliAction,
) : Runnable {
    override fun run() {
        // Appends to the lists and never clears them, so running twice shows duplicates. All five
        // lists grow in step and share one index per record.
        for (modelDb in action.fragment.listData) {
            action.fragment.singleItems2.add(modelDb.name)
            action.fragment.singleItems21.add(modelDb.name)
            action.fragment.nameid.add(modelDb.id.toString())
            action.fragment.singleItems3.add(modelDb)
            action.fragment.singleItems31.add(modelDb)
        }
        // Arrays are rebuilt after the loop, so the dialogs see every loaded name.
        action.fragment.items =
            action.fragment.singleItems2.toTypedArray()
        action.fragment.items1 =
            action.fragment.singleItems21.toTypedArray()
    }
}
