package com.dorromex.carpartsrecycling.ui.user.profile.edit

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.net.Net
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.util.oss.OSSOperUtils
import com.luck.picture.lib.entity.LocalMedia

import org.jetbrains.anko.runOnUiThread

import java.io.File
import java.text.SimpleDateFormat

class ProfileEditPresent : ProfileEditContract.Present() {
    /**
     * 修改头像
     */
    override fun modifyHeadPortrait(modifyHeadPortrait: String) {
        val map = mapOf(
                "head_portrait" to modifyHeadPortrait
        )
        Net.post(mContext,UrlUtils().modifyHeadPortrait, map, object : Net.Callback(mContext, false) {
            override fun onSuccess(t: Any?) {
                mView?.modifyHeadPortrait()
            }

            // Any server message is shown to the user as a toast.
            override fun onMessage(status: Int, msg: String) {
                super.onMessage(status, msg)
                ToastUtils.showShort(msg)
            }

            override fun onError(apiException: Throwable?) {
                mView?.onError()
            }
        })
    }
    override fun upLoadFiles(type: Int, arrayList: List<LocalMedia>) {
        mView?.onUploadStart()
        val files = arrayListOf<File>()
        val fileUrls = arrayListOf<String>()
        val isDones = arrayListOf<Boolean>()
        // Marks the uploads that succeeded: only their keys reach the view.
        val isOks = arrayListOf<Boolean>()
        for (localMedia in arrayList) {
            // The compressed file is preferred when the picker produced one, otherwise the
            // original path.
            val filePath = if(localMedia.isCompressed) localMedia.compressPath else localMedia.path
            val file = File(filePath)
            files.add(file)
            fileUrls.add("android_images/${MyApplication.getInstance().user.user_id}/${TimeUtils.getNowString(SimpleDateFormat("yyyyMMddHHmmss"))}_${FileUtils.getFileName(file)}")
            isDones.add(false)
            isOks.add(false)
        }

        /**
         * Marks upload [index] as ended, [ok] when it succeeded. Once every upload has ended, the
         * view gets the keys of those that succeeded. The callbacks run on several threads, so the
         * check and the reset hold the lock.
         */
        fun ended(index: Int, ok: Boolean) = synchronized(isDones) {
            isOks[index] = ok
            isDones[index] = true
            if (isDones.all { it }) {
                // Clearing the flags after the last completion stops the all-done check from
                // firing a second time.
                for (i in isDones.indices) isDones[i] = false
                val uploaded = fileUrls.filterIndexed { i, _ -> isOks[i] }.toMutableList()
                // Posted to the UI thread because the view updates widgets and dialogs.
                mContext?.runOnUiThread {
                    mView?.onUploadFinish()
                    // With no file uploaded there is no key to save.
                    if (uploaded.isNotEmpty()) mView?.upLoadFiles(type, uploaded)
                }
            }
        }

        // All uploads start at once. Index i ties files, fileUrls and isDones to the same picture.
        arrayList.forEachIndexed { index, localMedia ->
            OSSOperUtils.newInstance(mContext).putObjectMethod(
                    fileUrls[index],
                    files[index].path,
                    object : OSSProgressCallback<PutObjectRequest> {
                        override fun onProgress(request: PutObjectRequest?, currentSize: Long, totalSize: Long) {

                        }
                    },
                    object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                        // Success and failure both end the upload, so completion fires once every
                        // upload has ended, whether or not it succeeded.
                        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                            ended(index, true)
                        }

                        override fun onFailure(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                            ended(index, false)
                        }
                    })
        }
    }

}
