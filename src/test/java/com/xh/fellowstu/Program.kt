package com.xh.fellowstu

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.xh.backend.BackendServer
import com.xh.common.app.AppActivityLifecycleManager
import com.xh.fellowstu.main.WelcomeActivity
import com.xh.xhcore.common.http.strategy.xh.XHOkHttp
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * The program's start under Robolectric, its host here: the back-end stand-in on 127.0.0.1 with the settings that
 * point the app at it (xh.server.url) and name the platform's signed-in user (xh.platform.user), the launcher intent
 * to WelcomeActivity, and the main looper run until the start-up chain settles, following every activity started.
 */
object Program {
    lateinit var backend: BackendServer
    val reached = mutableListOf<Activity>()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val pictures = File(System.getProperty("basedir", "."), "target/start").apply { mkdirs() }

    /** Before the Application is created (a test class's @BeforeClass): the back-end and the platform user. */
    @JvmStatic
    fun boot(userId: Long? = 10001) {
        if (!::backend.isInitialized) backend = BackendServer.start(0)
        System.setProperty("xh.server.url", backend.baseUrl)
        signIn(userId)
    }

    /** The platform's signed-in user: the seeded student's file with another id, or none. */
    fun signIn(userId: Long?) {
        if (userId == null) return run { System.clearProperty("xh.platform.user") }
        val template = Program::class.java.getResource("/backend/platform-user.json")!!.readText()
        val file = File.createTempFile("platform-user-$userId", ".json").apply { deleteOnExit() }
        file.writeText(template.replace(Regex("\"userId\": *\\d+"), "\"userId\": $userId"))
        System.setProperty("xh.platform.user", file.path)
    }

    /** The device: a tablet with its external storage mounted. */
    private fun device() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)

    /** The student allows what the app asks for when the system's permission prompt shows. */
    private fun allowPermissions(activity: Activity): Boolean {
        val asked = shadowOf(activity).peekNextStartedActivityForResult()
            ?.takeIf { it.intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" } ?: return false
        shadowOf(activity).nextStartedActivityForResult
        val names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
        shadowOf(app).grantPermissions(*names)
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", IntArray(names.size) { PackageManager.PERMISSION_GRANTED }))
        return true
    }

    /** Starts the app from its launcher (with the intent's data, if given) and returns the activity it settles on. */
    fun launch(data: Uri? = null): Activity {
        device()
        reached.clear()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, WelcomeActivity::class.java)
        if (data != null) intent.setAction(Intent.ACTION_VIEW).data = data
        return follow(show(intent))
    }

    /** Runs the main looper and the app's background work until nothing moves, following each activity started. */
    fun follow(from: Activity, seconds: Int = 60): Activity {
        var current = from
        val end = System.currentTimeMillis() + seconds * 1000L
        var quiet = 0
        while (System.currentTimeMillis() < end && quiet < 25) {
            shadowOf(Looper.getMainLooper()).idle()
            if (allowPermissions(current)) continue
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component != null) {
                current = show(next)
                quiet = 0
            } else {
                quiet = if (shadowOf(Looper.getMainLooper()).isIdle && requestsInFlight() == 0) quiet + 1 else 0
                Thread.sleep(40)
            }
        }
        return (reached.lastOrNull { !it.isFinishing } ?: current).also { picture(it) }
    }

    /** The system recreates the activity (a rotation, or the process restored): returns the new one, once settled. */
    fun recreate(activity: Activity): Activity {
        activity.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val created = AppActivityLifecycleManager.getInstance().top
        reached += created
        return follow(created)
    }

    private fun requestsInFlight() = XHOkHttp.client(null, null).dispatcher().let { it.runningCallsCount() + it.queuedCallsCount() }

    @Suppress("UNCHECKED_CAST")
    private fun show(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        reached += activity
        println("start: reached ${type.simpleName}")
        picture(activity)
        return activity
    }

    /** Saves what the activity shows (native graphics) as target/start/<n>-<Activity>.png, each dialog on it as <n>-<Activity>-<Dialog>.png. */
    fun picture(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val name = "${reached.indexOf(activity) + 1}-${activity.javaClass.simpleName}"
        save(activity.window?.decorView ?: return, name)
        val fragments = (activity as? FragmentActivity)?.supportFragmentManager?.fragments.orEmpty().filterIsInstance<DialogFragment>()
        ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity === activity }.forEach { d ->
            save(d.window!!.decorView, "$name-" + (fragments.firstOrNull { it.dialog === d } ?: d).javaClass.simpleName)
        }
    }

    private fun save(view: View, name: String) {
        val width = view.width.takeIf { it > 0 } ?: return
        val bitmap = Bitmap.createBitmap(width, view.height, Bitmap.Config.ARGB_8888)
        runCatching { view.draw(Canvas(bitmap)) }
        File(pictures, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
