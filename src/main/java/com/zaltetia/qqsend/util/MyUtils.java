/*
 * Makes sure a file exists, creating missing parent directories first. Returns true if the file
 * already existed or was created, and false when creation throws.
 */
package com.zaltetia.qqsend.util;

import java.io.File;
import java.io.IOException;

public class MyUtils {

    public static boolean createFile(String filePath){
        File file = new File(filePath);
        if(!file.exists()){
            // The path must contain a separator, because lastIndexOf returning -1 makes substring
            // throw.
            filePath = filePath.substring(0, filePath.lastIndexOf(File.separatorChar));
            File fileDir = new File(filePath);
            if (fileDir.exists()){
                try {
                    file.createNewFile();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // The result of mkdirs is not checked; if the directories could not be made,
                // createNewFile throws and the method returns false.
                fileDir.mkdirs();
                try {
                    file.createNewFile();
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return true;
        }

        return false;
    }
}
