/*
 * Lists the documents uploaded for the chosen vehicle, grouped into driver's license and other
 * sections under a status header, and uploads new photos taken with the camera or picked from the
 * gallery. onViewCreated attaches listeners and observers, then starts the document and
 * order-details loads, whose results fill the list and the header. An upload goes from the bottom
 * dialog through onButtonClicked and onActivityResult to uploadBitmap, which shrinks, compresses
 * and base64-encodes the image and sends it. pendingFileName carries the new file's name from
 * uploadBitmap to the documents observer, which appends a "NotReviewed" placeholder row for it if
 * the reloaded list lacks it. The name is then cleared, and an upload failure clears it too.
 */
package com.brivolio.brivolio.features.documentSign.ui

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brivolio.brivolio.R
import com.brivolio.brivolio.core.BrivolioAnalyticsService
import com.brivolio.brivolio.core.bases.ActivityBase
import com.brivolio.brivolio.core.bases.BrivolioViewModelProvider
import com.brivolio.brivolio.core.bases.FragmentBase
import com.brivolio.brivolio.core.extensions.always
import com.brivolio.brivolio.core.extensions.failed
import com.brivolio.brivolio.core.extensions.resourceLoading
import com.brivolio.brivolio.core.extensions.succeeded
import com.brivolio.brivolio.core.ui.BottomAlertDialogFragment
import com.brivolio.brivolio.features.documentSign.model.responseModels.DocumentStatusModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.FileStatus
import com.brivolio.brivolio.features.documentSign.viewModel.DocumentStatusListViewModel
import com.brivolio.brivolio.features.mycars.deliveryStatus.viewModel.DeliveryStatusViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.UUID

import kotlinx.android.synthetic.main.activity_document_status.*

class DocumentStatusFragment : FragmentBase(), LifecycleOwner, AddPhotoBottomDialogFragment.OnButtonClicked {
    // Builds the fragment without arguments, because the purchase and vehicle ids are read from
    // currentChosenCarProvider in onViewCreated.
    companion object {
        fun getInstance(): DocumentStatusFragment {
            return DocumentStatusFragment()
        }
    }

    // Assigned in onViewCreated; the upload button's click lambda reads it only on a tap, after
    // that assignment, and onButtonClicked dismisses it after each action.
    private lateinit var addPhotoBottomDialogFragment: AddPhotoBottomDialogFragment


