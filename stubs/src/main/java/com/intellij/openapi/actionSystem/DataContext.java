package com.intellij.openapi.actionSystem;

/**
 * Stand-in for the IntelliJ IDE's data context: what the IDE knows by name, such as "project".
 */
public interface DataContext {

    public Object getData(String name);
}
