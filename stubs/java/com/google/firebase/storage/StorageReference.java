// Stand-in for the Firebase Storage client: a file in a bucket folder, read through the real Task
// of play-services-tasks.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

	private final File file;

	StorageReference(File file) {
		this.file = file;
	}

	public StorageReference child(String pathString) {
		return new StorageReference(pathString.isEmpty() ? file : new File(file, pathString));
	}

	/** The file's bytes, or a failure for a missing file or one over maxDownloadSizeBytes. */
	public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
		TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
		try {
			if (file.length() > maxDownloadSizeBytes) {
				throw new IOException(file + " is larger than " + maxDownloadSizeBytes + " bytes");
			}
			source.setResult(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			source.setException(e);
		}
		return source.getTask();
	}
}
