/*
 * Tests avatar editing on ProfileEditActivity against Stub.server. A file is written to the cache
 * dir, pick answers both intents that ll_avatar starts for result, and the upload then lands in
 * the server's object store. The first test checks the stored path, its bytes, the URL handed to
 * Glide and the avatar on the refreshed profile. The second mixes a missing file with a good one
 * to check that the progress dialog closes only after both uploads have ended.
 */
package com.dorromex.carpartsrecycling.ui.user.profile.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.dorromex.carpartsrecycling.MyApplication
import com.dorromex.carpartsrecycling.R
import com.dorromex.carpartsrecycling.Stub
import com.dorromex.carpartsrecycling.lastToast
import com.dorromex.carpartsrecycling.ui.user.profile.ProfileActivity
import com.dorromex.carpartsrecycling.util.Constants
import com.dorromex.carpartsrecycling.waitUntil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ProfileEditActivityTest {

    /**
     * PNG bytes decoded from Base64 with flags 0, Base64.DEFAULT, and written to cache files
     * before picking.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0)

    /**
     * ll_avatar asks for the permissions, answered as the platform does (a denial toasts, only then), and opens the
     * picker once they are granted; it answers as PictureSelector builds its result, with files in the cache dir.
     */
    private fun pick(activity: Activity, grant: Boolean, vararg names: String) {
        activity.findViewById<View>(R.id.ll_avatar).performClick()
        // started for result: the permission request only, until it is answered
        val ask = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.action)
        // The answer must list the same permission names in the same order, so they are reused
        // from the request.
        val asked = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        assertTrue(asked.contains(Manifest.permission.CAMERA))
        // Nothing may show a toast before the answer arrives.
        assertEquals(null, lastToast())
        // Every requested permission gets the same result, so a denial refuses all of them.
        val answer = IntArray(asked.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer))
        assertEquals(if (grant) null else "请开启相应权限", lastToast())
        val picker = shadowOf(activity).nextStartedActivityForResult
        // When denied, no picker may be started; assertNull returns Unit, so this line also ends
        // pick.
        if (!grant) return assertNull(picker)
        // Paths are built inside the cache dir; a name that was never written, such as
        // missing8.png, still yields a LocalMedia that points at no file.
        val media = names.map { LocalMedia().apply { path = File(activity.cacheDir, it).path; mimeType = "image/png" } }
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode)
        assertEquals(PictureSelectorActivity::class.java.name, picker.intent.component!!.className)
        // The picker's result is delivered back to the activity with RESULT_OK and the chosen
        // media list.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media))
    }

    private fun glideModel(view: View): Any? {
        // The tag under Glide's custom view target id is read, and its private model field is
        // taken by reflection; a view with no such tag throws here.
        val request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)
        return request.javaClass.getDeclaredField("model").apply { isAccessible = true }.get(request)
    }

    @Test
    fun pickedPictureIsUploadedSavedAndShown() {
        Stub.server
        val user = Stub.loginAs("13800080011")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        profile.get().findViewById<View>(R.id.btn_edit).performClick()
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java, shadowOf(profile.get()).nextStartedActivity).setup().get()
        assertEquals("13800080011", activity.findViewById<TextView>(R.id.tv_id).text.toString())

        // The file must exist with the PNG bytes before picking, because the upload reads it from
        // disk.
        File(activity.cacheDir, "avatar8.png").writeBytes(png)
        pick(activity, true, "avatar8.png")
        waitUntil { lastToast() == "修改成功" }
        // The stored path must end with an underscore plus the file name, and the regex also
        // requires the bucket, android_images, the user id and 14 digits in front, for example
        // /<bucket>/android_images/<id>/<14 digits>_avatar8.png.
        val path = Stub.server.storedPaths().single { it.endsWith("_avatar8.png") }
        assertTrue(path, path.matches(Regex("/${Constants.OSS_BUCKET}/android_images/${user.user_id}/\\d{14}_avatar8\\.png")))
        val url = Stub.server.baseUrl() + path
        // Fetching that URL from the server must return exactly the bytes that were written.
        assertArrayEquals(png, URL(url).readBytes())
        assertEquals(url, glideModel(activity.findViewById(R.id.riv_avatar)))

        // back on the profile, user info brings the new avatar
        profile.pause().resume()
        // After resume, the application's user copy must hold the new avatar URL.
        waitUntil { MyApplication.getInstance().getUser_2().head_portrait == url }
    }

    @Test
    fun uploadEndsOnlyAfterEveryFileHasEndedAlsoWhenOneFails() {
        Stub.server
        Stub.loginAs("13800080012")
        val activity = Robolectric.buildActivity(ProfileEditActivity::class.java).setup().get()
        File(activity.cacheDir, "good8.png").writeBytes(png)
        // refused permissions open no picker
        pick(activity, false)
        // The toast from the denial is cleared so the later wait sees only the upload's toast.
        ShadowToast.reset()
        // the first file fails: the avatar is the one that was uploaded
        pick(activity, true, "missing8.png", "good8.png")
        // Right after picking, the latest dialog is the progress dialog, and it is showing.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // It closes only after both files have ended, one failing and one succeeding.
        waitUntil { !progress.isShowing }
        assertNotNull(Stub.server.storedObject("_good8.png"))
        waitUntil { lastToast() == "修改成功" }
        // Only the good file is stored; the missing one never reaches the server.
        assertEquals(listOf(true, false), listOf("_good8.png", "_missing8.png").map { n -> Stub.server.storedPaths().any { it.endsWith(n) } })
        // The avatar shown is the URL of the file that was uploaded.
        assertTrue(glideModel(activity.findViewById(R.id.riv_avatar)).toString().endsWith("_good8.png"))
    }
}
