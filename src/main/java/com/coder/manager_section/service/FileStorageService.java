/*
 * Declares how a stored profile image file is removed by name.
 */
package com.coder.manager_section.service;

public interface FileStorageService {
    void deleteProfileImage(String fileName);
}
