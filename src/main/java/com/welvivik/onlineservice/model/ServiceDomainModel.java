package com.welvivik.onlineservice.model;

import java.util.List;

/**
 * A project's service domains, as the service configuration gives them.
 */
public class ServiceDomainModel {
    private String projectName;
    private List<Object> detailed;

    public String getProjectName() {
        return projectName;
    }

    public List<Object> getDetailed() {
        return detailed;
    }
}
