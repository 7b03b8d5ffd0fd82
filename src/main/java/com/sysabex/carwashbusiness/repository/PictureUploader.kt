/*
 * Compresses a list of local pictures, uploads each compressed file as a multipart "file" part,
 * and reports progress through the returned Resource. The call returns at once with LOADING
 * posted. The network state later becomes an error if compression or any upload fails, or LOADED
 * followed by the URL list once every upload completes. The upload subscription is added to the
 * caller's CompositeDisposable, so clearing it stops pending work.
 */
package com.sysabex.carwashbusiness.repository

import android.arch.lifecycle.MutableLiveData
import android.util.Log
import com.zxy.tiny.Tiny
import com.zxy.tiny.callback.FileBatchCallback
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.sysabex.carwashbusiness.model.NetworkState
import com.sysabex.carwashbusiness.model.Picture
import com.sysabex.carwashbusiness.network.CarWashApi
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.jetbrains.anko.AnkoLogger

@Singleton
class PictureUploader @Inject constructor(private val api: CarWashApi) : AnkoLogger {
    /**
     * Built once and reused for every batch; no option is changed here.
     */
    private val compressor = Tiny.FileCompressOptions()

    fun uploadPictures(
        disposable: CompositeDisposable,
        pictureList: List<Picture>
    ): Resource<List<String>> {
        val networkState = MutableLiveData<NetworkState>()
        val data = MutableLiveData<List<String>>()
        networkState.postValue(NetworkState.LOADING)
        // Each picture's uri becomes one vararg compression source for a single batch.
        Tiny.getInstance().source(*pictureList.map { it.uri }.toTypedArray())
            .batchAsFile()
            .withOptions(compressor).batchCompress(object : FileBatchCallback {
                // On failure nothing is uploaded and data is never posted.
                override fun callback(success: Boolean, outfile: Array<String>, e: Throwable?) {
                    // A picture that can't be read or compressed fails the upload.
                    if (!success) return networkState.postValue(NetworkState.error(e?.message ?: "compress error"))
                    disposable.add(
                        Flowable.just(outfile.toList())
                            .flatMapIterable { it }
                            .flatMap { fileName ->
                                val file = File(fileName)
                                val requestFile =
                                    RequestBody.create(MediaType.parse("image/*"), file)
                                val body =
                                    MultipartBody.Part.createFormData(
                                        "file",
                                        "image${System.currentTimeMillis()}.jpg",
                                        requestFile
                                    )
                                api.uploadFile(body)
                            }
                            .subscribeOn(Schedulers.io())
                            .toList()
                            .subscribe(
                                { singleList ->
                                    val urlList = singleList.map { it.data }.filterNotNull()
                                    val tag = loggerTag
                                    if (Log.isLoggable(tag, Log.INFO)) {
                                        Log.i(tag, "uploaded url list : $urlList")
                                    }
                                    networkState.postValue(NetworkState.LOADED)
                                    // Responses without data are dropped, so this list can be
                                    // shorter than the picture list.
                                    data.postValue(urlList)
                                },
                                { error ->
                                    error.printStackTrace()
                                    // One failed upload ends the whole stream, so no URLs are
                                    // posted even for files that did upload.
                                    networkState.postValue(NetworkState.error(error.message))
                                })
                    )
                }
            })
        // Both LiveData are filled asynchronously; observers see LOADING first.
        return Resource(data, networkState)
    }
}
