package solberel.ide;

/**
 * A failure of the IDE behind an Integrator.
 */
public class IntegratorException extends Exception {

    /**
     * JRunWizard shows this message in place of the project details.
     */
    public IntegratorException(String message) {
        super(message);
    }
}
