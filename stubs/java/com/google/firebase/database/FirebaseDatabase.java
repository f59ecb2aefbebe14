// Stand-in for the Firebase Realtime Database client, whose package no registry here serves.
// The database is a JSON document on this machine, named by the system property
// "firebase.database.file".
package com.google.firebase.database;

public class FirebaseDatabase {

	private static final FirebaseDatabase instance = new FirebaseDatabase();

	public static FirebaseDatabase getInstance() {
		return instance;
	}

	public DatabaseReference getReference() {
		return new DatabaseReference(System.getProperty("firebase.database.file"), "");
	}
}
