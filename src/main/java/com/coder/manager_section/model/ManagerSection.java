/*
 * Maps one manager account to a manager_info row and also serves as the JSON shape for requests
 * and responses.
 */
package com.coder.manager_section.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "manager_info")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ManagerSection {

    /**
     * The primary key is the slash-separated id that the controller joins from its path segments.
     */
    @Id
    private String managerId;
    private String managerName;
    private String managerEmailId;
    private String managerMobileNo;
    /**
     * Jackson accepts the password from request JSON but leaves it out of every response.
     */
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    private String password;
    private String profileImage;
    private LocalDate registrationDate;
    private String loginId;
    private String status;

}
