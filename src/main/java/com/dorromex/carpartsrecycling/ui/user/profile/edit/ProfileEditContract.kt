package com.dorromex.carpartsrecycling.ui.user.profile.edit

import com.dorromex.carpartsrecycling.base.BasePresent
import com.dorromex.carpartsrecycling.base.BaseView
import com.luck.picture.lib.entity.LocalMedia

class ProfileEditContract {
    /**
     * Upload order: onUploadStart before any file is sent, then onUploadFinish and upLoadFiles
     * with the storage keys of the files that were uploaded (skipped when none was), both called
     * on the UI thread.
     */
    interface View : BaseView{
        /**
         * 上传开始
         */
        fun onUploadStart()
        /**
         * 上传结束
         */
        fun onUploadFinish()
        /**
         * modify head portrait
         */
        fun modifyHeadPortrait()

        /**
         * 获取阿里云返回的图片地址
         */
        fun upLoadFiles(type: Int, arrayList: MutableList<String>)
    }
    /**
     * 资料编辑控制层
     */
    abstract class Present : BasePresent<View>(){
        /**
         * 上传头像
         */
        abstract fun modifyHeadPortrait(modifyHeadPortrait: String)
        /**
         * 文件上传
         */
        abstract fun upLoadFiles(type: Int, arrayList: List<LocalMedia>)
    }
}
