/*
 * Escapes single quotes, double quotes and backslashes by putting a backslash before each, drops
 * backspaces, and turns each run of tabs, form feeds or line breaks into one space; a second
 * helper wraps String.replace. Nothing is stored between calls.
 */
package solberel.jmc.util;

public class StringUtils
{
    public static String computeEscapedBody(String body)
    {
        final char SINGLE_QUOTE = '\'';
        final char DOUBLE_QUOTE = '"';
        final char FORM_FEED = (char) 0x0C;
        final char NEWLINE = '\n';
        final char CARRIAGE_RETURN = '\r';
        final char TAB = '\t';
        final char BACKSPACE = (char) 0x08;
        final char BACKSLASH = '\\';
        int countSkippedChars = 0;
        StringBuffer escapedbodybuf = new StringBuffer();

        // A null body throws NullPointerException at body.length().
        for (int count = 0; count < body.length(); count++) {
            char nextChar = body.charAt(count);
            switch (nextChar) {
            case BACKSPACE:
                // backspaces are dropped
                break;
            case TAB:
            case FORM_FEED:
            case NEWLINE:
            case CARRIAGE_RETURN:
                // collapse a run of whitespace into a single space
                escapedbodybuf.append(' ');
                // The counter is declared outside the loop, so it must be reset here or a later
                // run would skip too far.
                countSkippedChars = 0;
                // A plain space can join a run but never starts one, so "a \n b" gives "a  b" with
                // two spaces.
                for (int i = count + 1; i < body.length(); i++) {
                    char testChar = body.charAt(i);
                    if ((testChar == TAB) || (testChar == FORM_FEED)
                        || (testChar == NEWLINE) || (testChar == CARRIAGE_RETURN)
                        || (testChar == BACKSPACE) || (testChar == ' ')) {
                        countSkippedChars++;
                    }
                    else {
                        break;
                    }
                }
                // Moves to the last skipped char, and the loop's increment then reaches the next
                // kept one, so "x\r\n\ty" becomes "x y".
                count += countSkippedChars;
                break;
            case DOUBLE_QUOTE:
            case SINGLE_QUOTE:
            case BACKSLASH:
                escapedbodybuf.append(BACKSLASH).append(nextChar);
                break;
            default:
                escapedbodybuf.append(nextChar);
            }
        }
        return escapedbodybuf.toString();
    }

    /**
     * Returns str with every occurrence of from replaced by to.
     */
    public static String substitute(String str, String from, String to)
    {
        // The match is literal, not a regex.
        return str.replace(from, to);
    }
}
