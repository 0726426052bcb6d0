/*
 * Validates coordinates and supports runtime-permission callbacks, Android context lookup, storage
 * checks and string trimming. The two coordinate checks show a toast through the application
 * instance when a value is too large. For permissions, findMethodWithRequestCode scans a class for
 * a method that carries PermissionFail or PermissionSuccess with a given request code, using
 * isEqualRequestCodeFromAnntation to compare the codes. The remaining helpers are independent of
 * each other.
 */
package com.mellazo.oldtree.common.utils;

import android.app.Activity;
import android.app.Fragment;
import android.os.Environment;

import com.framework.common.utils.IStringUtil;
import com.framework.common.utils.IToastUtil;
import com.framework.library.media.camera.PermissionFail;
import com.framework.library.media.camera.PermissionSuccess;
import com.mellazo.oldtree.common.OldTreeApliction;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class Utils {

    /**
     * Only the upper bound is checked: 90.5 gives false plus a toast, while 90.0 gives true.
     */
    public static boolean checkLat(double lat) {
        boolean isOK = true;

        if (lat > 90.0) {
            IToastUtil.show(OldTreeApliction.getInstance(), "纬度值不可大于90°");
            isOK = false;
        }

        return isOK;
    }

    /**
     * Only the upper bound is checked: 180.1 gives false plus a toast, while 180.0 gives true.
     */
    public static boolean checkLong(double lon) {
        boolean isOK = true;

        if (lon > 180.0) {
            isOK = false;
            IToastUtil.show(OldTreeApliction.getInstance(), "经度值不可大于180°");
        }

        return isOK;
    }

    /**
     * 获得类里某注解对应的方法
     */
    public static <A extends Annotation> Method findMethodWithRequestCode(Class clazz, Class<A> annotationClass, int requestCodes) {
        // getDeclaredMethods covers only methods declared on clazz itself, not inherited ones. The
        // first match in array order is returned, and null when none matches.
        Method[] methods = clazz.getDeclaredMethods();
        for (Method m : methods) {
            boolean isAnnotation = m.isAnnotationPresent(annotationClass);
            // The code is compared only when the annotation is present, because getAnnotation
            // would otherwise return null.
            boolean isEqual = isAnnotation && isEqualRequestCodeFromAnntation(m, annotationClass, requestCodes);
            if (isAnnotation && isEqual) {
                return m;
            }
        }
        return null;
    }

    /**
     * 获得注解的requstCode比较是否相等
     */
    public static boolean isEqualRequestCodeFromAnntation(Method m, Class clazz, int requestCode) {
        // Only PermissionFail and PermissionSuccess are recognised; any other annotation class
        // yields false, so the lookup above then returns null.
        if (clazz.equals((PermissionFail.class))) {
            return requestCode == m.getAnnotation(PermissionFail.class).requestCode();
        } else if (clazz.equals(PermissionSuccess.class)) {
            return requestCode == m.getAnnotation(PermissionSuccess.class).requestCode();
        }
        return false;
    }

    /**
     * 把Object强制转化为activty
     */
    public static Activity getActivity(Object obj) {
        // A Fragment's getActivity can itself be null while the fragment is not attached; any
        // other object type also gives null.
        if (obj instanceof Fragment) {
            return ((Fragment) obj).getActivity();
        } else if (obj instanceof Activity) {
            return (Activity) obj;
        }
        return null;
    }

    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writable, so a read-only mount gives false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * 处理之前的数据
     */
    public static String disposeTune(String string) {
        // Null or empty input is returned unchanged. Otherwise every "T" becomes a tab and the
        // text is cut at the first ".", e.g. "aT10:20:30.5" becomes "a\t10:20:30".
        if(!IStringUtil.isNullOrEmpty(string)){
            if(string.contains("T")) {
                string = string.replace("T", "\t");
            }
            if(string.contains(".")) {
                string = string.substring(0, string.indexOf("."));
            }
        }
        return string;
    }

    public static String disposeTune1(String string) {
        // Keeps only the text before the first "T", e.g. "abcTdef" becomes "abc"; text without a
        // "T" is returned unchanged.
        if(!IStringUtil.isNullOrEmpty(string)) {
            if (string.contains("T")) {
                string = string.substring(0, string.indexOf("T"));
            }
        }
        return string;
    }
}
