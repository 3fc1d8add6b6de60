/*
 * Checks runtime permissions against the application context through the support library's
 * PermissionChecker; lacksPermissions walks the given names and stops at the first one that isn't
 * granted.
 */
package com.galrinix.aftt.utils;

import android.content.Context;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

public class PermissionsChecker {

    // 上下文,这里建议传入全局的上下文即ApplicationContext
    private final Context appContext;

    public PermissionsChecker(Context context) {
        // Keeps the application context rather than the passed one; the passed context must be
        // non-null.
        this.appContext = context.getApplicationContext();
    }

    // 判断是否缺少权限
    private boolean lacksPermission(String permission) {
        // Logs the raw check result at error level on every call, then runs the check again for
        // the return value.
        Log.e("tag","--------------permission="+PermissionChecker.checkSelfPermission(appContext, permission));
        return PermissionChecker.checkSelfPermission(appContext, permission) !=PermissionChecker.PERMISSION_GRANTED;
    }
     //判断是否缺少权限
    public boolean lacksPermissions(String... permissions) {
        // False for an empty argument list; true as soon as any permission isn't
        // PERMISSION_GRANTED, so a denial by app-op counts as lacking too.
        boolean result=false;
        for(String permission:permissions){
            if(lacksPermission(permission)){
                result=true;
                break;
            }
        }
        return result;
    }

}
