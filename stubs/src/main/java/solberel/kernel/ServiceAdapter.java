package solberel.kernel;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import solberel.logger.LoggerServiceMBean;

/**
 * Stand-in for the base class of the server's services: the server's logger, and the
 * registration callbacks of an MBean (a subclass adds preDeregister).
 */
public abstract class ServiceAdapter {

    public LoggerServiceMBean getLogger() {
        return JRun.getLogger();
    }

    public ObjectName preRegister(MBeanServer server, ObjectName name) throws Exception {
        return name;
    }

    public void postRegister(Boolean registrationDone) {
    }

    public void postDeregister() {
    }
}
