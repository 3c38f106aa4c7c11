/*
 * Unit checks of the jmc helper classes, run in plain Java with no server: tree paths and lookup,
 * multi-valued form fields, input validation, wildcard matching, string escaping, and the
 * reflective search up a chain of JSP tag parents. Each test builds its own objects, so no state
 * passes between tests.
 */
package solberel.jmc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.servlet.jsp.tagext.TagSupport;

import org.junit.Test;

import solberel.jmc.l10n.tags.InitTag;
import solberel.jmc.tags.JSTTagUtils;
import solberel.jmc.toolkit.FilePickerTag;
import solberel.jmc.toolkit.PatternUtils;
import solberel.jmc.ui.FormData;
import solberel.jmc.ui.InputValidator;
import solberel.jmc.ui.Tree;
import solberel.jmc.ui.TreeNode;
import solberel.jmc.util.StringUtils;

public class HelpersTest {

    @Test
    public void treePathsEscapeDelimiters() {
        Tree tree = new Tree();
        // This child name holds the path delimiter, which the path below writes as a doubled dot.
        tree.getRoot().addChild("a.b");
        TreeNode ab = tree.getRoot().getChild("a.b");
        ab.addChild("c");
        TreeNode c = ab.getChild("c");
        assertEquals("root.a..b.c", c.getPath());
        assertSame(c, tree.getNodeAt(c.getPath()));
        assertSame(ab, tree.getNodeAt("root.a..b"));
        // An empty path resolves to the root itself, not to null.
        assertSame(tree.getRoot(), tree.getNodeAt(""));
        // A single dot splits segments, so this asks for a child a under root and finds none. The
        // first segment must be root, and a trailing delimiter leaves an empty last segment that
        // matches nothing.
        assertNull(tree.getNodeAt("root.a.b"));
        assertNull(tree.getNodeAt("top.a..b"));
        assertNull(tree.getNodeAt("root.a."));
        // Only the ancestors are opened: in the text below, a.b shows true, c itself stays false,
        // and the root is not printed.
        c.setAncestorsOpen();
        assertEquals("{a.b:true{c:false{}}}", tree.toString());
    }

    @Test
    public void formDataLists() {
        FormData form = new FormData();
        form.setValues("x", new String[] { "a", "b" });
        form.setValues("n", new String[] { "7" });
        assertEquals("a,b", form.get("x"));
        assertEquals("a;b", form.getAsDelimitedList("x", ';'));
        assertNull(form.get("none"));
        // A missing field reads as null through get, but as an empty string, an empty array and
        // FALSE through the list, array and boolean readers.
        assertEquals("", form.getAsList("none"));
        assertEquals(0, form.getValueArray("none").length);
        assertEquals(2, form.getNumValues("x"));
        assertEquals(Integer.valueOf(7), form.getInteger("n"));
        assertEquals(Boolean.FALSE, form.getBoolean("none"));
    }

    @Test
    public void validatorNumbersAndDottedQuads() {
        assertTrue(InputValidator.isNumber(" 1.5 "));
        assertFalse(InputValidator.isNumber("1,5"));
        assertTrue(InputValidator.isInteger("42"));
        assertFalse(InputValidator.isInteger("4.2"));
        // An octet may be the wildcard *, each number must be 0 to 255, and there must be exactly
        // four parts.
        assertTrue(InputValidator.isDottedQuadIP("10.0.*.255"));
        assertFalse(InputValidator.isDottedQuadIP("10.0.0"));
        assertFalse(InputValidator.isDottedQuadIP("10.0.0.256"));
        assertFalse(InputValidator.isDottedQuadIP("10.0.0.1.2"));
        assertFalse(InputValidator.isDottedQuadIP("10.x.0.1"));
        assertTrue(InputValidator.isValidPort(65535));
        assertFalse(InputValidator.isValidPort(65536));
        assertTrue(InputValidator.matches(null, null));
        assertFalse(InputValidator.matches("a", null));
        assertTrue(InputValidator.containsCharsFrom("a/b", "\\/"));
    }

    @Test
    public void patternsPathsAndBodies() {
        assertTrue(PatternUtils.matchPattern("server.log", "*.log"));
        assertTrue(PatternUtils.matchPattern("server.log", "server*"));
        assertFalse(PatternUtils.matchPattern("server.xml", "*.log"));
        assertTrue(PatternUtils.matchPattern("exact", "exact"));
        assertFalse(PatternUtils.matchPattern("exactly", "exact"));

        // Every run of backslashes becomes exactly two: the single one after C: is doubled, and
        // the run of three before lib is cut to two.
        assertEquals("C:\\\\jrun\\\\lib", FilePickerTag.escapePath("C:\\jrun\\\\\\lib"));

        // Quotes and the backslash get a backslash before them, the newline, tab and two spaces
        // come out as one space, and the backspace is dropped.
        assertEquals("it\\'s \\\"x\\\" \\\\ y", StringUtils.computeEscapedBody("it's \"x\"\n\t  \\\b y"));
        assertEquals("a-b-c", StringUtils.substitute("a.b.c", ".", "-"));
    }

    @Test
    public void ancestorLookups() {
        InitTag init = new InitTag();
        TagSupport parent = new TagSupport();
        parent.setParent(init);
        TagSupport child = new TagSupport();
        child.setParent(parent);
        // The search starts at the parent and climbs, so init is found two levels up. It matches
        // only when the return type is exactly boolean, not Boolean, and starting from init itself
        // finds nothing.
        assertSame(init, JSTTagUtils.getAncestorWithMethod(child, "isDebug", null, boolean.class));
        assertNull(JSTTagUtils.getAncestorWithMethod(child, "isDebug", null, Boolean.class));
        assertNull(JSTTagUtils.getAncestorWithMethod(init, "isDebug", null, boolean.class));
        assertEquals(Boolean.FALSE, JSTTagUtils.invokeMethodOnAncestor(child, "isDebug", boolean.class));
        // A void method is still called, and its result reads as null, the same as for a method
        // that no ancestor has.
        assertNull(JSTTagUtils.invokeMethodOnAncestor(child, "setFilename", new Class[] { String.class }, new Object[] { "a.jst" }));
        assertNull(JSTTagUtils.invokeMethodOnAncestor(child, "missing", boolean.class));
    }
}
