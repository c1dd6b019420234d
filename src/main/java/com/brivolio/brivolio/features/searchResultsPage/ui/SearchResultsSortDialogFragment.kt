/*
 * Shows a dialog listing sort options that arrive as a JSON string argument, and hands the tapped
 * row back to the screen below it. The options string is parsed into a list, shown through
 * SearchFiltersSortAdapter, and a click stores the row position in the previous back stack entry's
 * savedStateHandle under "SortOptionDialogNavBackType", then pops this dialog. The close icon
 * dismisses the dialog without storing any value.
 */
package com.brivolio.brivolio.features.searchResultsPage.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.features.filters.subFilters.models.SearchResultSortOption
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchFiltersSortAdapter
import com.brivolio.brivolio.features.searchResultsPage.adapters.SearchFiltersSortByOnClickListener
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class SearchResultsSortDialogFragment : DialogFragment() {

    val args: SearchResultsSortDialogFragmentArgs by navArgs()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.search_results_sort_dialog_fragment, container, false)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The no-title feature has to be requested before the dialog's content is set, which
            // is why it is done here as the dialog is created.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //get json string from navArgs, covert it to list
        val listOfSortByOptionsString = args.options
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SearchResultSortOption objects rather than untyped maps.
        val type = object : TypeToken<List<SearchResultSortOption>>() {}.type
        val listOfSortingOptions: List<SearchResultSortOption> = Gson().fromJson(listOfSortByOptionsString, type)

        //setting up the recycler view
        val searchFiltersSortAdapter = SearchFiltersSortAdapter(requireContext(), listOfSortingOptions, object : SearchFiltersSortByOnClickListener {
                override fun onSortOptionClick(position: Int) {
                    // The stored value is the list index, so tapping the third row stores 2. If
                    // there is no previous entry, the safe calls skip the write and no value is
                    // sent.
                    findNavController().previousBackStackEntry?.savedStateHandle?.set(
                             /*key*/ "SortOptionDialogNavBackType",
                    /*order*/position
                    )
                    // The value is set before popping, so the previous screen finds it when it
                    // comes back to the front.
                    findNavController().popBackStack()
                }
            })
        val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.sortByRecyclerview).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.sortByRecyclerview).adapter = searchFiltersSortAdapter

        //close icon
        requireView().findViewById<ImageView>(R.id.sortByCloseIcon).setOnClickListener {
            // Closing this way leaves the previous entry's saved state untouched.
            dismiss()
        }
    }
}
