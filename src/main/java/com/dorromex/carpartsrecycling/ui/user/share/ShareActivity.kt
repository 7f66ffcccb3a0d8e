/*
 * Builds a QR code for the current user's invite link, shows it, and sends that bitmap to WeChat
 * as an image through ShareSDK when the share button is tapped. When the screen starts,
 * processLogic asks the presenter for the sharing rules, and the presenter answers through
 * sharingRules(content), which renders them in the WebView. The bitmap field links the two steps:
 * initAll stores it and the share click handler reads it. Two private helpers instead open
 * WeChat's share screen directly with an explicit intent, one for text and one for an image URI.
 */
package com.dorromex.carpartsrecycling.ui.user.share

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.wechat.friends.Wechat

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseActivity
import com.dorromex.carpartsrecycling.net.UrlUtils
import com.dorromex.carpartsrecycling.util.Constants
import com.yzq.zxinglibrary.encode.CodeCreator

import kotlinx.android.synthetic.main.activity_share.*

class ShareActivity : BaseActivity<ShareContract.Present>(), ShareContract.View {

    // Holds the QR code built in initAll; the share button sends this same bitmap, so it stays
    // null until initAll has run.
    private var bitmap: Bitmap? = null
    private val image_name = System.currentTimeMillis().toString()

    // The presenter is attached to this activity as it is created, so its results reach this view
    // through sharingRules and onError.
    override fun getMPresenter(): ShareContract.Present  = SharePresent().apply { attachView(this@ShareActivity) }

    override fun getLayoutRes() = R.layout.activity_share

    override fun initAll() {
        BarUtils.transparentStatusBar(this)
        BarUtils.setStatusBarLightMode(this, true)
        // The status bar is transparent, so the top bar is padded by the status bar height plus 2
        // px to keep its contents below it.
        ll_topbar.setPadding(0, BarUtils.getStatusBarHeight() + 2, 0, 0)

        tv_title.text = "分享赢奖励"


        var url = UrlUtils().shareInvite
        var user = MyApplication.getInstance().user

        // The invite link is the share URL plus "?invite_code=" and the user id, so user 42 gives
        // "<url>?invite_code=42". It is encoded as a 400x400 QR code, and the app drawable,
        // converted to a bitmap, is passed as the logo.
        bitmap = CodeCreator.createQRCode(url + "?invite_code=" + user.getUser_id(), 400, 400,  ConvertUtils.drawable2Bitmap( ContextCompat.getDrawable(this@ShareActivity,R.drawable.xmkj)))

        iv_code.setImageBitmap(bitmap)




    }

    override fun setListener() {

        iv_left.setOnClickListener {
            onBackPressed()
        }

        btn_share.setOnClickListener {
            FileUtils.deleteAllInDir(Constants.IMAGE_PATH)


            val wechat = ShareSDK.getPlatform(Wechat.NAME)
            val sp = Platform.ShareParams()
            // With SHARE_IMAGE and setImageData, ShareSDK sends the in-memory bitmap rather than a
            // file path or URL.
            sp.shareType = Platform.SHARE_IMAGE
            sp.setImageData(bitmap)
            // Only errors reach the user, as a toast showing the action code and the throwable;
            // completion and cancel do nothing.
            wechat.setPlatformActionListener(object : PlatformActionListener {
                override fun onError(platform: Platform?, action: Int, t: Throwable?) {
                    ToastUtils.showShort("分享未完成 code" + action + " " + t)
                }

                override fun onComplete(
                    platform: Platform?,
                    action: Int,
                    res: HashMap<String, Any>?
                ) {
                }

                override fun onCancel(platform: Platform?, action: Int) {
                }
            })
            wechat.share(sp)

        }
    }

    override fun processLogic() {
        // Starts the network load of the rules; the result returns through sharingRules(content)
        // below.
        mPresenter.sharingRules()
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onEmpty() {
    }

    override fun onError() {
    }

    override fun sharingRules(content: String) {
        // The WebView is drawn in software with a fully transparent colour (alpha 00), so the
        // layout behind shows through the rules text.
        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        wv.setBackgroundColor(Color.parseColor("#00000000"));
        // The server's HTML fragment becomes the page body, with a device-width viewport, zoom
        // disabled and one text colour set on the body.
        val html = "<html><head><title>title</title><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"></head><body style=\"color:#A8815D;\">$content</body></html>"
        // The charset is given so Chinese text in the rules decodes as UTF-8; with no base URL the
        // "#" of the colour is not read as URL syntax.
        wv.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)


    }

    override fun getContext(): Context {
        return getMContext()
    }


    // Sends text to WeChat's share screen through an explicit component; the same text is also put
    // in the "Kdescription" extra. If WeChat is not installed, a toast is shown instead.
    private fun shareWechatFriend(context: Context,content:String) {

        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val intent = Intent()
            val comp =
                ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI")
            intent.component=comp
            intent.action= Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra("Kdescription", if (TextUtils.isEmpty(content)) "" else content)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
            // Activity.
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)

        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }

    private fun shareWechatFriend(context: Context,url:Uri) {

        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            val intent = Intent()
            val comp =
                    ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI")
            intent.component=comp
            intent.action= Intent.ACTION_SEND
            intent.type="image/*"
            intent.putExtra(Intent.EXTRA_STREAM, url)
            intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK

            context.startActivity(Intent.createChooser(intent, "Share"))

        } else {
            Toast.makeText(context, "您需要安装微信客户端", Toast.LENGTH_LONG).show()
        }
    }


}
