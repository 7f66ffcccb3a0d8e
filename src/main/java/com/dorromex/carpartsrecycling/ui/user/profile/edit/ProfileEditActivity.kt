/*
 * Lets the user pick a new avatar image, upload it and save its address to the profile. Tapping
 * the avatar row asks for storage and camera permissions, then opens a single-image gallery with
 * square crop and compression. The pick returns through onActivityResult, which hands the chosen
 * media to the presenter's upload. The presenter calls onUploadStart and onUploadFinish to show
 * and hide the dialog, then upLoadFiles with the stored keys. The activity turns the first key
 * into a full address in picture_url and asks the presenter to save it, and once the save succeeds
 * modifyHeadPortrait reloads the avatar from that field.
 */
package com.dorromex.carpartsrecycling.ui.user.profile.edit

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.util.Constants
import com.dorromex.carpartsrecycling.util.ImageLoader
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_profile_edit.*

import java.io.File

class ProfileEditActivity : BaseActivity<ProfileEditContract.Present>(), ProfileEditContract.View {
    override fun processLogic() {
    }

    override fun getLayoutRes(): Int = R.layout.activity_profile_edit
    override fun getMPresenter(): ProfileEditContract.Present {
        return ProfileEditPresent().apply {
            this.attachView(this@ProfileEditActivity)
        }
    }

    override fun initAll() {
        BarUtils.setStatusBarColor(this@ProfileEditActivity, Color.parseColor("#F7F7F7"))
        BarUtils.setStatusBarLightMode(this@ProfileEditActivity, true)
        tv_title.text = "编辑资料"
        // The header is filled from the app-wide user object, so it shows the values held before
        // this screen saves anything.
        tv_id.text = MyApplication.getInstance().user.phone
        ImageLoader.loadHead(mContext, riv_avatar, MyApplication.getInstance().user.head_portrait)
    }

    override fun setListener() {
        iv_left.setOnClickListener {
            onBackPressed()
        }
        ll_avatar.setOnClickListener {
            startChoose()
        }
    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun onResume() {
        super.onResume()
    }

    override fun modifyHeadPortrait() {
        // Runs after the save request succeeds, so picture_url already holds the address that was
        // just saved.
        ImageLoader.loadHead(mContext, riv_avatar, picture_url)
    }

    override fun onUploadStart() {
        showDialog()
    }

    override fun onUploadFinish() {
        hideDialog()
    }

    /**
     * Written in upLoadFiles before the save request is sent and read by modifyHeadPortrait
     * afterwards, so it must be set first.
     */
    private var picture_url = ""
    /**
     * 上传头像
     */
    override fun upLoadFiles(type: Int, arrayList: MutableList<String>) {
        // Only type 1, the avatar upload started in onActivityResult, is handled; keys for any
        // other type are ignored.
        when (type) {
            1 -> {
                // Only the first key is used, matching the single-selection gallery. The presenter
                // calls here only with a non-empty list.
                val picture = arrayList[0]
                // A key "k.jpg" becomes Constants.OSS_URL followed by "k.jpg"; that full address
                // is what gets saved and later displayed.
                picture_url = Constants.OSS_URL + picture
                getMPresenter().modifyHeadPortrait(picture_url)
            }
        }
    }

    private var image = ""
    private var selectList: List<LocalMedia>? = null
    override fun getContext(): Context {
        return mContext
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with the request code startChoose passed to forResult starts an
        // upload.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectList = PictureSelector.obtainMultipleResult(data)
            // The 1 tags this as an avatar upload; the presenter passes it back unchanged to
            // upLoadFiles, where it selects the avatar branch.
            getMPresenter().upLoadFiles(1, selectList!!)
        }
    }

    /**
     * 打开相册
     */
    @SuppressLint("CheckResult")
    private fun startChoose() {
        val rxPermissions = RxPermissions(this)
        // The permission request resolves later; the gallery opens only once every permission is
        // granted, and a denial only shows a toast.
        rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        ).subscribe {
            if (!it) {
                ToastUtils.showShort("请开启相应权限")
                return@subscribe
            }
            // 进入相册
            PictureSelector.create(this@ProfileEditActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .selectionMode(PictureConfig.SINGLE)
                    .previewImage(true)
                    .isCamera(true)
                    .sizeMultiplier(0.5f)
                    .setOutputCameraPath("/Recycling/")
                    .enableCrop(true)// 是否裁剪
                    .compress(true)// 是否压缩
                    .withAspectRatio(1, 1)// 裁剪比例
                    .cropCompressQuality(50)// 压缩质量
                    .minimumCompressSize(60)// 小于60kb的图片不压缩
                    .compressSavePath(getPath())
                    .freeStyleCropEnabled(false)
                    .circleDimmedLayer(false)
                    .showCropFrame(true)
                    .rotateEnabled(false)
                    .scaleEnabled(true)
                    .isDragFrame(false)
                    .forResult(PictureConfig.CHOOSE_REQUEST)        //结果回调onActivityResult code
        }
    }

    /**
     * mkdirs creates the compression folder when it is missing and returns false when it already
     * exists; the same path is returned in both cases.
     */
    private fun getPath(): String {
        val path = Constants.IMAGE_PATH
        val file = File(path)
        return if (file.mkdirs()) {
            path
        } else {
            path
        }
    }
}
