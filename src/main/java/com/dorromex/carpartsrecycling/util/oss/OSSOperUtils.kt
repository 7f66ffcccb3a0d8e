/*
 * Each instance builds its own OSSClient on the application context, so it holds no screen, and
 * the private constructor leaves newInstance() as the only way in. Endpoint and keys are read from
 * Constants once, when the instance is made, while the bucket is read at every upload.
 * putObjectMethod() returns at once with the task, which can cancel the upload or wait for it.
 */
package com.dorromex.carpartsrecycling.util.oss

import android.content.Context
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dorromex.carpartsrecycling.util.Constants

/**
 * Uploads files to object storage (endpoint, bucket and keys from Constants' settings).
 */
class OSSOperUtils private constructor(context: Context) {

    private val oss = OSSClient(
        context.applicationContext,
        Constants.OSS_ENDPOINT,
        OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_KEY_ID, Constants.OSS_ACCESS_KEY_SECRET)
    )

    /**
     * Uploads the file at localPath under objectKey in the bucket; callbacks run on the SDK's
     * threads.
     */
    fun putObjectMethod(
        objectKey: String,
        localPath: String,
        progressCallback: OSSProgressCallback<PutObjectRequest>?,
        completedCallback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>
    ): OSSAsyncTask<PutObjectResult> {
        val request = PutObjectRequest(Constants.OSS_BUCKET, objectKey, localPath)
        // A null progress callback means no progress reports.
        request.progressCallback = progressCallback
        return oss.asyncPutObject(request, completedCallback)
    }

    companion object {
        fun newInstance(context: Context): OSSOperUtils = OSSOperUtils(context)
    }
}
