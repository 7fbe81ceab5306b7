/*
 * Starts the manager section service in a Spring test context with MockMvc, an auto-configured
 * test database and a temporary upload folder, then drives its REST endpoints over HTTP. Each test
 * begins with an empty repository. It builds JSON bodies as maps with manager() and sends them
 * through send() or saveAll(). It then checks the JSON replies, and sometimes the repository or
 * upload folder directly. Expected ids are ID_PREFIX followed by a running number, as in ID_PREFIX
 * + "001".
 */
package com.coder.manager_section;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.manager_section.model.ManagerSection;
import com.coder.manager_section.repository.ManagerSectionRepository;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.Year;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * Disabling the Eureka client lets the context start without a service registry.
 */
@SpringBootTest(properties = "eureka.client.enabled=false")
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
class ManagerSectionApplicationTests {

    static final String BASE = "/manager_section_service";
    static final String ID_PREFIX = "MGR/" + Year.now().getValue() + "/";

    /**
     * The folder must be static so the static property method below can read it when the context
     * starts.
     */
    @TempDir
    static Path uploadDir;

    @DynamicPropertySource
    static void uploadDir(DynamicPropertyRegistry registry) {
        // This points file.upload-dir, which the file storage service reads through @Value, at the
        // temporary folder, so image deletion acts on real files there.
        registry.add("file.upload-dir", () -> uploadDir.toString());
    }

    @Autowired
    MockMvc mvc;
    @Autowired
    ObjectMapper json;
    @Autowired
    ManagerSectionRepository repository;

    @BeforeEach
    void clear() {
        // Each test expects numbering to restart at 001, so it must not see managers saved by an
        // earlier test.
        repository.deleteAll();
    }

    Map<String, String> manager(String name, String loginId) {
        Map<String, String> m = new HashMap<>();
        m.put("managerName", name);
        m.put("managerEmailId", name + "@mail.test");
        // The same name always gives the same email and number: "ann" hashes to 96737, so its
        // mobile is "996737". The duplicate test relies on this.
        m.put("managerMobileNo", "9" + Math.abs(name.hashCode()));
        m.put("password", "secret");
        m.put("loginId", loginId);
        return m;
    }

