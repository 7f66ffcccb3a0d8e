/*
 * Holds the server endpoint addresses as strings built from one base address. The base is read
 * from the carparts.api system property when an instance is created, with a built-in default. Each
 * endpoint is formed by appending a fixed path to that base during the same construction. Because
 * the strings are computed once, a later change to the property affects only new instances. Each
 * endpoint is a var and can be overwritten on its own.
 */
package com.dorromex.carpartsrecycling.net

class UrlUtils {

    /**
     * An unset property falls back to the default, so the base is never null.
     */
    val APIHTTP: String = System.getProperty("carparts.api", "https://recycling-api.example")//网站地址（设置 carparts.api 可指向别处）

    /**
     * This entry uses the register path despite its name.
     */
    var UserLogin: String = "$APIHTTP/Api/UserApi/register"//登录接口

    var smsCode: String = "$APIHTTP/Api/UserApi/smsCode"//发送验证码接口

    var userLogout: String = "$APIHTTP/Api/UserInfoApi/userLogout"//退出接口

    var userInfo: String = "$APIHTTP/Api/UserInfoApi/userInfo"//获取个人信息接口

    var gpsSave: String = "$APIHTTP/Api/UserInfoApi/gpsSave"//gps 上报接口

    var modifyHeadPortrait: String = "$APIHTTP/Api/UserInfoApi/modifyHeadPortrait"//修改头像接口

    var getBannerList: String = "$APIHTTP/Api/Ad/getList"//获取广告位列表接口

    var share: String = "$APIHTTP/Home/Index/index"//分享

    var shareInvite: String = "$APIHTTP/Home/index/invite"//分享获取自己的邀请码

    var articleFind: String = "$APIHTTP/Home/index/articleFind"//文章详情

    var tutorialImg: String = "$APIHTTP/Api/Index/tutorialImg"//帮助页接口

    var sharingRules: String = "$APIHTTP/Api/UserInfoApi/sharingRules"//分享规则

    var getBrandList: String = "$APIHTTP/Api/Brand/getList"//获取品牌列表接口

    var getGoodsList: String = "$APIHTTP/Api/Goods/getList"//获取配件接口

    var getGoodsInfo: String = "$APIHTTP/Api/Goods/getInfo"//获取商品详情

    var getNewList: String = "$APIHTTP/Api/Goods/getNewList"//获取新品接口

    var freeExperience: String = "$APIHTTP/Api/Goods/freeExperience"//免费体验

    var rechargeList: String = "$APIHTTP/Api/RechargeApi/rechargeList"//获取充值规则列表

    var payment_wx: String = "$APIHTTP/Api/Wxpay/payment"//微信支付接口下单

    var payment_zfb: String = "$APIHTTP/Api/Payment/payment"//支付宝支付接口下单

    var rechargeOrder: String = "$APIHTTP/Api/RechargeApi/rechargeOrder"//充值订单接口

    var giftLog: String = "$APIHTTP/Api/UserInfoApi/giftLog"//奖励记录接口

    var giftTime: String = "$APIHTTP/Api/UserInfoApi/giftTime"//赠送有效时长接口

    var judgeMobile: String = "$APIHTTP/Api/UserInfoApi/judgeMobile"//判断手机号接口

}
