/*
 * Requests storage or camera runtime permissions through XXPermissions against a given Activity,
 * and reports success only through the optional IPermissionCallBack. When permission is denied,
 * the dialog shown by DialogUtils depends on whether the denial is permanent and on the current
 * user. That user is read from CPVDUserData for storage and from UserManager for camera at the
 * moment of denial. The dialog choices lead to the system permission screen, to clearing all app
 * data through ActivityManager, to a fresh request, or to AppManager.appExit. No state is kept
 * between calls, since every call builds a new request and new callbacks.
 */
package com.xh.common.helper

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.xh.common.app.AppManager
import com.xh.common.dialog.DialogCallback
import com.xh.common.dialog.DialogUtils
import com.xh.common.manager.UserManager
import com.xuehai.provider.core.db.CPVDUserData

object PermissionHeleper {
    /**
     * 检查存储权限
     * callBack:权限授予后的回调
     */
    fun checkFilePermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        // Both storage permissions go into one request, so a single OnPermissionCallback handles
        // the outcome for both.
        XXPermissions.with(activity)
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .permission(Permission.READ_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // The all flag is not checked, so any onGranted call reaches callBack.
                        callBack?.onGranted()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        if (never) {
                            /*
                             * never=true时：用户类型为4时弹层确定跳到应用权限设置界面，取消退出应用；
                             * 其他用户弹层确定清除应用数据，取消退出应用
                             * never=false时：弹层确定重新申请权限，取消退出应用
                             */
                            var user = CPVDUserData.getUser(activity)
                            // The user is read only on permanent denial. A null user, or any
                            // userType other than 4, takes the clear-data branch below.
                            if (user != null && 4 == user.userType) {
                                DialogUtils.showPermission(activity, "所需权限", "如果没有存储权限，此应用无法正常工作。打开应用程序设置屏幕以修改应用程序权限",
                                        "取消", "确定", object : DialogCallback() {
                                    override fun onConfirm() {
                                        // Opens the app's permission settings for both storage
                                        // permissions. No callback is passed here, so callBack is
                                        // never reached from this path.
                                        XXPermissions.startPermissionActivity(activity, arrayOf(Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE))
                                    }

                                    override fun onCancel() {
                                        AppManager.appExit()
                                    }
                                })
                            } else {
                                DialogUtils.showPermission(activity, "所需权限", "存储功能无使用权限，需清除应用数据。",
                                        "暂时退出应用", "清除应用数据", object : DialogCallback() {
                                    override fun onConfirm() {
                                        // clearApplicationUserData exists only from KitKat onward,
                                        // which is why the version guard is here. On older
                                        // devices, confirming does nothing, and a thrown exception
                                        // is only printed.
                                        val activityManager: ActivityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            try {
                                                activityManager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onCancel() {
                                        AppManager.appExit()
                                    }
                                })
                            }
                        } else {
                            // For a non-permanent denial, confirming calls checkFilePermission
                            // again with the same callBack. The user therefore cycles through
                            // request and dialog until they grant the permission or cancel, and
                            // cancelling exits the app.
                            DialogUtils.showPermission(activity, "您拒绝了该权限", "请授予权限，否则应用无法正常工作", "取消", "确定", object : DialogCallback() {
                                override fun onConfirm() {
                                    checkFilePermission(activity, callBack)
                                }

                                override fun onCancel() {
                                    AppManager.appExit()
                                }
                            })
                        }
                    }
                })
    }

    /**
     * 检查拍照权限
     * callBack:权限授予后的回调
     */
    fun checkCameraPermission(activity: Activity, callBack: IPermissionCallBack? = null) {
        XXPermissions.with(activity)
                .permission(Permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        callBack?.onGranted()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // Only a permanent denial shows a dialog here. After an ordinary denial,
                        // nothing is shown and callBack is not called.
                        if (never) {
                            // Teachers are sent to the camera settings screen, and every other
                            // user gets the clear-data dialog. Unlike the storage flow, cancelling
                            // in either dialog leaves the app running.
                            if (UserManager.getInstance().isTeacher) {
                                DialogUtils.showPermission(activity, "所需权限", "如果没有拍照权限，无法使用拍照功能。打开应用程序设置屏幕以修改应用程序权限",
                                        "取消", "确定", object : DialogCallback() {
                                    override fun onConfirm() {
                                        XXPermissions.startPermissionActivity(activity, arrayOf(Permission.CAMERA))
                                    }

                                    override fun onCancel() {
                                    }
                                })
                            } else {
                                DialogUtils.showPermission(activity, "所需权限", "拍照功能无使用权限，需清除应用数据。",
                                        "暂时退出应用", "清除应用数据", object : DialogCallback() {
                                    override fun onConfirm() {
                                        // This uses the same KitKat guard and print-only exception
                                        // handling as the storage clear-data path.
                                        val activityManager: ActivityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            try {
                                                activityManager.clearApplicationUserData()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }

                                    override fun onCancel() {
                                    }
                                })
                            }
                        }
                    }
                })
    }
}
