/*
 * Reads a local image through the content resolver and posts its bytes to the backend as an image
 * body, giving back the stored image's id and url. The Rx 1 Single from the API is converted to an
 * RxJava 3 Single.
 */
package com.brivivel.android.app.utils.images

import android.content.Context
import android.net.Uri
import com.brivivel.android.app.providers.retroapi.RpcApi
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import okhttp3.MediaType
import okhttp3.RequestBody

/** Sends a local image to the backend, which keeps it. */
class ImageUploader(private val context: Context, private val rpcApi: RpcApi) {
    /**
     * Nothing is read until subscription, and the whole image is read into memory. A null stream
     * from the resolver fails at !! and reaches subscribers as an error before any upload.
     */
    fun upload(uri: Uri): Single<UploadedImage> =
            Single.fromCallable { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }
                    .flatMap { bytes -> RxJavaInterop.toV3Single(rpcApi.uploadImage(RequestBody.create(IMAGE, bytes))) }

    private companion object {
        val IMAGE: MediaType = MediaType.get("image/*")
    }
}
