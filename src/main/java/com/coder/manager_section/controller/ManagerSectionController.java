/*
 * Exposes REST endpoints under /manager_section_service that read, bulk-save, update, bulk-delete
 * and change the status of manager records. Every handler hands its work to ManagerSectionService
 * and wraps the result in a ResponseEntity. Several handlers map a NoSuchElementException from the
 * service to 404.
 */
package com.coder.manager_section.controller;

import com.coder.manager_section.model.ManagerSection;
import com.coder.manager_section.model.SaveToManagerSectionResponse;
import com.coder.manager_section.service.ManagerSectionService;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequiredArgsConstructor
@RequestMapping("/manager_section_service")
public class ManagerSectionController {

    /**
     * The field is final, so Lombok's generated constructor is what sets it.
     */
    @Autowired
    private final ManagerSectionService managerService;

    //    Get Single record
    @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId) {
        try {
            // An id such as MGR/24/7 holds slashes, which one path variable cannot match, so it
            // arrives as three segments and is joined back here.
            String managerId = prefix + "/" + year + "/" + code;
            ManagerSection manager = managerService.getSingleManager(managerId, loginId);
            return ResponseEntity.ok(manager);
        } catch (NoSuchElementException e) {
            // A lookup miss returns 404 with the service's exception message as the body.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        } catch (Exception e) {
            // Any other failure becomes a 500 whose body is the exception message, which may be
            // null.
            return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(e.getMessage());
        }
    }

//    Get all record by login id
    @GetMapping("/getAllManagerByLoginId/{loginId}")
    public ResponseEntity<?> getAll(@PathVariable String loginId) {
        // An empty list still returns 200.
        List<ManagerSection> result = managerService.getAllManagersByLoginId(loginId);
        return ResponseEntity.ok(result);
    }

    //   Save all data record
    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<ManagerSection> managers) {
        SaveToManagerSectionResponse result = managerService.saveAllManagers(managers);
        // The status is 201 even when some entries were rejected; the caller must check the
        // duplicate messages in the body.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

// Update a record
    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(@PathVariable String prefix, @PathVariable String year, @PathVariable String code, @PathVariable String loginId,@RequestBody ManagerSection manager) {
        try {
            // The id is rebuilt the same way as in getSingleRecord, so both endpoints address the
            // same records.
            String managerId = prefix + "/" + year + "/" + code;
            ManagerSection updated = managerService.update(managerId, manager, loginId);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            // Only a lookup miss is caught here; other exceptions are left to Spring's default
            // error handling.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body(e.getMessage());
        }
    }

    //    Multiple record delete

    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> managerIds) {
        boolean result = managerService.multipleDelete(managerIds);
        // The boolean is returned with 200 whatever its value.
        return ResponseEntity.ok(result);
    }

    @PutMapping("/update-status")
    public ResponseEntity<?> updateStatus(@RequestBody Map<String, String> request) {
        try {
            // A missing key gives null, which is passed to the service unchanged.
            String managerId = request.get("managerId");
            String status = request.get("status");
            ManagerSection updated = managerService.updateStatus(managerId, status);
            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            // A fixed message is returned here, unlike the other handlers, which echo the
            // exception text.
            return ResponseEntity.status(HttpStatus.NOT_FOUND).body("Manager not found");
        }
    }

}
