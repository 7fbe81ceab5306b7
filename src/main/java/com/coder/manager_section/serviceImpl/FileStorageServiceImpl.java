package com.coder.manager_section.serviceImpl;

import com.coder.manager_section.service.FileStorageService;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class FileStorageServiceImpl implements FileStorageService {

    @Value("${file.upload-dir}")
    private String uploadDir;

    // Deletes a profile image from the upload folder; no image, or one already gone, is no error
    @Override
    public void deleteProfileImage(String fileName) {
        if (fileName == null || fileName.isBlank()) {
            return;
        }
        try {
            Files.deleteIfExists(Path.of(uploadDir, fileName));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
