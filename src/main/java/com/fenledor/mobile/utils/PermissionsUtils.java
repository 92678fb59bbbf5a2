/*
 * Runs runtime permission requests for an Activity and reports each outcome through
 * IPermissionsResult. requestPermission stores the callback and listener, then either passes at
 * once or asks the system. The host Activity must forward onRequestPermissionsResult here, where
 * the request code selects the branch. A denial under code 100 shows a dialog whose agree button
 * asks again with code 300. Denial under codes 300 and 400 still calls passPermissons after saving
 * two preference flags. showSystemPermissionsSettingDialog sends the user to the app's system
 * settings page or finishes the Activity.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenledor.mobile.dialog.ZwNoAgreeServicePrivacyDialog;
import com.fenledor.mobile.platform.ZwInitListener;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    /**
     * The instance is created lazily on first getInstance call, and later calls return the same
     * object, so the stored callback and listener are shared by every caller.
     */
    private static PermissionsUtils permissionsUtils;

    public static PermissionsUtils getInstance() {
        if (permissionsUtils == null) {
            permissionsUtils = new PermissionsUtils();
        }
        return permissionsUtils;
    }

    /**
     * Only this code leads to the re-ask dialog; requestPermission sends whatever resultCode its
     * caller passes.
     */
    private final int mRequestCode = 100;//权限请求码
    public static boolean showSystemSetting = true;


    private ZwInitListener zwInitListener;

    /**
     * Returns true at the first missing permission; an empty array returns false.
     */
    public boolean lacksPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        return false;

    }

    private static boolean lacksPermission(Context context, String permission) {
        Log.d("gamesdk", "permission: " + permission);
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }


    //权限结果返回接口
    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }

    /**
     * Each requestPermission call overwrites this, so results go to the most recent caller.
     */
    private IPermissionsResult mPermissionsResult;

    /**
     * The callback and listener are stored before the version check, so later results and dialogs
     * use this call's objects.
     */
    public void requestPermission(Activity activity, String[] permissions, IPermissionsResult result, int resultCode, ZwInitListener listener) {
        this.zwInitListener = listener;
        this.mPermissionsResult = result;
        //6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mPermissionsResult.passPermissons();
            return;
        }

        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // The full array is requested, not just the missing ones in mPermissionList; the list
            // only decides whether to ask at all.
            ActivityCompat.requestPermissions(activity, permissions, resultCode);
        } else {
            //说明权限都已经通过
            result.passPermissons();
        }
    }

    /**
     * 请求权限结果，对应Activity中onRequestPermissionsResult()方法。
     */
    public void onRequestPermissionsResult(final Activity context, final int requestCode, final String[] permissions, final int[] grantResults) {
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            // Any single denial marks the request as refused; an empty grantResults array counts
            // as no denial and passes.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                ZwNoAgreeServicePrivacyDialog.showDialog(context, false, new ZwNoAgreeServicePrivacyDialog.AgreeCallBackListener() {
                    @Override
                    public void agree() {
                        // 再次申请会换掉保存的回调，结果仍要交给原调用方
                        final IPermissionsResult callerResult = mPermissionsResult;
                        // The re-ask uses code 300, so its answer lands in the 300 branch, which
                        // calls passPermissons whether or not permissions were granted. The
                        // wrapper then saves the agreement flag and forwards to callerResult.
                        PermissionsUtils.this.requestPermission(context, permissions, new IPermissionsResult() {
                            @Override
                            public void passPermissons() {
                                ZwUtils.setSharePreferences(context, "isAgreeServiceAndPrivacy", true);
                                Log.d("gamesdk", "gamesdk sdk passPermissons success");
                                if (callerResult != null) {
                                    callerResult.passPermissons();
                                }
                            }

                            @Override
                            public void forbitPermissons() {
                                ZwUtils.setSharePreferences(context, "isAgreeServiceAndPrivacy", true);
                                if (callerResult != null) {
                                    callerResult.forbitPermissons();
                                }
                            }
                        }, 300, zwInitListener);
                    }
                }, zwInitListener);
            } else {
                // Every permission was granted, so the caller is told they passed.
                mPermissionsResult.passPermissons();
            }
        }else if (300 == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            // A denial here records both flags but still reports a pass, so the caller continues
            // either way. The callback is the wrapper installed by the agree path when the request
            // came from it.
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                ZwUtils.setSharePreferences(context, "isAgreeServiceAndPrivacy", true);
                ZwUtils.setSharePreferences(context, "userIsFiledPermissions", true);
                mPermissionsResult.passPermissons();
            } else {
                mPermissionsResult.passPermissons();
            }
        } else if (400 == requestCode) {
            // Code 400 gets the same treatment as 300: flags are saved on denial, and
            // passPermissons is called in both cases.
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限
                ZwUtils.setSharePreferences(context, "isAgreeServiceAndPrivacy", true);
                ZwUtils.setSharePreferences(context, "userIsFiledPermissions", true);
                mPermissionsResult.passPermissons();
            } else {
                mPermissionsResult.passPermissons();
            }
        }
    }

     /**
      * The dialog is built once and reused while non-null, so its buttons keep the Activity from
      * the call that built it.
      */
     AlertDialog mPermissionDialog;

    public void showSystemPermissionsSettingDialog(final Activity context) {
        String mPackName = context.getPackageName();

        if (mPermissionDialog == null)
            mPermissionDialog = new AlertDialog.Builder(context)
                    .setMessage("点击【允许】前往设置，手动授予权限。\n\n若不开启，游戏将无法正常运行。")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // A "package:" Uri with this app's package name opens its details page
                            // in system settings, and the current Activity is then finished.
                            Uri packageURI = Uri.parse("package:" + mPackName);
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            context.startActivity(intent);
                            context.finish();
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                            context.finish();
                            // The Activity is finished before the caller hears of the refusal
                            // through the stored callback.
                            mPermissionsResult.forbitPermissons();
                        }
                    })
                    .create();
        mPermissionDialog.show();

        // Back presses and outside taps will not dismiss the dialog, so one of the two buttons
        // must be chosen.
        mPermissionDialog.setCancelable(false);
    }

    private void cancelPermissionDialog() {
        if (mPermissionDialog != null) {
            mPermissionDialog.cancel();
            // Nulling the field makes the next showSystemPermissionsSettingDialog build a fresh
            // dialog for that call's Activity.
            mPermissionDialog = null;
        }
    }
}
