/*
 * Boots the manager section service as a Spring Boot application and registers it with a service
 * discovery registry.
 */
package com.coder.manager_section;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class ManagerSectionApplication {
	public static void main(String[] args) {
		SpringApplication.run(ManagerSectionApplication.class, args);
	}
}
