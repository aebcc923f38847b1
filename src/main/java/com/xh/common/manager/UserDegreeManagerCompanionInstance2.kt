package com.xh.common.manager

/**
 * UserDegreeManager 单例的懒加载初始化
 */
internal class UserDegreeManagerCompanionInstance2 : () -> UserDegreeManager {

    override fun invoke(): UserDegreeManager {
        // 构造器为私有,通过反射创建新实例
        val constructor = UserDegreeManager::class.java.getDeclaredConstructor()
        // Required because the constructor is private; every invoke returns a new instance.
        constructor.isAccessible = true
        return constructor.newInstance()
    }
}
