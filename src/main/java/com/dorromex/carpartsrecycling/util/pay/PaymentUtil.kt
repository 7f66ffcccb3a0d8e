/*
 * Both payment routes end in postOutcome(), which turns the paid flag into a PayEvent on the
 * default EventBus, so screens learn the result only by subscribing to PayEvent. payWxPayment
 * copies the prepared fields one to one into a PayReq, each null when wxPayInfo is null. It sends
 * the request through the given IWXAPI before the outcome is posted.
 */
package com.dorromex.carpartsrecycling.util.pay

import android.content.Context
import billing.stub.BillingStub
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus

/**
 * Starts payments; each outcome is posted on EventBus as a PayEvent (type 0 paid, -1 not paid).
 * The outcome comes from the payment services' stand-in (billing.stub.BillingStub).
 */
object PaymentUtil {

    /** Alipay: pays the order string the server signed. */
    fun payAlipay(context: Context, orderString: String) {
        postOutcome(BillingStub.pay(orderString))
    }

    /** WeChat Pay: hands the server's prepared request to WeChat. */
    fun payWxPayment(api: IWXAPI, wxPayInfo: WxPayInfo?) {
        val req = PayReq()
        req.appId = wxPayInfo?.appid
        req.partnerId = wxPayInfo?.partnerid
        req.prepayId = wxPayInfo?.prepayid
        req.packageValue = wxPayInfo?.packageValue
        req.nonceStr = wxPayInfo?.noncestr
        req.timeStamp = wxPayInfo?.timestamp
        req.sign = wxPayInfo?.sign
        api.sendReq(req)
        postOutcome(BillingStub.pay(wxPayInfo?.prepayid))
    }

    private fun postOutcome(paid: Boolean) {
        EventBus.getDefault().post(PayEvent(if (paid) 0 else -1))
    }
}
