package scratch

import backend.BackendServer
import com.dalnotec.qr.scanning.api.RetrofitClientSI
import com.dalnotec.qr.scanning.bean.FeedbackBeanSI
import com.dalnotec.qr.scanning.bean.UpdateRequestSI
import host.HostRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(HostRunner::class)
@org.robolectric.annotation.Config(application = android.app.Application::class)
class BackendScratchTest {
    @Test
    fun client() = runBlocking {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        com.dalnotec.qr.scanning.app.MyApplicationSI.companion.setContext(app)
        com.jljz.ok.XokUtils.context = app
        val server = BackendServer.start()
        println("providers: " + java.security.Security.getProviders().take(3).map { it.name })
        println("okhttp platform: " + okhttp3.internal.platform.Platform.get().javaClass.name)
        val service = RetrofitClientSI(1).service
        val r = service.getUpdate(UpdateRequestSI().apply { configKey = "version_message_info"; appSource = "gf_scan_ewmsmzj"; channelName = "" })
        println("update: code=${r.code} status=${r.data?.status} value=${r.data?.configValue}")
        assertEquals(200, r.code)
        val h = server.lastHeaders()
        for (k in listOf("brand", "reqtime", "reqAppSource", "appver", "reqimei", "channel")) println("header $k=" + h.getFirst(k))
        println("cookie on first: " + h.getFirst("Cookie"))
        val p = service.getAgreementConfig()
        println("protocols: " + p.data?.map { "${it.protocolType}=${it.protocolUrl}" })
        println("cookie on second: " + server.lastHeaders().getFirst("Cookie"))
        assertTrue(server.lastHeaders().getFirst("Cookie")!!.contains("SESSION="))
        val n = server.feedback().size()
        val f = service.getFeedResult(FeedbackBeanSI().apply { content = "scratch"; contactInformation = "13800138000"; feedbackType = 3 })
        println("feedback: ${f.code} ${f.data}; stored ${server.feedback()}")
        assertEquals(n + 1, server.feedback().size())
        val u = service.getUpdate(UpdateRequestSI().apply { configKey = "nope" })
        println("unknown: ${u.code} ${u.message}")
        try { u.apiData(); println("no throw!") } catch (e: Exception) { println("apiData threw " + e.javaClass.simpleName + " " + e.message) }
        println("working copy: " + java.io.File("target/backend-data.json").readText().length)
    }
}
