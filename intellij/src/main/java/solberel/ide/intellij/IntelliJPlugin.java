/*
 * Registers an application-level component with no setup or teardown work, known only by its
 * returned component name.
 */
package solberel.ide.intellij;

import com.intellij.openapi.components.ApplicationComponent;

public class IntelliJPlugin implements ApplicationComponent {

  public IntelliJPlugin() {
  }

  public void initComponent() {
  }

  public void disposeComponent() {
  }

  public String getComponentName() {
    return "JRunWizard.IntelliJPlugin";
  }
}
