/**
 * Empty class that gives the example IDE project a source file.
 */
public class Hello { }
