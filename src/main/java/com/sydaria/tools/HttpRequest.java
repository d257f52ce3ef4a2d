/*
 * Base form for the store API: genParams copies every public non-static String field of the
 * runtime subclass into the AjaxParams map, and getFuncName joins HOST, the store API path and the
 * subclass's funcName into the endpoint URL.
 */
package com.sydaria.tools;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.tsz.afinal.http.AjaxParams;

/**
 * 请求基类: 子类的公有字段即请求参数, funcName 即接口名
 */
public class HttpRequest extends AjaxParams {
	public static String HOST = System.getProperty("fuduo.host", "https://203.0.113.10");
	/**
	 * Computed once when the class loads, so assigning HOST later does not change it.
	 */
	public static String PICTURE_HOST = HOST + "/";
	protected String funcName;

	public String getFuncName() {
		return HOST + "/api/store/" + funcName;
	}

	public void genParams() {
		for (Field field : getClass().getFields()) {
			// getFields also returns the inherited public static HOST and PICTURE_HOST, which this
			// check keeps out of the form.
			if (Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) {
				continue;
			}
			try {
				// put 会略去为 null 的字段
				put(field.getName(), (String) field.get(this));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
}
