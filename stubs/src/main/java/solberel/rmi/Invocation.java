package solberel.rmi;

import java.io.Serializable;

/**
 * Stand-in for the server's remote invocation: a call by method name, arguments and signature
 * (the arguments' type names).
 */
public class Invocation implements Serializable {

    private String methodName;
    private Object[] args;
    private String[] signature;

    public Invocation(String methodName, Object[] args, String[] signature) {
        this.methodName = methodName;
        this.args = args;
        this.signature = signature;
    }

    public String getMethodName() {
        return methodName;
    }

    public Object[] getArgs() {
        return args;
    }

    public String[] getSignature() {
        return signature;
    }
}
