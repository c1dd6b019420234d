/*
 * Exposes two remote calls, fetching document statuses and uploading a single document, as
 * LiveData of ResourceHolder states for a screen to observe. Each method starts an Rx subscription
 * that marks its LiveData as loading on subscribe, then posts success or error. Each method
 * returns the same LiveData field on every call, so repeated calls feed observers that are already
 * attached. Subscriptions go into disposablesBag from ViewModelBase.
 */
package com.brivolio.brivolio.features.documentSign.viewModel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brivolio.brivolio.core.bases.ViewModelBase
import com.brivolio.brivolio.core.dataHolder.ResourceHolder
import com.brivolio.brivolio.core.extensions.addToDisposableBag
import com.brivolio.brivolio.core.extensions.setLoading
import com.brivolio.brivolio.core.network.ApiResponseErrorException
import com.brivolio.brivolio.features.documentSign.model.requestModels.DocumentData
import com.brivolio.brivolio.features.documentSign.model.requestModels.UploadDocumentRequestModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.DocumentStatusModel
import com.brivolio.brivolio.features.documentSign.model.responseModels.UploadDocumentsModel
import com.brivolio.brivolio.features.documentSign.service.DocumentInterface

class DocumentStatusListViewModel(private val documentInterface: DocumentInterface) : ViewModelBase() {

    private val TAG = javaClass.simpleName
    override fun getTAG(): String {
        return TAG
    }

    /**
     * Observers keep the instance returned by the methods, so replacing these objects would stop
     * updates from reaching those observers.
     */
    var documentsResponseModel = MutableLiveData<ResourceHolder<DocumentStatusModel>>()
    var uploadDocumentResponseModel = MutableLiveData<ResourceHolder<UploadDocumentsModel>>()

    fun getDocuments(): LiveData<ResourceHolder<DocumentStatusModel>> {
        documentInterface.getDocuments()
                .doOnSubscribe { documentsResponseModel.setLoading() }
                .subscribe({
                    documentsResponseModel.postValue(ResourceHolder.success(it))
                }) {
                    Log.w(TAG, it)
                    // Only the throwable's localized message reaches the UI, and that message may
                    // be null.
                    documentsResponseModel.postValue(ResourceHolder.error(it.localizedMessage))
                }.addToDisposableBag(disposablesBag)
        return documentsResponseModel
    }

    fun uploadDocument(vehicleId: Long, fileName: String, image: String): LiveData<ResourceHolder<UploadDocumentsModel>> {
        val docRequestData = DocumentData(fileName, image)
        // The single file is wrapped in a one-element list, and the second argument is always 7.
        val uploadDocumentRequestModel = UploadDocumentRequestModel(vehicleId, 7, listOf(docRequestData))
        documentInterface.uploadDocuments(uploadDocumentRequestModel)
                .doOnSubscribe { uploadDocumentResponseModel.setLoading() }
                .subscribe({ uploadDocumentsModel ->
                    uploadDocumentResponseModel.postValue(ResourceHolder.success(uploadDocumentsModel))
                }) { throwable ->
                    // A bad request carrying an error code reports the code; anything else reports the message
                    if (throwable is ApiResponseErrorException && throwable.statusCode == 400) {
                        val errorCode = throwable.errorCode
                        if (errorCode != null) {
                            uploadDocumentResponseModel.postValue(ResourceHolder.error(errorCode))
                            // Returning here ends the error lambda, so only one error is posted. A
                            // 400 with a null errorCode, or any other status, falls through to the
                            // message below.
                            return@subscribe
                        }
                    }
                    uploadDocumentResponseModel.postValue(ResourceHolder.error(throwable.localizedMessage))
                }.addToDisposableBag(disposablesBag)
        return uploadDocumentResponseModel
    }

}
