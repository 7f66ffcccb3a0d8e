package com.dorromex.carpartsrecycling.util

import com.dorromex.carpartsrecycling.MyApplication
import java.io.File
import java.net.URI

/**
 * App-wide places and settings.
 */
object Constants {

    /** Folder of the app's own pictures (compressed picks); ShareActivity empties it. */
    val IMAGE_PATH: String
        get() = File(MyApplication.getInstance().cacheDir, "images").path + File.separator

    /** Object storage (OSS) endpoint, bucket and keys, from settings. */
    val OSS_ENDPOINT: String
        get() = System.getProperty("carparts.oss.endpoint", "https://oss-cn-hangzhou.aliyuncs.com")
    val OSS_BUCKET: String
        get() = System.getProperty("carparts.oss.bucket", "carparts-media")
    val OSS_ACCESS_KEY_ID: String
        get() = System.getProperty("carparts.oss.accessKeyId", "placeholder-key-id")
    val OSS_ACCESS_KEY_SECRET: String
        get() = System.getProperty("carparts.oss.accessKeySecret", "placeholder-key-secret")

    /**
     * Address of a stored object is OSS_URL + its key: the bucket's host on OSS's own endpoints,
     * else (e.g. an IP address) the bucket's folder under the endpoint, as the SDK uploads it.
     */
    val OSS_URL: String
        get() {
            val uri = URI(OSS_ENDPOINT)
            return if (uri.host.endsWith(".aliyuncs.com")) "${uri.scheme}://$OSS_BUCKET.${uri.host}/"
            else OSS_ENDPOINT.trimEnd('/') + "/" + OSS_BUCKET + "/"
        }
}
