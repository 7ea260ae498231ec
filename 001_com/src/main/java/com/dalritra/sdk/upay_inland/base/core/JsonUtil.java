/*
 * Turns an object's own instance fields into a JSONObject by reflection, with one key per field
 * name.
 */
package com.dalritra.sdk.upay_inland.base.core;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** 把对象的字段转为JSON */
public class JsonUtil {
	public static JSONObject toJson(Object bean, Class<?> clazz) {
		JSONObject json = new JSONObject();
		// getDeclaredFields gives only this class's fields, so inherited fields are never
		// included.
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
				continue;
			}
			try {
				field.setAccessible(true);
				// A null value leaves the key out, because JSONObject.put removes it; a field that
				// fails to read is skipped, and the rest still go in.
				json.put(field.getName(), field.get(bean));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}
}
