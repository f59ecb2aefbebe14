// Stand-in for the Firebase Realtime Database client: a path into the JSON document that
// FirebaseDatabase names. Answers come on the main thread after the call has returned.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DatabaseReference {

	private final String document;
	private final String path;

	DatabaseReference(String document, String path) {
		this.document = document;
		this.path = path;
	}

	public DatabaseReference child(String pathString) {
		// The Firebase client throws on a key holding '.', '#', '$', '[' or ']'. This stub joins
		// any string into the path unchecked.
		return new DatabaseReference(document, path + "/" + pathString);
	}

	public void addListenerForSingleValueEvent(final ValueEventListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Object node;
				try {
					node = read();
				} catch (IOException | JSONException e) {
					listener.onCancelled(new DatabaseError(e.toString()));
					return;
				}
				listener.onDataChange(new DataSnapshot(toValue(node)));
			}
		});
	}

	/** Walks the path into the document; an absent node is null. */
	private Object read() throws IOException, JSONException {
		if (document == null) {
			throw new IOException("no database document set in firebase.database.file");
		}
		byte[] bytes = Files.readAllBytes(new File(document).toPath());
		Object node = new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
		for (String key : path.split("/")) {
			if (key.isEmpty() || node == null) {
				continue;
			}
			if (node instanceof JSONObject) {
				node = ((JSONObject) node).opt(key);
			} else if (node instanceof JSONArray && key.matches("\\d+")) {
				node = ((JSONArray) node).opt(Integer.parseInt(key));
			} else {
				node = null;
			}
		}
		return node;
	}

	/** The client's value types: objects as HashMap, arrays as ArrayList, whole numbers as Long. */
	private static Object toValue(Object node) {
		if (node instanceof JSONObject) {
			HashMap<String, Object> map = new HashMap<>();
			Iterator<String> keys = ((JSONObject) node).keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, toValue(((JSONObject) node).opt(key)));
			}
			return map;
		}
		if (node instanceof JSONArray) {
			ArrayList<Object> list = new ArrayList<>();
			for (int i = 0; i < ((JSONArray) node).length(); i++) {
				list.add(toValue(((JSONArray) node).opt(i)));
			}
			return list;
		}
		if (node instanceof Integer || node instanceof Long) {
			return ((Number) node).longValue();
		}
		if (node instanceof Number) {
			return ((Number) node).doubleValue();
		}
		return node == JSONObject.NULL ? null : node;
	}
}
