/*
 * Builds a column of task tiles for contracts, documents and funds verification, then routes taps
 * on them. A tap opens a web dashboard, the document-status screen, the bank-connection screen or
 * a phone call. The first populateView call with a non-null task list creates the tiles in the
 * configured order and fills them. Every later call refreshes only the funds tile. The three tile
 * references and isLayoutSetup are the state shared between populateView and setTasks.
 */
package com.brivolio.brivolio.core.customViews.orderplaced

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.customViews.DashboardCardView
import com.brivolio.brivolio.core.extensions.dialAdvocatesPhone
import com.brivolio.brivolio.features.config.LayoutModel
import com.brivolio.brivolio.features.documentSign.ui.ConnectBankActivity
import com.brivolio.brivolio.features.documentSign.ui.DocumentStatusActivity
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskAction
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskID
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TasksModel
import com.brivolio.brivolio.features.mycars.ownedCars.model.MyCarSummary

class OPDTasksView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val TAG = javaClass.simpleName
    /**
     * Each tile reference stays null unless its add method ran. The safe calls therefore skip any
     * task whose tile was not listed in taskTileLayout.
     */
    private var documentsView: DashboardCardView? = null
    private var contractsView: DashboardCardView? = null
    private var fundsView: DashboardCardView? = null
    /**
     * Set only at the end of setTasks. After that, tiles are never added again, so repeated
     * populateView calls do not append duplicate cards.
     */
    private var isLayoutSetup = false

    init {
        inflate(context)
    }

    private fun inflate(context: Context) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.opd_tasks, this, true)
    }

    fun hide(){
        visibility = View.GONE
    }

    /**
     * A null task list is ignored in both states. Tiles are not built until a non-null list
     * arrives, and a list that has no funds task changes nothing after setup.
     */
    fun populateView(tasks: List<TasksModel>?, currentVehicleSummary: MyCarSummary?, taskTileLayout: List<LayoutModel>?) {
        if (!isLayoutSetup) {
            if (tasks == null) return
            setTasks(tasks, currentVehicleSummary, taskTileLayout)
        } else {
            if (tasks == null) return
            // Once laid out, only the funds verification tile is refreshed with the latest task.
            tasks.firstOrNull { it.id == TaskID.FundsVerification}?.let {
                fundsView?.populateView(it, fundsClickListener(it.taskAction, currentVehicleSummary))
            }
        }
    }

    private fun setTasks(tasksList: List<TasksModel>, currentVehicleSummary: MyCarSummary?, taskTileLayout: List<LayoutModel>?) {
        findViewById<LinearLayout>(R.id.tasksLayout).visibility = View.VISIBLE
        // Tiles are added in the order given by taskTileLayout, and unknown ids are logged and
        // skipped. An empty list adds no tiles, while a null list falls back to contracts,
        // documents, funds. An id listed twice adds two cards, but only the second is stored in
        // the field and gets data.
        if (taskTileLayout != null) {
            for (layout in taskTileLayout) {
                when (layout.id) {
                    "contracts" -> addContractsLayout()
                    "documents" -> addDocumentsLayout()
                    "funds-verification" -> addFundsLayout()
                    else -> Log.e(TAG, "Unknown task received: ${layout.id}")
                }
            }
        } else {
            addContractsLayout()
            addDocumentsLayout()
            addFundsLayout()
        }

        // Tasks are matched to tiles by id. If two tasks share an id, the later one fills the tile
        // last and its data and listener win.
        tasksList.forEach { task: TasksModel ->
            when (task.id) {
                TaskID.Contracts -> {
                    contractsView?.populateView(task, OnClickListener {
                        BrivolioAnalyticsService.getInstance().logEvent("Delivery Status - Contract Status Button Tap")
                        openOrderPlacedDashboardUrl(currentVehicleSummary)
                    })

                }
                TaskID.Documents -> {
                    documentsView?.populateView(task, OnClickListener {
                        BrivolioAnalyticsService.getInstance().logEvent("Delivery Status - Document Status Button Tap")
                        context.startActivity(DocumentStatusActivity.createIntent(context))
                    })
                }
                TaskID.FundsVerification -> {
                    fundsView?.populateView(task, fundsClickListener(task.taskAction, currentVehicleSummary))
                }
            }
        }

        isLayoutSetup = true
    }

    /**
     * Captures the task action at the moment the listener is built. The refresh path in
     * populateView builds a new listener, so taps follow the latest action.
     */
    private fun fundsClickListener(taskAction: TaskAction?, currentVehicleSummary: MyCarSummary?): OnClickListener {
        return OnClickListener { _ ->
            BrivolioAnalyticsService.getInstance().logEvent("Delivery Status - Funds Verification Status Button Tap")
            handleFundsVerification(taskAction, currentVehicleSummary)
        }
    }

    private fun addFundsLayout() {
        fundsView = DashboardCardView(context)
        findViewById<LinearLayout>(R.id.tasksLayout).addView(fundsView)
    }

    private fun addDocumentsLayout() {
        documentsView = DashboardCardView(context)
        findViewById<LinearLayout>(R.id.tasksLayout).addView(documentsView)
    }

    private fun addContractsLayout() {
        contractsView = DashboardCardView(context)
        findViewById<LinearLayout>(R.id.tasksLayout).addView(contractsView)
    }

    private fun handleFundsVerification(taskAction: TaskAction?, currentVehicleSummary: MyCarSummary?) {
        // For NoAction or a null action, a tap only logs the analytics event.
        when(taskAction) {
            TaskAction.ConnectBank -> connectBank(currentVehicleSummary)
            TaskAction.CallBrivolio -> callBrivolio()
            TaskAction.NoAction,
            null -> Unit
        }
    }

    private fun callBrivolio() {
        context.dialAdvocatesPhone()
    }

    private fun connectBank(currentVehicleSummary: MyCarSummary?) {
        // Calling toString on the nullable chain means a string is always passed, even when the
        // summary, vehicle or purchase id is null.
        context.startActivity(ConnectBankActivity.createIntent(context, currentVehicleSummary?.vehicle?.purchaseId.toString()))
    }

    private fun openOrderPlacedDashboardUrl(currentVehicleSummary: MyCarSummary?) {
        // Does nothing when the summary or its vehicle is null. Otherwise the stock number is
        // placed into the environment's dashboard URL pattern with String.format and opened with
        // ACTION_VIEW.
        currentVehicleSummary?.vehicle?.apply {
            val stockNumber = stockNumber
            val dashboardURL = ConsumerApplication.environment.orderPlacedDashboardUrl.format(stockNumber)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dashboardURL)))
        }
    }

}
