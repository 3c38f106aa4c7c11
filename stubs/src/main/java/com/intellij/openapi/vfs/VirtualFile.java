package com.intellij.openapi.vfs;

import java.io.File;

/**
 * Stand-in for the IntelliJ IDE's virtual file: a file on disk.
 */
public class VirtualFile {

    private File file;

    public VirtualFile(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getPath() {
        return file.getPath();
    }
}
