package org.openide.util;

/**
 * Stand-in for the Forte IDE's help context.
 */
public class HelpCtx {

    public static final HelpCtx DEFAULT_HELP = new HelpCtx();
}