    ResultActions send(MockHttpServletRequestBuilder request, Object body) throws Exception {
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json.writeValueAsString(body)));
    }

    /**
     * A fresh encoder can check the stored hash because a BCrypt hash carries its own salt.
     * orElseThrow fails the test if manager 001 is missing.
     */
    boolean storedPasswordIs(String password) {
        return new BCryptPasswordEncoder().matches(password, repository.findById(ID_PREFIX + "001").orElseThrow().getPassword());
    }

    ResultActions saveAll(Object... managers) throws Exception {
        // The varargs are wrapped in a List so the body is a JSON array.
        return send(post(BASE + "/saveAll"), List.of(managers));
    }

    @Test
    void saveAllNumbersIdsAndReportsDuplicates() throws Exception {
        // Both managers share login L1, and both are still saved with consecutive ids.
        saveAll(manager("ann", "L1"), manager("bob", "L1"))
                .andExpect(status().isCreated())
                .andExpect(jsonPath("$.savedManagers[*].managerId").value(contains(ID_PREFIX + "001", ID_PREFIX + "002")))
                .andExpect(jsonPath("$.savedManagers[0].registrationDate").value(LocalDate.now().toString()))
                .andExpect(jsonPath("$.savedManagers[0].password").doesNotExist());
        assertThat(storedPasswordIs("secret")).isTrue();

        saveAll(manager("ann", "L1"), manager("cid", "L1"))
                .andExpect(jsonPath("$.savedManagers[*].managerId").value(contains(ID_PREFIX + "003")))
                .andExpect(jsonPath("$.duplicateMessages").value(contains("Manager already exists with Email: ann@mail.test")));

        // These rows are saved straight to the repository, bypassing the endpoint. With five rows
        // stored, a count-based id would be 006, and string order would rank "999" above "1000".
        // Expecting 1001 checks that the highest numeric suffix plus one is used.
        repository.saveAll(List.of(new ManagerSection(ID_PREFIX + "999", "old", null, null, null, null, null, "L9", null),
                new ManagerSection(ID_PREFIX + "1000", "older", null, null, null, null, null, "L9", null)));
        saveAll(manager("dan", "L1"))
                .andExpect(jsonPath("$.savedManagers[*].managerId").value(contains(ID_PREFIX + "1001")));
    }

    @Test
    void saveAllInParallelKeepsEveryManager() throws Exception {
        List<Callable<ResultActions>> calls = IntStream.range(0, 8)
                .mapToObj(i -> (Callable<ResultActions>) () -> saveAll(manager("m" + i, "L1"))).toList();
        // invokeAll waits for every call but never reads the futures, so request failures show up
        // only through the count below.
        Executors.newFixedThreadPool(8).invokeAll(calls);
        // Eight rows means no two concurrent saves got the same id or were lost.
        assertThat(repository.count()).isEqualTo(8);
    }

    @Test
    void getSingleOnlyForItsLogin() throws Exception {
        saveAll(manager("ann", "L1"));
        mvc.perform(get(BASE + "/single/" + ID_PREFIX + "001/L1"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.managerName").value("ann"))
                .andExpect(jsonPath("$.password").doesNotExist());
        // A real id under another login is treated as not found, with a plain-text message.
        mvc.perform(get(BASE + "/single/" + ID_PREFIX + "001/L2"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Manager record does not exist!"));
    }

    @Test
    void getAllByLoginId() throws Exception {
        saveAll(manager("ann", "L1"), manager("bob", "L2"), manager("cid", "L1"));
        // contains is order-sensitive, so L1 managers must come back in save order and the L2
        // manager must be left out.
        mvc.perform(get(BASE + "/getAllManagerByLoginId/L1"))
                .andExpect(jsonPath("$[*].managerName").value(contains("ann", "cid")));
    }

    @Test
    void updateChangesFieldsOr404() throws Exception {
        saveAll(manager("ann", "L1"));
        Map<String, String> changed = manager("eve", "L1");
        changed.put("password", "changed");
        changed.put("profileImage", "first.png");
        send(put(BASE + "/update/" + ID_PREFIX + "001/L1"), changed)
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.managerName").value("eve"))
                .andExpect(jsonPath("$.managerEmailId").value("eve@mail.test"))
                .andExpect(jsonPath("$.managerMobileNo").value(changed.get("managerMobileNo")))
                .andExpect(jsonPath("$.profileImage").value("first.png"));
        assertThat(storedPasswordIs("changed")).isTrue();
        // With no password in the body, the update must keep the existing hash instead of clearing
        // or rehashing it.
        changed.remove("password");
        send(put(BASE + "/update/" + ID_PREFIX + "001/L1"), changed).andExpect(status().isOk());
        assertThat(storedPasswordIs("changed")).isTrue();
        // There is no manager 999, so the update reports not found.
        send(put(BASE + "/update/" + ID_PREFIX + "999/L1"), changed)
                .andExpect(status().isNotFound());
    }

    @Test
    void updateWithNewImageDeletesOldFile() throws Exception {
        Map<String, String> ann = manager("ann", "L1");
        ann.put("profileImage", "a.png");
        saveAll(ann);
        // The old file is created only after saving; the service is expected to delete it on
        // update whatever its state at save time.
        Path old = Files.createFile(uploadDir.resolve("a.png"));

        ann.put("profileImage", "b.png");
        send(put(BASE + "/update/" + ID_PREFIX + "001/L1"), ann)
                .andExpect(jsonPath("$.profileImage").value("b.png"));
        // Changing profileImage from a.png to b.png must remove a.png from the upload folder.
        assertThat(old).doesNotExist();
    }

    @Test
    void deleteMultiple() throws Exception {
        saveAll(manager("ann", "L1"), manager("bob", "L1"), manager("cid", "L1"));
        // The body is a JSON array of ids, and the reply body is the bare boolean true.
        send(post(BASE + "/delete-multiple"), List.of(ID_PREFIX + "001", ID_PREFIX + "003"))
                .andExpect(content().string("true"));
        // containsExactly checks that 002 is the only row left.
        assertThat(repository.findAll()).extracting("managerId").containsExactly(ID_PREFIX + "002");
    }

    @Test
    void updateStatusOr404() throws Exception {
        saveAll(manager("ann", "L1"));
        send(put(BASE + "/update-status"), Map.of("managerId", ID_PREFIX + "001", "status", "INACTIVE"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("INACTIVE"));
        // An unknown id gives 404 with a message that differs from the one for single lookups.
        send(put(BASE + "/update-status"), Map.of("managerId", ID_PREFIX + "999", "status", "INACTIVE"))
                .andExpect(status().isNotFound())
                .andExpect(content().string("Manager not found"));
    }
}
