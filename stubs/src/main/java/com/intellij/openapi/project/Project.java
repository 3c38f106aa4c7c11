package com.intellij.openapi.project;

/**
 * Stand-in for the IntelliJ IDE's project.
 */
public interface Project {
}