    // View models are resolved through Koin and registered with the shared factory
    private val documentStatusListViewModel: DocumentStatusListViewModel by lazy {
        // The Koin instance is added to the shared factory before ViewModelProvider asks that
        // factory for the class.
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<DocumentStatusListViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DocumentStatusListViewModel::class.java)
    }
    // Built the same way as the documents view model; lazy, so both are first created when
    // addObservers touches them.
    private val deliveryStatusViewModel: DeliveryStatusViewModel by lazy {
        val viewModel = BrivolioViewModelProvider.getKoin().rootScope.get<DeliveryStatusViewModel>()
        BrivolioViewModelProvider.viewModelFactory.addViewModel(viewModel)
        ViewModelProvider(this, BrivolioViewModelProvider.viewModelFactory).get(DeliveryStatusViewModel::class.java)
    }

    // Request codes that onActivityResult compares to tell a gallery pick from a camera capture.
    private val PICKIMAGEREQUEST = 127
    private val REQUESTIMAGECAPTURE = 126
    // Section titles written into header rows by FileVerticalAdapter.onBindViewHolder.
    private val driversLicenseHeader = "DRIVER'S LICENSE"
    private val miscDocumentsHeader = "OTHER DOCUMENTS"
    // Non-empty only between uploadBitmap and the next successful documents load that has an
    // adapter; upload failure also resets it to "".
    var pendingFileName: String = ""
        set(newValue) {
            field = newValue
        }

    // Base64 text of the last compressed upload, set in uploadBitmap and reset to null when the
    // upload succeeds.
    var imageAsJpg: String? = null

    private var purchaseId: String? = null
    // Passed to uploadDocument; stays 0 when no vehicle summary or vehicle id is present.
    private var vehicleId: Long = 0


    override val TAG: String = this::class.java.simpleName
    override var fragmentName: String = "Document Status Fragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_document_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        // Calling toString on the nullable chain turns a missing purchase id into the text "null",
        // not a Kotlin null.
        purchaseId = currentChosenCarProvider.currentVehicleSummary()?.vehicle?.purchaseId.toString()
        vehicleId = currentChosenCarProvider.currentVehicleSummary()?.vehicle?.vehicleId?.toLong() ?: 0L

        // Observers are attached before the loads are started, so each load's loading, success and
        // failure states reach them.
        addObservers()
        documentStatusListViewModel.getDocuments()
        deliveryStatusViewModel.getOrderPlacedDetails()

        // The dialog reports taps back to this fragment through onButtonClicked.
        addPhotoBottomDialogFragment = AddPhotoBottomDialogFragment.newInstance()
        addPhotoBottomDialogFragment.listener = this

        // Only the layout manager is set here; populateList sets a new adapter after each
        // successful documents load.
        val linearLayoutManager = LinearLayoutManager(activity as Context, RecyclerView.VERTICAL, false)
        fileStatusRecyclerView.layoutManager = linearLayoutManager
        fileStatusRecyclerView.setHasFixedSize(false)


    }

    fun setupClickListeners() {
        btnUploadFiles.setOnClickListener {
            BrivolioAnalyticsService.getInstance().logEvent("v2_tap_upload_document")
            addPhotoBottomDialogFragment.show(requireActivity().supportFragmentManager, "add_photo_dialog_fragment")
        }

    }

    private fun addObservers() {
        // A successful order-details result redraws the status header from
        // deliveryStatusViewModel.getDocumentStatus().
        deliveryStatusViewModel.orderPlacedDetailsModel.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                setHeader()
            }.failed { error ->
                FirebaseCrashlytics.getInstance()
                        .recordException(
                                Exception(
                                        "$TAG deliveryStatusViewModel - Failed to get orderPlacedStatusModel - Unknown Error $error"
                                )
                        )
                showGenericError()
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })

        documentStatusListViewModel.documentsResponseModel.observe(viewLifecycleOwner, Observer {
            it.succeeded { documentStatusModel ->
                if (TextUtils.isEmpty(pendingFileName)) {
                    populateList(documentStatusModel)
                } else {
                    if (fileStatusRecyclerView.adapter != null) {
                        // The current adapter is asked to build the placeholder row for the file
                        // just uploaded.
                        val fileStatusVerticalFileStatusAdapter = fileStatusRecyclerView.adapter as FileVerticalAdapter
                        val fs = fileStatusVerticalFileStatusAdapter.lastFileStatus(pendingFileName)
                        populateList(documentStatusModel, fs)
                        // Cleared only once the placeholder is added; then order details reload so
                        // the header reflects the new document.
                        pendingFileName = ""
                        deliveryStatusViewModel.getOrderPlacedDetails()
                    } else {
                        // With no adapter yet, the list is shown without the placeholder, and
                        // pendingFileName stays set, so the next successful load adds it.
                        FirebaseCrashlytics.getInstance().log("success for documentsResponseModel but looks like no previous adapter is set yet")
                        // With no adapter yet, the list is shown without the placeholder;
                        // pendingFileName stays set, so the next load with an adapter still adds
                        // it.
                        populateList(documentStatusModel)
                    }
                }
                // This observer has no always block, so the progress bar is hidden in both the
                // success and the failure branch.
                hideProgressbar()
            }.failed { error ->
                hideProgressbar()
                FirebaseCrashlytics.getInstance()
                        .recordException(
                                Exception(
                                        "$TAG documentStatusListViewModel - fail to get documentsResponseModel - Unknown Error $error"
                                )
                        )
                showGenericError()
            }.resourceLoading {
                showProgressbar()
            }
        })


        documentStatusListViewModel.uploadDocumentResponseModel.observe(viewLifecycleOwner, Observer {
            it.succeeded {
                BrivolioAnalyticsService.getInstance().logEvent("v2_uploaded_document")
                // Reloading the documents lets the documents observer add the placeholder for
                // pendingFileName.
                imageAsJpg = null
                documentStatusListViewModel.getDocuments()
                // requireContext throws when the fragment is detached, so the toast is skipped in
                // that case.
                if (isAdded) {
                    Toast.makeText(requireContext(), getString(R.string.pre_delivery_document_upload_successfully), Toast.LENGTH_SHORT).show()
                }
            }.failed { error: String ->
                pendingFileName = ""

                // The error text is compared exactly; any other text is recorded in Crashlytics
                // and shows the generic error.
                if (error == "FileAlreadyBeenUploaded") {
                    if (fragmentManager != null) {
                        val headerText = getString(R.string.document_already_uploaded_header_title)
                        val title = getString(R.string.document_already_uploaded_title)
                        val messageText = getString(R.string.document_already_uploaded_msg)
                        // The single "got it" action only closes the alert.
                        val action1 = BottomAlertDialogFragment.BottomAlertAction(clickListener = View.OnClickListener {
                            hideBottomAlert()
                        }).text(getString(R.string.button_got_it))
                        val bottomAlertDialogFragmenBuilder = BottomAlertDialogFragment.Builder(
                                headerText,
                                title,
                                messageText,
                                action1,
                        )
                        showBottomAlert(bottomAlertDialogFragmenBuilder)
                    }
                } else {
                    FirebaseCrashlytics.getInstance()
                            .recordException(
                                    Exception(
                                            "$TAG documentStatusListViewModel - Failed to upload document - Unknown Error $error"
                                    )
                            )
                    showGenericError()
                }
            }.resourceLoading {
                showProgressbar()
            }.always {
                hideProgressbar()
            }
        })
    }

    // Maps the delivery document status to the header: "Pending" gives navy text and a pending
    // icon, "Complete" gives green text and a check mark, and any other value shows orange "action
    // required" with a warning icon.
    internal fun setHeader() {
        var txt: String
        var color: Int
        var image: Int
        when (deliveryStatusViewModel.getDocumentStatus()) {
            "Pending" -> {
                txt = getString(R.string.pending_verification)
                color = R.color.navy_blue
                image = R.drawable.pending_icon
            }
            "Complete" -> {
                txt = getString(R.string.all_done)
                color = R.color.mountain_meadow
                image = R.drawable.ic_check_mark_white
            }
            else -> {
                txt = getString(R.string.action_required)
                color = R.color.yellow_orange
                image = R.drawable.warning_icon
            }
        }

        statusImageView.setImageResource(image)
        statusTextView.text = txt
        // color holds a resource id, so it is resolved to an ARGB value before being applied.
        statusTextView.setTextColor(ContextCompat.getColor(statusTextView.context, color))
    }


    // Both branches need RESULT_OK, so a cancelled pick or capture uploads nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Gallery request
        if (requestCode == PICKIMAGEREQUEST && resultCode == Activity.RESULT_OK) {
            val filePath: Uri? = data?.data
            if (filePath != null) {
                val inputStream: InputStream? = requireContext().contentResolver.openInputStream(filePath)
                // The full-size image is decoded; a stream that doesn't decode yields a null
                // bitmap, and then nothing is uploaded.
                val bitmap: Bitmap? = BitmapFactory.decodeStream(inputStream)
                inputStream?.close()
                bitmap?.let {
                    showProgressbar()
                    uploadBitmap(bitmap)
                }
            }
        } else
        // Camera Request
            if (requestCode == REQUESTIMAGECAPTURE && resultCode == Activity.RESULT_OK) {
                // ACTION_IMAGE_CAPTURE without an output URI returns its picture as a small Bitmap
                // in the "data" extra.
                val imageBitmap = if (data != null) data.extras?.get("data") as Bitmap? else null
                imageBitmap?.let {
                    showProgressbar()
                    uploadBitmap(imageBitmap)
                }
            }
    }

    // Runs after showProgressbar; the upload observer's always block hides the bar again.
    private fun uploadBitmap(bm: Bitmap) {
        //Image Compression and encode as base64
        val bitmap = resizeBitmap(bm)
        val outputStream = ByteArrayOutputStream()
        // JPEG quality 30 of 100 keeps the base64 payload small.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream)
        val byteArray: ByteArray = outputStream.toByteArray()
        imageAsJpg = Base64.encodeToString(byteArray, Base64.DEFAULT)
        // Seven hex characters of a random UUID plus ".jpg", for example "3f2a9c1.jpg"; this name
        // also marks the placeholder row later.
        pendingFileName = "${UUID.randomUUID().toString().substring(0, 7)}.jpg"

        //Fire API to upload bitmap
        documentStatusListViewModel.uploadDocument(this.vehicleId, pendingFileName!!, "data:image/jpeg;base64,$imageAsJpg")
    }

    // Images with both sides at most 2000 px, such as 2000x1500, are returned unchanged.
    private fun resizeBitmap(bm: Bitmap): Bitmap {
        if (bm.width <= 2000 && bm.height <= 2000) {
            return bm
        }
        val (newWidth, newHeight) = getScaledDimensions(bm)
        // The last argument false turns off bilinear filtering during scaling.
        return Bitmap.createScaledBitmap(bm, newWidth, newHeight, false)
    }

    // Sets the longer side to 2000 and scales the other to keep the ratio: 4000x3000 gives
    // 2000x1500, and 1500x3000 gives 1000x2000.
    private fun getScaledDimensions(bm: Bitmap): Pair<Int, Int> {
        var width = bm.width
        var height = bm.height

        // A square image takes this branch, so 2500x2500 becomes 2000x2000.
        if (width >= height) {
            width = 2000
            height = Math.round(2000f * bm.height / bm.width)
        } else {
            width = Math.round(2000f * bm.width / bm.height)
            height = 2000
        }

        return width to height
    }

    // Appends newFs to the end of model.data, in place, unless a file with the same name is
    // already there; then it counts the sections and replaces the adapter. Entries whose
    // documentTypeDescription is "Photo ID" count toward the license section and all others toward
    // the other section; for example, 5 entries with 2 Photo IDs give dlCount 2 and otherCount 3.
    // The adapter assumes the Photo ID entries come first in the list. The placeholder has an
    // empty description, so it counts as an other document, which matches its place at the end.
    fun populateList(model: DocumentStatusModel, newFs: FileStatus? = null) {

        newFs?.let {
            if (model.data.firstOrNull { it2 -> it2.fileName == newFs.fileName } == null) {
                (model.data as MutableList<FileStatus>).add(newFs)
            }
        }

        val otherCount =
                model.data.filter { it.documentTypeDescription != "Photo ID" }.size
        val dlCount = model.data.size - otherCount
        fileStatusRecyclerView.adapter = FileVerticalAdapter(requireActivity(), model.data as MutableList<FileStatus>, dlCount, otherCount)
    }

    // Rows run: a license header at 0 when dlCount > 0, the license files, an "other" header when
    // otherCount > 0, then the other files; dataSource indexes are row positions minus the headers
    // above them.
    inner class FileVerticalAdapter(
            private val context: Activity,
            private val ds: MutableList<FileStatus>,
            dlSectionCount: Int,
            otherSectionCount: Int
    )
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private var TYPE_HEADER = 0
        private val TYPE_ITEM = 1

        private val dataSource = ds
        val dlCount = dlSectionCount
        val otherCount = otherSectionCount

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == TYPE_HEADER) {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.file_status_header, parent, false)
                viewHolder = FileStatusHeaderViewHolder(context, view)
            } else {
                val view = LayoutInflater.from(parent.context)
                        .inflate(R.layout.file_status, parent, false)
                viewHolder = FileStatusViewHolder(context, view)
            }
            return viewHolder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is FileStatusHeaderViewHolder -> {
                    // A header at position 0 is the license header only when license files exist;
                    // every other header is the other-documents header.
                    if (position == 0 && dlCount > 0)
                        holder.titleTextView.text = driversLicenseHeader
                    else
                        holder.titleTextView.text = miscDocumentsHeader
                }
                else -> {
                    // Items after both section headers skip two header rows, all others one
                    val offset = when {
                        // With dlCount 2 and otherCount 3, rows 1 and 2 read entries 0 and 1
                        // (offset -1), row 3 is a header, and rows 4 to 6 read entries 2 to 4
                        // (offset -2).
                        otherCount > 0 && dlCount > 0 && position >= dlCount + 1 -> -2 //other position
                        else -> -1 //dl position
                    }
                    val fs = dataSource[position + offset]
                    // "Reviewed" shows a check mark, "NotReviewed" the pending icon, and any other
                    // status the warning icon.
                    @DrawableRes val imageId =
                            when (fs.individualStatus) {
                                "Reviewed" -> R.drawable.ic_check_mark_white
                                "NotReviewed" -> R.drawable.pending_icon
                                else -> R.drawable.warning_icon
                            }

                    (holder as FileStatusViewHolder).statusImageView.setImageResource(imageId)
                    holder.statusImageView.visibility = View.VISIBLE
                    holder.nameTextView.text = fs.fileName
                    // The message appears only for rejected files; INVISIBLE keeps its space so
                    // rows keep the same height.
                    if (fs.individualStatus == "Rejected") {
                        holder.messageTextView.visibility = View.VISIBLE
                    } else {
                        holder.messageTextView.visibility = View.INVISIBLE
                    }
                }
            }

        }

        /**
         * Builds a row with zero numbers, empty texts and status "NotReviewed", so it shows the
         * pending icon; it reads no adapter state.
         */
        fun lastFileStatus(name: String): FileStatus {
            return FileStatus(name, 0, 0, 0, "", "", "", "", "NotReviewed")
        }

        override fun getItemViewType(position: Int): Int {
            return when {
                isPositionHeader(position) -> TYPE_HEADER
                else -> TYPE_ITEM
            }
        }

        /**
         * One row per file plus one per non-empty section, so 2 license and 3 other files give 7
         * rows.
         */
        override fun getItemCount(): Int {
            return (dataSource.size + (if (dlCount > 0) 1 else 0)) + (if (otherCount > 0) 1 else 0)
        }

        /**
         * The second header sits at dlCount + 1 when license files exist (row 3 for 2 files),
         * otherwise at row 0.
         */
        private fun isPositionHeader(position: Int): Boolean {
            return when {
                (dlCount > 0 && position == 0) -> true
                (otherCount > 0 && position == (if (dlCount > 0) dlCount + 1 else dlCount)) -> true
                else -> false
            }
        }

        /**
         * Holds the title view for header rows, looked up once when the holder is created.
         */
        inner class FileStatusHeaderViewHolder(private val context: Activity, view: View) : RecyclerView.ViewHolder(view) {
            var titleTextView: TextView = view.findViewById(R.id.titleTextView)
        }

        /**
         * Caches the views of a file row so binding doesn't repeat findViewById.
         */
        inner class FileStatusViewHolder(private val context: Activity, view: View) : RecyclerView.ViewHolder(view) {
            var statusImageView: ImageView = view.findViewById(R.id.statusImageView)
            var nameTextView: TextView = view.findViewById(R.id.nameTextView)
            var messageTextView: TextView = view.findViewById(R.id.messageTextView)
        }
    }

    // Asks for the camera permission through Dexter: a grant opens the camera, and a denial shows
    // an alert that points to Settings. When a rationale is due, a dialog explains it; OK
    // continues the request and Cancel cancels it.
    private fun getCameraPermission() {

        Dexter.withActivity(activity)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(object : PermissionListener {
                    override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                        launchCamera()
                    }

                    override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest?, token: PermissionToken?) {
                        // The dismiss listener also cancels the request when the dialog is closed
                        // without pressing either button.
                        AlertDialog.Builder(context)
                                .setTitle(R.string.camera_permission_rationale)
                                .setMessage(R.string.camera_permission_message)
                                .setNegativeButton(android.R.string.cancel,
                                        { dialog, _ ->
                                            dialog.dismiss()
                                            token?.cancelPermissionRequest()
                                        }
                                )
                                .setPositiveButton(android.R.string.ok,
                                        { dialog, _ ->
                                            dialog.dismiss()
                                            token?.continuePermissionRequest()
                                        }
                                )
                                .setOnDismissListener({ token?.cancelPermissionRequest() })
                                .show()
                    }

                    // Casting to ActivityBase assumes the host activity extends it.
                    override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                        (activity as ActivityBase).showErrorAlertWithNoAction("Denied", "You have denied permission. You may change this in Settings.")
                    }


                }).check()
    }

    // If the capture intent cannot be started, the exception is logged instead of being thrown.
    private fun launchCamera() {
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.resolveActivity(requireContext().packageManager)
            startActivityForResult(takePictureIntent, REQUESTIMAGECAPTURE)
        } catch (e: Exception) {
            Log.v("Bug", e.localizedMessage)
        }
    }

    // "Gallery" opens a chooser for any image type, "Camera" goes through the permission check,
    // and "Cancel" does nothing extra.
    override fun onButtonClicked(action: String) {
        when (action) {
            "Gallery" -> {
                val intent = Intent()
                intent.type = "image/*"
                intent.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICKIMAGEREQUEST)
            }
            "Camera" -> {
                getCameraPermission()
            }
            "Cancel" -> {
            }
        }
        // Runs for every action, including any unknown string, so the dialog always closes after a
        // tap.
        addPhotoBottomDialogFragment.dismiss()
    }
}
