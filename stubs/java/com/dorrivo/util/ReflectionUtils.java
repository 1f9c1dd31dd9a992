/* Stand-in, written for the build, for ReflectionUtils of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.util;

/**
 * Tells whether a class (an optional partner SDK) is on the class path.
 */
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
