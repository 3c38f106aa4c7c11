package com.intellij.openapi.components;

/**
 * Stand-in for the IntelliJ IDE's application component interface, not the IDE.
 */
public interface ApplicationComponent {

    public void initComponent();

    public void disposeComponent();

    public String getComponentName();
}
