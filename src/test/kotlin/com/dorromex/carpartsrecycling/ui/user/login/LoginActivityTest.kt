package com.dorromex.carpartsrecycling.ui.user.login

import com.dorromex.carpartsrecycling.AppStart
import com.dorromex.carpartsrecycling.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Test
    fun startShowsLoginScreenFromManifest() {
        val activity = AppStart.launch()
        assertTrue(RuntimeEnvironment.getApplication() is MyApplication)
        assertTrue(activity is LoginActivity)
        val texts = AppStart.visibleTexts(activity.window.decorView)
        assertEquals(listOf("请输入手机号", "请输入验证码", "获取验证码", "登录"), texts.take(4))
    }
}
