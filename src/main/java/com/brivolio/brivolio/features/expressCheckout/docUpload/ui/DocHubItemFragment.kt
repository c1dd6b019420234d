/*
 * Shows a WizardIntro's title, description and bullet points, taken from the fragment's arguments
 * bundle. It is built with newInstance, which serializes the intro under DOC_HUB_DETAIL_DATA. The
 * view is inflated in onCreateView and filled in onViewCreated, where requireView already
 * succeeds. Each intro field is optional, and a null field leaves its view as the layout defines
 * it.
 */
package com.brivolio.brivolio.features.expressCheckout.docUpload.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.features.expressCheckout.kiq.model.responseModels.WizardIntro

class DocHubItemFragment : FragmentBase() {
    override val TAG: String = javaClass.simpleName
    override var fragmentName = "Doc Hub Item Fragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.doc_hub_detail_item_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        arguments?.let {
            // A missing key yields null, and casting null to WizardIntro throws, so the fragment
            // should be created through newInstance.
            val docHubItemData = it.getSerializable(DOC_HUB_DETAIL_DATA) as WizardIntro
            if ( docHubItemData != null) {
                docHubItemData.title?.let {
                     requireView().findViewById<TextView>(R.id.doc_hub_detail_header).text = it
                }
                docHubItemData.description?.let {
                    requireView().findViewById<TextView>(R.id.doc_hub_detail_subtitle).text = it
                }
                docHubItemData.bulletPoints?.let {
                    setupBulletPointList(it)
                }
            }
        }
    }

    private fun setupBulletPointList(list: List<String>) {
        val adapter = BulletPointAdapter(list)
        requireView().findViewById<RecyclerView>(R.id.doc_hub_detail_recyclerview).adapter = adapter
        // The list is vertical and not reversed, so the points appear top to bottom in list order.
        val layoutManager: LinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.doc_hub_detail_recyclerview).layoutManager = layoutManager
    }

    companion object {
        const val DOC_HUB_DETAIL_DATA = "doc_hub_detail_data"

        /**
         * Passing the intro through arguments lets it survive fragment recreation, because the
         * system restores the arguments bundle.
         */
        fun newInstance(data : WizardIntro) : DocHubItemFragment {
            val args = Bundle()
            args.putSerializable(DOC_HUB_DETAIL_DATA, data)
            val fragment = DocHubItemFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
