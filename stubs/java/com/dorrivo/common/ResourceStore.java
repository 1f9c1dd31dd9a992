/* Stand-in, written for the build, for ResourceStore of the Dorrivo ads SDK (com.dorrivo): the project
 * holds only part of this library's sources and no registry here serves it. */
package com.dorrivo.common;

import com.dorrivo.Dorrivo;

import java.io.File;

/**
 * The folder where the ad views keep their downloaded resources (icons such as ic_skip.png):
 * "dorrivo" in the app's cache folder. getResourceDir() ends with a separator.
 */
public final class ResourceStore {
    private static final ResourceStore INSTANCE = new ResourceStore();

    private ResourceStore() {
    }

    public static ResourceStore getInstance() {
        return INSTANCE;
    }

    public String getResourceDir() {
        if (Dorrivo.SharedContext == null) {
            return "";
        }
        File dir = new File(Dorrivo.SharedContext.getCacheDir(), "dorrivo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
