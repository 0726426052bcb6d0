/*
 * Method marker for a granted permission request, kept at run time; requestCode ties the method to
 * the request it answers.
 */
package com.framework.library.media.camera;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在权限申请成功后要调用的方法上；requestCode 为对应的权限申请码。运行时经反射查找，所以保留到运行期。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PermissionSuccess {
	int requestCode();
}
