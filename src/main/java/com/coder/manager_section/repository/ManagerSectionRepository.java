/*
 * Spring Data JPA repository for ManagerSection rows keyed by a String managerId. Derived queries
 * look up managers by login id, while the JPQL queries support sequential id generation and
 * duplicate detection on email and mobile number.
 */
package com.coder.manager_section.repository;

import com.coder.manager_section.model.ManagerSection;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ManagerSectionRepository extends JpaRepository<ManagerSection, String> {

    Optional<ManagerSection> findByManagerIdAndLoginId(String managerId, String loginId);

    /**
     * Sorts by length first so that, with a page size of one, the highest number wins even past
     * three digits: MGR/x/1000 outranks MGR/x/999, which plain descending string order would not.
     */
    @Query("""
        SELECT m.managerId
        FROM ManagerSection m
        WHERE m.managerId LIKE CONCAT(:prefix, '%')
        ORDER BY LENGTH(m.managerId) DESC, m.managerId DESC
        """)
    List<String> findTopManagerByPrefix(@Param("prefix") String prefix, Pageable pageable);

    List<ManagerSection> findAllByLoginId(String loginId);

    /**
     * Unlike the exists check below, this match also requires the same login id.
     */
    @Query("""
    SELECT m FROM ManagerSection m
    WHERE m.managerEmailId = :managerEmailId
    AND m.managerMobileNo = :managerMobileNo
    AND m.loginId = :loginId
        """)
    Optional<ManagerSection> checkDuplicateManager(
            @Param("managerEmailId") String managerEmailId,
            @Param("managerMobileNo") String managerMobileNo,
            @Param("loginId") String loginId
    );

    boolean existsByManagerEmailIdAndManagerMobileNo(String managerEmailId, String managerMobileNo);
}
