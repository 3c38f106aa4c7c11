package com.intellij.openapi.actionSystem;

/**
 * Stand-in for the IntelliJ IDE's action event: the data context, the presentation of the
 * action, and the place it is shown in.
 */
public class AnActionEvent {

    private DataContext dataContext;
    private Presentation presentation;
    private String place;

    public AnActionEvent(DataContext dataContext, Presentation presentation, String place) {
        this.dataContext = dataContext;
        this.presentation = presentation;
        this.place = place;
    }

    public DataContext getDataContext() {
        return dataContext;
    }

    public Presentation getPresentation() {
        return presentation;
    }

    public String getPlace() {
        return place;
    }
}
