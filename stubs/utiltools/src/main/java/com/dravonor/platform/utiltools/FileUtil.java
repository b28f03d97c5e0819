// Stand-in for the maker's utility library (not to be had): only the members this project calls.
package com.dravonor.platform.utiltools;

import java.io.File;

public class FileUtil {

    /**
     * Makes the folder and its parents when missing, and returns it.
     */
    public static File checkMkdir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
