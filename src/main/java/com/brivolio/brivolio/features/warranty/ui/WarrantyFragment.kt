/*
 * Builds the warranty screen once in onViewCreated from the current vehicle summary, using
 * extension functions for the odometer, the tip and the two warranty groups. Each warranty becomes
 * an inflated warranty_item added to warrantyListLayout, and each unexpired warranty's
 * instructions become warranty_instruction_item rows inside that item. A button tap logs an
 * analytics event, then either navigates to FindDealerFragment or opens the care provider page.
 * Nothing is refreshed later; a new view rebuilds everything.
 */
package com.brivolio.brivolio.features.warranty.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.fragment.findNavController

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.dataHolder.BrivolioConstants
import com.brivolio.brivolio.core.extensions.description
import com.brivolio.brivolio.core.extensions.expiredWarranties
import com.brivolio.brivolio.core.extensions.instructions
import com.brivolio.brivolio.core.extensions.odometer
import com.brivolio.brivolio.core.extensions.summary
import com.brivolio.brivolio.core.extensions.tip
import com.brivolio.brivolio.core.extensions.title
import com.brivolio.brivolio.core.extensions.unexpiredWarranties
import com.brivolio.brivolio.core.extensions.warrantyTip
import com.brivolio.brivolio.core.utilities.MiscUtilities
import com.brivolio.brivolio.features.warranty.WarrantyDetailsModel
import com.brivolio.brivolio.features.warranty.WarrantyInstruction
import com.brivolio.brivolio.features.warranty.WarrantyInstructionAction

/**
 * The current car's odometer reading and warranties, the ones still running first, each with its
 * coverage left and instructions. An instruction with an action gets a button: find a dealer, or
 * find a mechanic through the warranty's care provider.
 */
class WarrantyFragment : FragmentBase() {

    override val TAG: String = javaClass.simpleName

    override val fragmentName: String = "Warranty Details"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.warranty_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no current car the screen keeps the layout's defaults: no odometer, tip or
        // warranties.
        val car = currentChosenCarProvider.currentVehicleSummary() ?: return
        // A missing odometer gives null text, which a TextView shows as empty.
        view.findViewById<TextView>(R.id.odometerTextView).text = car.odometer()?.odometerReading
        view.findViewById<TextView>(R.id.warrantyTipTextView).text = car.warrantyTip()
        val list = view.findViewById<LinearLayout>(R.id.warrantyListLayout)
        // Unexpired warranties are appended before expired ones, so the running warranties come
        // first.
        car.unexpiredWarranties().forEach { list.addView(warrantyView(list, it)) }
        car.expiredWarranties().forEach { list.addView(warrantyView(list, it)) }
    }

    private fun warrantyView(parent: ViewGroup, warranty: WarrantyDetailsModel): View {
        // attachToRoot is false: the caller adds the returned view, and the parent only supplies
        // the layout params.
        val view = layoutInflater.inflate(R.layout.warranty_item, parent, false)
        view.findViewById<TextView>(R.id.warrantyTitleTextView).text = warranty.title()
        view.findViewById<TextView>(R.id.warrantySummaryTextView).text =
            if (warranty.isExpired) getString(R.string.warranty_expired) else warranty.summary()
        view.findViewById<TextView>(R.id.warrantyDescriptionTextView).text = warranty.description()
        view.findViewById<TextView>(R.id.warrantyItemTipTextView).apply {
            text = warranty.tip()
            // The row is hidden when the tip is null or empty.
            visibility = if (warranty.tip().isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Expired coverage leaves nothing to act on.
        if (!warranty.isExpired) {
            val instructions = view.findViewById<LinearLayout>(R.id.warrantyInstructionsLayout)
            // Instruction rows go into this warranty's own layout, not into the screen's list.
            warranty.instructions().forEach { instructions.addView(instructionView(instructions, it)) }
        }
        return view
    }

    /**
     * The text of the instructions meant to be shown, and a button for those with an action.
     */
    private fun instructionView(parent: ViewGroup, instruction: WarrantyInstruction): View {
        val view = layoutInflater.inflate(R.layout.warranty_instruction_item, parent, false)
        view.findViewById<TextView>(R.id.instructionTextView).apply {
            text = instruction.description
            // The text is still set on a hidden row; shouldShowInstruction decides only the
            // visibility.
            visibility = if (instruction.shouldShowInstruction()) View.VISIBLE else View.GONE
        }
        view.findViewById<Button>(R.id.instructionButton).apply {
            val title = instruction.instructionTitle()
            // A null title hides the button, and a GONE button takes no taps even though the
            // listener is attached.
            visibility = if (title == null) View.GONE else View.VISIBLE
            text = title
            setOnClickListener {
                // The action is resolved from instructionId at tap time, so a titled button whose
                // id maps to no action does nothing.
                when (instruction.instructionId.instructionAction()) {
                    WarrantyInstructionAction.FindDealer -> {
                        BrivolioAnalyticsService.getInstance().logEvent("Warranty - Find Dealer - Button Tap")
                        // Goes by the nav graph action; FindDealerFragment reads the same current
                        // car.
                        findNavController().navigate(WarrantyFragmentDirections.actionWarrantyFragmentToFindDealerFragment())
                    }
                    WarrantyInstructionAction.BookService -> {
                        BrivolioAnalyticsService.getInstance().logEvent("Warranty - Find Mechanic - Button Tap")
                        // mechanical claims of the 100-day warranty go through its care provider
                        MiscUtilities.openWebPage(BrivolioConstants.WARRANTY_YOUR_VEHICLE_CARE, requireContext())
                    }
                    // The instruction id maps to no action.
                    null -> Unit
                }
            }
        }
        return view
    }
}
