package com.brivolio.brivolio.features.documentSign.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Observer
import com.brivolio.brivolio.ConsumerApplication
import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.LinkPlaidRequest
import com.brivolio.brivolio.features.mycars.deliveryStatus.model.TaskAction
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import java.util.HashMap

class ConnectBankFragment : FragmentBase() {

    private var purchaseId: String? = null

    override val TAG = this.javaClass.simpleName
    override var fragmentName: String = "Connect Bank Fragment"

    /**
     * Every entry except baseUrl becomes a query parameter of the Link URL.
     */
    val linkInitializeOptions = hashMapOf<String, String>()

    /**
     * Created on first use, which happens in setupObservers.
     */
    internal val deliveryStatusViewModel: DeliveryStatusViewModel by lazy {
        BrivolioViewModelProvider.getViewModel<DeliveryStatusViewModel>(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.connect_bank_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // viewLifecycleOwner only exists once the view is created, so this cannot move into
        // onCreate.
        setupObservers()
        // Requires a "purchaseId" argument, because the non-null cast throws when it is absent.
        purchaseId = arguments?.getSerializable("purchaseId") as String

        linkInitializeOptions["key"] = ConsumerApplication.environment.plaidKey
        linkInitializeOptions["product"] = "auth"
        linkInitializeOptions["apiVersion"] = "v2"
        linkInitializeOptions["env"] = ConsumerApplication.environment.plaidEnvironment
        linkInitializeOptions["clientName"] = "Brivolio"
        linkInitializeOptions["selectAccount"] = "true"
        linkInitializeOptions["baseUrl"] = "https://cdn.plaid.com/link/v2/stable/link.html"

        val linkInitializationUrl = generateLinkInitializationUrl(linkInitializeOptions)
        val plaidLinkWebview: WebView = requireView().findViewById(R.id.webview)

        // enable javascript on the webview
        plaidLinkWebview.settings.apply {
            // The Link page needs JavaScript and DOM storage. LOAD_NO_CACHE fetches it fresh on
            // every load.
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        //If there is a JS error when connecting, a debuggable build allows debugging from chrome
        WebView.setWebContentsDebuggingEnabled(0 != (requireContext().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))

        // load the Link Initialization URL into the webview
        plaidLinkWebview.loadUrl(linkInitializationUrl.toString())

        // implement the WebViewClient interface
        plaidLinkWebview.webViewClient = object : WebViewClient(){

                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                        val parsedUri = Uri.parse(request.url.toString())

                        if(parsedUri.scheme == "plaidlink") {
                            when(parsedUri.host) {
                                "connected" -> {

                                    //get the account_id and public_token parameter values from the url
                                    val publicToken = parsedUri.getQueryParameter("public_token")
                                    val accountId = parsedUri.getQueryParameter("account_id")

                                    // Both query parameters are required. If either is missing,
                                    // nothing is sent and the Link page stays as it is.
                                    if(accountId != null && publicToken != null) {
                                        linkPlaidAccount(publicToken, accountId)
                                    }
                                }
                                "exit" -> {
                                    // On exit, reloading the initialization URL restarts Link from
                                    // the beginning instead of leaving a closed page in the
                                    // WebView.
                                    plaidLinkWebview.loadUrl(linkInitializationUrl.toString())
                                }
                            }

                            //override the url loading, no further action required
                            return true
                        } else if(parsedUri.scheme == "https" || parsedUri.scheme == "http") {

                            // other web links are opened outside the webview with a view intent
                            view.context.startActivity(
                                    Intent(Intent.ACTION_VIEW,
                                            Uri.parse(request.url.toString())))

                            //override the url loading, no further action required
                            return true
                        }

                        // Returning false lets the WebView handle any other scheme itself.
                        return false
                    }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                }

            }
    }

    /**
     * Builds the Link URL from the options. baseUrl is the address itself, so it is not added as a
     * parameter. For example, the stable link.html becomes
     * link.html?isWebview=true&isMobile=true&key=…&product=auth…. HashMap order is unspecified, so
     * the order of the options after the first two can vary.
     */
    private fun generateLinkInitializationUrl(optionsDictionary: HashMap<String, String>): Uri {

        // start from the base URL and mark the request as coming from a mobile webview

        val uriBuilder = Uri.parse(optionsDictionary["baseUrl"]).buildUpon()
                .appendQueryParameter("isWebview", "true")
                .appendQueryParameter("isMobile", "true")

        // add the key-values specified in the optionsDict to the url as query parameters
        // e.g. "key1=value&key2=value2..."
        optionsDictionary.keys.filter { it != "baseUrl" }.forEach { key ->
            uriBuilder.appendQueryParameter(key, optionsDictionary[key])
        }

        return uriBuilder.build()
    }

    private fun linkPlaidAccount(publicToken: String, accountId: String) {
        val request = LinkPlaidRequest(publicToken = publicToken, accountId = accountId)
        // On success, this only requests fresh order details. The verdict arrives through the
        // observer registered in setupObservers.
        deliveryStatusViewModel.linkPlaidInstituion(request).observe(this, Observer { holder ->
            holder.succeeded {
                //refresh the Funds data and update the status. if Funds is not turned on it'll show an error
                deliveryStatusViewModel.getOrderPlacedDetails()
            }.failed {
                showError()
                //show error state
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })

    }

    fun setupObservers() {
        //observe the order details to update the funds verification status
        deliveryStatusViewModel.orderPlacedDetailsModel.observe(viewLifecycleOwner, Observer { holder ->

            holder.succeeded {
                updateFundsStatus()
            }.failed {
                showError()
            }.always {
                hideProgressbar()
            }.resourceLoading {
                showProgressbar()
            }

        })
    }

    internal fun updateFundsStatus() {
        // ConnectBank and CallBrivolio both mean funds are still unverified after linking, so both
        // count as failure. Every other action counts as success.
        when(deliveryStatusViewModel.getFundsVerificationAction()) {
            TaskAction.ConnectBank -> {
                showError()
            }
            TaskAction.CallBrivolio -> {
                showError()
            }
            else -> {
                showSuccessMessage()
            }
        }
    }
    /**
     * Pops this fragment before the alert so the user lands back on the previous screen.
     */
    internal fun showError() {
        fragmentManager?.popBackStack()
        (activity as ActivityBase).showErrorAlertWithNoAction("Sorry", resources.getString(R.string.connect_bank_plaid_error))
    }

    private fun showInsufficientFunds() {
        fragmentManager?.popBackStack()
        (activity as ActivityBase).showSimpleAlertDialog("Insufficient Funds", resources.getString(R.string.connect_bank_insufficient_funds))
    }

    /**
     * Confirming the dialog sets RESULT_OK and finishes the host activity, so the caller learns
     * that linking succeeded.
     */
    private fun showSuccessMessage() {
        (activity as ActivityBase).showSimpleAlertDialog("Thanks", resources.getString(R.string.connect_bank_success), DialogInterface.OnClickListener { _, _ ->
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        })
    }
}
