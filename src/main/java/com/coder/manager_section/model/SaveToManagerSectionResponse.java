/*
 * Pairs the managers a bulk save stored with messages describing rejected duplicates.
 */
package com.coder.manager_section.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToManagerSectionResponse {

    private List<ManagerSection> savedManagers;
    private List<String> duplicateMessages;

}
