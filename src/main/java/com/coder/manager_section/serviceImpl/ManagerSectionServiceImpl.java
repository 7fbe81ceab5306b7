/*
 * Service layer that creates, reads, updates and deletes managers through
 * ManagerSectionRepository. Batch saving assigns yearly sequential ids of the form MGR/year/NNN by
 * reading the highest existing id once and counting upward, skips email-and-mobile duplicates, and
 * BCrypt-hashes passwords before storing. Updates copy editable fields onto the stored row and
 * hand a replaced profile image name to FileStorageService for deletion.
 */
package com.coder.manager_section.serviceImpl;

import com.coder.manager_section.model.ManagerSection;
import com.coder.manager_section.model.SaveToManagerSectionResponse;
import com.coder.manager_section.repository.ManagerSectionRepository;
import com.coder.manager_section.service.FileStorageService;
import com.coder.manager_section.service.ManagerSectionService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ManagerSectionServiceImpl implements ManagerSectionService {
    @Autowired
    private final FileStorageService fileStorageService;
    private final ManagerSectionRepository managerRepository;
    /**
     * Built here rather than injected, so every password this class writes is hashed with BCrypt.
     */
    private final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Override
    public ManagerSection getSingleManager(String managerId, String loginId) {
        Optional<ManagerSection> managerOp = managerRepository.findByManagerIdAndLoginId(managerId, loginId);
        if (managerOp.isEmpty()) {
            throw new NoSuchElementException("Manager record does not exist!");
        }
        return managerOp.get();
    }

    @Override
    public List<ManagerSection> getAllManagersByLoginId(String loginId) {
        return managerRepository.findAllByLoginId(loginId);
    }

    @Override
    public synchronized SaveToManagerSectionResponse saveAllManagers(List<ManagerSection> managers) {
        String prefix = "MGR";
        int currentYear = Year.now().getValue();
        String idPrefix = prefix + "/" + currentYear + "/";
        List<ManagerSection> savedManagers = new ArrayList<>();
        List<String> duplicateMessages = new ArrayList<>();

        // Fetch last ID only once
        List<String> existingIds = managerRepository.findTopManagerByPrefix(idPrefix, PageRequest.of(0, 1));
        int nextNumber = 1;
        // With no id yet for this year, numbering starts at 1.
        if (!existingIds.isEmpty()) {
            String latestId = existingIds.get(0);
            // An id such as MGR/year/007 splits into three parts, so parts[2] parses to 7 and
            // nextNumber becomes 8; any other shape keeps 1.
            String[] parts = latestId.split("/");
            if (parts.length == 3) {
                try {
                    nextNumber = Integer.parseInt(parts[2]) + 1;
                } catch (NumberFormatException e) {
                    // A non-numeric suffix restarts the sequence at 1.
                    nextNumber = 1;
                }
            }
        }

        for (ManagerSection m : managers) {
            // Duplicate check
            boolean exists = managerRepository.existsByManagerEmailIdAndManagerMobileNo(m.getManagerEmailId(), m.getManagerMobileNo())
                    || savedManagers.stream().anyMatch(s -> Objects.equals(s.getManagerEmailId(), m.getManagerEmailId()) && Objects.equals(s.getManagerMobileNo(), m.getManagerMobileNo()));
            if (exists) {
                // The message names only the email even though the mobile number also had to
                // match.
                duplicateMessages.add("Manager already exists with Email: " + m.getManagerEmailId());
                continue; // Skip saving duplicate
            }

            // Generate manager ID
            String formattedNumber = String.format("%03d", nextNumber++);
            m.setManagerId(idPrefix + formattedNumber);
            // Any registration date sent by the caller is overwritten with today.
            m.setRegistrationDate(LocalDate.now()); // Set registration date
            if (m.getPassword() != null) {
                m.setPassword(passwordEncoder.encode(m.getPassword()));
            }
            savedManagers.add(m);
        }

        // Only non-duplicates are written, in a single saveAll; an empty list still yields a
        // response with only messages.
        List<ManagerSection> saved = managerRepository.saveAll(savedManagers);
        SaveToManagerSectionResponse response = new SaveToManagerSectionResponse();
        response.setSavedManagers(saved);
        response.setDuplicateMessages(duplicateMessages);
        return response;
    }

    @Override
    public ManagerSection update(String managerId, ManagerSection manager, String loginId) {
        Optional<ManagerSection> managerOp = managerRepository.findByManagerIdAndLoginId(managerId, loginId);
        if (managerOp.isEmpty()) {
            throw new NoSuchElementException("Manager record does not exist!");
        }
        ManagerSection db = managerOp.get();
        db.setManagerName(manager.getManagerName());
        db.setManagerEmailId(manager.getManagerEmailId());
        db.setManagerMobileNo(manager.getManagerMobileNo());
        // A null password leaves the stored hash unchanged.
        if (manager.getPassword() != null) {
            db.setPassword(passwordEncoder.encode(manager.getPassword()));
        }
        // The stored login id is set from the argument, not from the request body.
        db.setLoginId(loginId);

        // If a new image is uploaded, delete the old one and update with new image
        if (manager.getProfileImage() != null && !manager.getProfileImage().equals(db.getProfileImage())) {
            fileStorageService.deleteProfileImage(db.getProfileImage());  // Delete the old image
            db.setProfileImage(manager.getProfileImage());  // Set the new image name
        }

        // Flushes right away so the changes reach the database before this returns.
        return managerRepository.saveAndFlush(db);
    }

    @Override
    public boolean multipleDelete(List<String> managerIds) {
        // The result is true whatever deleteAllById removed.
        managerRepository.deleteAllById(managerIds);
        return true;
    }

    @Override
    public ManagerSection updateStatus(String managerId, String status) {
        // Looked up by id alone, without a login id.
        ManagerSection manager = managerRepository.findById(managerId)
                .orElseThrow(() -> new NoSuchElementException("Manager not found"));
        manager.setStatus(status);
        return managerRepository.save(manager);
    }
}
