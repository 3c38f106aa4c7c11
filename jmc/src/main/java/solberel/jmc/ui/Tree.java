package solberel.jmc.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A tree definition.
 * <p>
 * Tree path Terminology:
 * <ul>
 * <li> Path Delimiter - The character or a set of characters used to delimit a tree
 * path. Each part will be the name of a node.</li>
 * <li> Escaped Delimiter - When delimit characters appear in a path, they must be
 * escaped with an escape character. The escape character used is the same as the
 * path delimiter.</li>
 * </ul>
 * For example, if the "." delimiter is used and node names contain
 * a ".", then the "." must appear as ".." in the path</p>
 *
 * @see TreeNode
 */
public class Tree
{
	private boolean rootVisible;
	private TreeNode root;
	private Map attributes;

	/**
	 * Create a new tree.
	 */
	public Tree()
	{
		rootVisible = false;
		// The root has no parent, so its path is just its name, "root".
		root = new TreeNode(null, "root");
		root.setOpen(true);
		attributes = new HashMap();
	}

	/**
	 * Answer if the root of the tree is visible.
	 * The default value of <code>false</code> means
	 * that the tree has a virtual root.
	 */
	public boolean isRootVisible()
	{
		return rootVisible;
	}

	/**
	 * Set the visibility of the root node.
	 */
	public void setRootVisible(boolean state)
	{
		rootVisible = state;
	}

	/**
	 * Answer the root node.
	 */
	public TreeNode getRoot()
	{
		return root;
	}

	/**
	 * Set an arbitrary map of attributes.
	 * This may be used for application specific attributes.
	 */
	public void setAttribute(String attribute, String value)
	{
		attributes.put(attribute, value);
	}

	/**
	 * Answers an arbitrary attribute.
	 */
	public String getAttribute(String attribute)
	{
		return (String)attributes.get(attribute);
	}

	/**
	 * Answers the tree node at the given (dot-notated) path.
	 * The path is absolute and begins with the name of the root node,
	 * e.g. "root.parent.child". An empty path answers the root node.
	 */
	public TreeNode getNodeAt(String path)
	{
		// Paths must start with the root's encoded name; for example "root.a..b.c" selects child
		// "a.b" then "c".
		if(path.length() == 0)
			return root;

		int PATH_DELIMITER_LENGTH = TreeNode.PATH_DELIMITER.length();
		int ESCAPED_PATH_DELIMITER_LENGTH = TreeNode.ESCAPED_PATH_DELIMITER.length();

		// tokenize the path
		List tokens = new ArrayList();
		int start = 0, index = 0, tokenIndex = 0, tokenStart = 0;
		String pathToken = null;
		StringBuffer buff = null;
		while(start != -1)
		{
			// A delimiter found here may be the first half of an escaped pair, so pairs are
			// skipped before a token is cut.
			index = path.indexOf(TreeNode.PATH_DELIMITER, start);

			// get the current path token
			while(index != -1 &&
				path.startsWith(TreeNode.ESCAPED_PATH_DELIMITER, index) )
			{
				// Got what looked like an escape. Skip past the escaped delimiter
				// and keep looking for an unescaped delimiter
				index = path.indexOf(TreeNode.PATH_DELIMITER, index + ESCAPED_PATH_DELIMITER_LENGTH);
			}
			if(index == -1)
			{
				pathToken = path.substring(start);
				start = -1;
			}
			else
			{
				pathToken = path.substring(start, index);
				start = index + PATH_DELIMITER_LENGTH;
			}

			// deal with escaped delimiters
			tokenStart = 0;
			buff = new StringBuffer();
			// Each escaped pair inside the token is turned back into one delimiter; "a..b" becomes
			// "a.b".
			for(tokenIndex = pathToken.indexOf(TreeNode.ESCAPED_PATH_DELIMITER);
				tokenIndex != -1;
				tokenIndex = pathToken.indexOf(TreeNode.ESCAPED_PATH_DELIMITER, tokenIndex+ESCAPED_PATH_DELIMITER_LENGTH))
			{
				buff.append(pathToken.substring(tokenStart, tokenIndex));
				buff.append(TreeNode.PATH_DELIMITER);
				tokenStart = tokenIndex+ESCAPED_PATH_DELIMITER_LENGTH;
			}
			buff.append(pathToken.substring(tokenStart));
			tokens.add(buff.toString());
		}

		// find the node represented by each token
		TreeNode node = null;
		Iterator it = tokens.iterator();
		// The first token is compared with the encoded root name, while later tokens are compared
		// with the decoded child names.
		if(!it.next().equals(root.getEncodedName()))
			return null;
		for(node=root; it.hasNext(); )
		{
			node = node.getChild((String)it.next());
			if(node==null)
				return null;
		}
		return node;
	}

	public String toString()
	{
		StringBuffer sbuff = new StringBuffer();
		// With a hidden root only its children are printed, wrapped in braces.
		if(rootVisible == false)
		{
			sbuff.append("{");
			for(Iterator it=root.childrenIterator(); it.hasNext(); )
			{
				sbuff.append(it.next());
				if(it.hasNext())
					sbuff.append(',');
			}
			sbuff.append("}");
		}
		else
		{
			sbuff.append(root);
		}
		return sbuff.toString();
	}
}
