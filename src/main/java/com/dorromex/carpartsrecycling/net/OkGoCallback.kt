/*
 * Converts raw OkHttp responses into typed results for OkGo requests and shows a toast when a
 * request fails. convertResponse reads the subclass's generic argument and parses the body with
 * fastjson. For BaseBean types it checks the status field first and throws ApiException when the
 * status is rejected. Exceptions thrown there reach onError through OkGo, which picks a toast
 * message by exception type. Subclasses must give a parameterized type argument directly.
 */
package com.dorromex.carpartsrecycling.net

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.JsonParseException
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.base.BaseBean
import com.lzy.okgo.callback.AbsCallback
import com.lzy.okgo.exception.HttpException
import com.lzy.okgo.exception.StorageException
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.alibaba.fastjson.JSONException
import java.lang.reflect.ParameterizedType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

/**
 * 解析响应并校验 BaseBean 的状态码，出错时弹出提示
 */
abstract class OkGoCallback<T> : AbsCallback<T>() {

    override fun onStart(request: Request<T, out Request<*, *>>?) {
        super.onStart(request)
    }

    override fun onFinish() {
        super.onFinish()
    }

    override fun onSuccess(response: Response<T>) {

    }

    override fun onError(response: Response<T>) {
        super.onError(response)

        val e = response.exception
        e?.printStackTrace()

        // ApiException comes from convertResponse when status is neither 1 nor 3, so its message
        // is shown as is.
        if (e is ApiException) {
            ToastUtils.showShort(e.message)
        } else if (e is HttpException) {
            // HTTP 错误不提示
        } else if (e is JsonParseException
                || e is JSONException
                || e is ParseException) {
            //json解析异常
            ToastUtils.showShort(R.string.exception_parse)
        } else if (e is SocketTimeoutException) {
            //网络超时
            ToastUtils.showShort(R.string.exception_socket_time_out)
        } else if (e is UnknownHostException || e is ConnectException) {
            //网络连接失败引发的异常
            ToastUtils.showShort(R.string.exception_unkownhost)
        } else if (e is StorageException) {
            //本地存储类异常
            ToastUtils.showShort(R.string.exception_storage)
        } else {
            // Any other exception type falls through here and shows its own message.
            ToastUtils.showShort(e.message)
        }
    }

    /**
     * A throw here hands the exception to OkGo, which delivers it to onError.
     */
    @Throws(Throwable::class)
    override fun convertResponse(response: okhttp3.Response): T? {
        //拿到泛型的class对象
        val superclass = javaClass.genericSuperclass as ParameterizedType

        //拿到真实的返回数据类型。
        val typeArgument = superclass.getActualTypeArguments()[0]

        // Only a generic argument such as BaseBean<X> passes; a plain class argument like String
        // gives null and the throw below.
        val type = if (typeArgument is ParameterizedType) {
            typeArgument
        } else {
            null
        }
        type ?: throw IllegalStateException("没有填写泛型参数")
        //拿到原始数据类型
        val rawType = type.rawType

        // string() reads the whole body; if the body is null the block is skipped and null is
        // returned.
        val responseData = response.body()?.string()
        responseData?.let {
            // 用来关闭response
            response.close()
            // Non-BaseBean types are parsed directly with no status check.
            if (rawType != BaseBean::class.java) {
                //以T为实体类解析
                return JSON.parseObject<T>(responseData, type)
            } else {
                //先BaseBean解析并验证
                val status = JSON.parseObject(responseData).getInteger("status")
                // Status and info are read from an untyped JSON object before the typed parse; for
                // example, status 3 goes on to the full parse, while status 0 throws
                // ApiException(0, info).
                val info = JSON.parseObject(responseData).getString("info")
                if (status == 1 || status == 3) {
                    return JSON.parseObject<T>(responseData, type)
                } else {
                    throw ApiException(status, info)
                }
            }
        }
        // Reached only when the body was null.
        return null
    }
}
