/*
 * Contract for reading, batch-creating, updating, deleting and changing the status of manager
 * records, with single reads and updates scoped to a login id.
 */
package com.coder.manager_section.service;

import com.coder.manager_section.model.ManagerSection;
import com.coder.manager_section.model.SaveToManagerSectionResponse;

import java.util.List;

public interface ManagerSectionService {
    ManagerSection getSingleManager(String managerId, String loginId);
    List<ManagerSection> getAllManagersByLoginId(String loginId);

    /**
     * Returns the stored managers together with one message for each entry skipped as a duplicate.
     */
    SaveToManagerSectionResponse saveAllManagers(List<ManagerSection> managers);
    ManagerSection update(String managerId, ManagerSection manager, String loginId);
    boolean multipleDelete(List<String> managerIds);
    ManagerSection updateStatus(String managerId, String status);
}
