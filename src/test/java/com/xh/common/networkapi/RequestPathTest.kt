/*
 * Points the app's server URL at a MockWebServer started for each test and drives three request
 * paths through it. A success body is parsed into the listener's type. An HTTP 400 error body
 * reaches SpecialCodeHandler. A refused connection surfaces as XHNetException. Results arrive on
 * the main looper, so awaitMain idles it until a value appears.
 */
package com.xh.common.networkapi

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.xh.android.bean.RequestFailBean
import com.xh.android.bean.SpecialCodeHandler
import com.xh.android.utils.Utils
import com.xh.common.app.AppConfig
import com.xh.common.helper.RxBusinessHelper
import com.xh.common.networkapi.exception.XHNetException
import com.xh.common.networkapi.listener.AbstractOnApiListener
import com.xh.common.networkapi.rx.HTTPRequest
import com.xh.common.networkapi.rx.RxNetHelper
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** BaseBrushApiImpl and HTTPRequest/RxNetHelper against a local HTTP server standing where xh.server.url points. */
@RunWith(RobolectricTestRunner::class)
class RequestPathTest {
    private val server = MockWebServer()

    /**
     * Every parameter has a default, so Kotlin also gives the class a no-argument constructor.
     */
    data class Echo(val id: Long = 0, val name: String? = null)

    @Before
    fun setUp() {
        server.start()
        // Set before each test, so request code that reads xh.server.url gets this server's base
        // address.
        System.setProperty("xh.server.url", server.url("/").toString())
    }

    @After
    fun tearDown() {
        System.clearProperty("xh.server.url")
        // Failures from shutdown are swallowed, since one test has already shut the server down.
        runCatching { server.shutdown() }
    }

    /**
     * Polls for up to 10 s and idles the main looper each round so posted callbacks run. It
     * returns the first non-null value; a result that stays null ends in an AssertionError.
     */
    private fun <T> awaitMain(result: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            result()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no answer within 10 s")
    }

    @Test
    fun successIsParsedIntoTheListenersType() {
        server.enqueue(MockResponse().setBody("""{"id":7,"name":"主题"}"""))
        var got: Echo? = null
        BaseBrushApiImpl().getRequest(AppConfig.APP_SERVICE_ID, "/api/v1/theme/users/7/list", mapOf("scope" to "1"),
            object : AbstractOnApiListener<Echo>() {
                override fun onSuccess(data: Echo?) { got = data }
                override fun onError(requestFailBean: RequestFailBean) {}
            })
        assertEquals(Echo(7, "主题"), awaitMain { got })
        val request = server.takeRequest()
        assertEquals("GET", request.method)
        // The parameter map becomes the query string after the path.
        assertEquals("/api/v1/theme/users/7/list?scope=1", request.path)
        assertNotNull(request.getHeader("grade"))
    }

    @Test
    fun serverErrorCodeReachesTheSpecialCodeHandler() {
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"code":10101020105,"type":1,"msg":"请先通过社区规范考试"}"""))
        var handled: Long? = null
        // Returning true marks the code as handled, and the lambda records which code arrived.
        SpecialCodeHandler.getInstance().setSpecialCodeHandler { bean, _ -> handled = bean.code; true }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The 7 lands in the request path checked below.
        HTTPRequest.sendPost(NetworkConstant.URL_SUBMIT_QUESTIONS, 7).send<Echo>()
            .subscribe({}, RxBusinessHelper.withError(activity))
        assertEquals(10101020105L, awaitMain { handled })
        assertEquals("/api/v1/exam/users/7/submit", server.takeRequest().path)
    }

    @Test
    fun networkFailureBecomesAFailBeanWithAMessage() {
        // Shutting the server down first makes the connection fail.
        server.shutdown()
        var error: Throwable? = null
        HTTPRequest.sendGet(NetworkConstant.URL_SYSTEM_CONFIG, 7).send<Echo>().subscribe({}, { error = it })
        val failure = awaitMain { error }
        assertTrue(failure is XHNetException)
        val bean = RxNetHelper.toRequestFailBean(failure)
        // RxNetHelper turns the exception into a fail bean with a non-zero code and a message
        // text.
        assertTrue(bean.errorCode != 0)
        assertTrue(Utils.getHttpFailedMsg(bean).isNotEmpty())
    }
}
