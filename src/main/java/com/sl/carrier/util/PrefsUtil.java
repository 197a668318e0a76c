/*
 * A process-wide wrapper around the private common_car SharedPreferences, with typed getters and
 * setters and Gson-based storage of lists as JSON array strings. One editor is created in the
 * constructor and reused by every put, and each put is committed synchronously.
 */
package com.sl.carrier.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class PrefsUtil {
	private static PrefsUtil instance;
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	private PrefsUtil(Context context) {
		this.context = context;
		prefs = this.context.getSharedPreferences("common_car", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Only the first call's context is kept; later arguments are ignored.
	 */
	public static PrefsUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (PrefsUtil.class) {
				if (instance == null) {
					instance = new PrefsUtil(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 将json字符串化为指定类型的list
	 * 
	 * @param json
	 *            json字符串
	 * @param cls
	 *            对应类型<T>
	 * @return list
	 */
	public static <T> List<T> parseList(String json, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		// Null, empty or the literal text null yields an empty list. Any other value must be a
		// JSON array, and Gson converts each element to cls.
		if (json != null && json.length() > 0 && !json.equals("null")) {
			Gson gson = new Gson();
			for (JsonElement obj : new JsonParser().parse(json).getAsJsonArray()) {
				list.add(gson.fromJson(obj, cls));
			}

		}
		return list;
	}

	public int getInt(String key, int defaultValue) {
		return  prefs.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	/**
	 * 获取存储的List<T>数组，其中T为泛型
	 * 
	 * @return list
	 */
	public <T> List<T> getList(String key, Class<T> cls) {
		List<T> gsonList = new ArrayList<T>();
		String jsonStr = prefs.getString(key, null);
		// A missing key returns an empty list instead of null, so callers can iterate the result
		// directly.
		if (jsonStr == null) {
			return gsonList;
		} else {
			return parseList(jsonStr, cls);
		}
	}

	/**
	 * 清空缓存
	 */
	public void clearAll() {
		// Uses a fresh editor and commits at once, removing every key in the file.
		prefs.edit().clear().commit();
	}

	public <T> void putList(String key, List<T> dataList) {
		// The list is stored as a JSON array string that getList reads back with the element
		// class; for example, a list of two objects becomes a two-element array.
		String json = new Gson().toJson(dataList);
		editor.putString(key, json);
		editor.commit();
	}

	public boolean getBoolean(String key, Boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putString(String key, String value) {
		// A null key is ignored and nothing is written.
		if (key == null) {
			return;
		}
		editor.putString(key, value);
		editor.commit();
	}

}
