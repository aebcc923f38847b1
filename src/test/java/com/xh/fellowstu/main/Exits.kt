package com.xh.fellowstu.main

import com.xh.fellowstu.Program
import org.junit.AfterClass
import org.junit.BeforeClass
import java.security.Permission

/** Counts the app's System.exit calls and keeps the test JVM alive (AppManager.appExit catches the refusal). */
object Exits {
    @Volatile var count = 0

    fun release() = System.setSecurityManager(null)

    fun guard() {
        if (System.getSecurityManager() != null) return
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkPermission(perm: Permission, context: Any?) {}
            override fun checkExit(status: Int) {
                count++
                throw SecurityException("exit($status) refused by the test")
            }
        })
    }
}

/** A test class whose program (user 10001) starts with the app's exits counted, and lets them go after. */
abstract class GuardedStart {
    companion object {
        @BeforeClass @JvmStatic
        fun boot() = Program.boot().also { Exits.guard() }

        @AfterClass @JvmStatic
        fun release() = Exits.release()
    }
}
