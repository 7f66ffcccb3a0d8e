/*
 * Every value is a getter evaluated on each read. IMAGE_PATH calls MyApplication.getInstance(), so
 * it works only after the Application's onCreate, and it ends with a separator so a file name can
 * be appended directly. The OSS values read JVM system properties, each falling back to a built-in
 * value when the property is unset.
 */
package com.dorromex.carpartsrecycling.util

import com.dorromex.carpartsrecycling.MyApplication
import java.io.File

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

    /** Address of a stored object is OSS_URL + its key, from settings. */
    val OSS_URL: String
        get() = System.getProperty("carparts.oss.url", "https://media-store.example/")
}
