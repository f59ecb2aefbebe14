// Stand-in for the Firebase Storage client, whose package no registry here serves. Each bucket is
// a folder of the folder that the system property "firebase.storage.dir" names.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class FirebaseStorage {

	private static final FirebaseStorage instance = new FirebaseStorage();

	public static FirebaseStorage getInstance() {
		return instance;
	}

	/** A "gs://bucket/path" address. */
	public StorageReference getReferenceFromUrl(String fullUrl) {
		Uri uri = Uri.parse(fullUrl);
		File bucket = new File(System.getProperty("firebase.storage.dir", ""), uri.getAuthority());
		return new StorageReference(bucket).child(uri.getPath());
	}
}
