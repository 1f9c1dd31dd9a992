/*
 * Static helpers for the service classes: java.nio path builders, a factory for the
 * "active_laban_notif" channel that showActivateNotification posts to, and FileSystemException
 * factories. The class is abstract and keeps no state.
 */
package com.quadeno.labankey.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.nio.file.FileSystemException;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class ServiceUtils {
    public static Path pathUnderParent(String[] parents) {
        // Prefixes the parts with "..", so {"a", "b"} gives ../a/b on a Unix file system.
        return Paths.get("..", parents);
    }

    public static void doNothing() {
    }

    /**
     * NotificationChannel exists only from API 26, so callers check the SDK first, as
     * showActivateNotification does.
     */
    public static NotificationChannel createActivateChannel(String name) {
        return new NotificationChannel("active_laban_notif", name, NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static FileSystemException filesDeleteFailure() {
        // The message refers to suppressed exceptions, which this factory does not attach; callers
        // add them with addSuppressed.
        return new FileSystemException("Failed to delete one or more files. See suppressed exceptions for details.");
    }

    public static FileSystemException createFileSystemException(String msg) {
        return new FileSystemException(msg);
    }

    public static Path pathFromParts(String[] parts) {
        return Paths.get("", parts);
    }
}
