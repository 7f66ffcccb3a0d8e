/*
 * Checks that CustomRichEditor.insertImage runs exactly two scripts, in order: a prepare call,
 * then insertHTML of an img tag with its single quotes escaped. ScriptLogWebView, installed for
 * WebView through @Config, records every script passed to evaluateJavascript, so the test reads
 * them straight from the shadow.
 */
package com.dorromex.carpartsrecycling.widget

import android.webkit.ValueCallback
import android.webkit.WebView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** Keeps every script a WebView evaluates, in order. */
@Implements(WebView::class)
class ScriptLogWebView : ShadowWebView() {
    /**
     * Kept per shadow, so each WebView has its own log.
     */
    val scripts = mutableListOf<String>()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        scripts += script
        // Calling super keeps ShadowWebView's own handling, so the callback is treated as it would
        // be without this log.
        super.evaluateJavascript(script, callback)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptLogWebView::class])
class CustomRichEditorTest {

    @Test
    fun insertImagePreparesThenInsertsEscapedTag() {
        val editor = CustomRichEditor(RuntimeEnvironment.getApplication())
        val shadow = Shadow.extract<ScriptLogWebView>(editor)
        // the editor's own page has loaded: it is ready
        shadow.webViewClient.onPageFinished(editor, shadow.lastLoadedUrl)
        editor.insertImage("http://h/a'b.png", "it's", 40, 30)
        // Each ' in the URL and in the alt text becomes \' so it cannot end the single-quoted
        // JavaScript string. The double quotes around the attributes are left as they are, since
        // they sit inside that string.
        assertEquals(listOf(
            "javascript:RE.prepareInsert();",
            "javascript:RE.insertHTML('<img src=\"http://h/a\\'b.png\" alt=\"it\\'s\" width=\"40\" height=\"30\" />');"
        ), shadow.scripts)
    }
}
