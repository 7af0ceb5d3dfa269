// Stand-in for the host framework's file access (ApiFactoryProvider.getFileAccessAPI): real files on this machine.
package com.me.devicemanagement.framework.server.fileaccess;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FileAccessAPI {

    public boolean copyFile(String source, String destination) {
        try {
            createParent(destination);
            Files.copy(Paths.get(source), Paths.get(destination), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** The file's text, or null when there is no such file. */
    public String readFileIntoString(String fileName) throws IOException {
        Path path = Paths.get(fileName);
        return Files.exists(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8) : null;
    }

    public void writeFile(String fileName, byte[] content) throws IOException {
        createParent(fileName);
        Files.write(Paths.get(fileName), content);
    }

    public boolean isFileExists(String fileName) {
        return Files.exists(Paths.get(fileName));
    }

    private static void createParent(String fileName) throws IOException {
        Path parent = Paths.get(fileName).toAbsolutePath().getParent();
        if (parent != null) {
            Files.createDirectories(parent);
        }
    }
}
