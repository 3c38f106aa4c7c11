package solberel.jmc.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A tree node definition. For use in a tree definition.
 * <p>
 * Child tree nodes are maintained in an ordered list, in the same
 * order they were added.
 * Nodes names are treated as a unique key for child retrieval;
 * if two child entries having the same name are added, then
 * only the first added entry will be found on subsequent
 * getChild() calls.
 *
 * @see Tree
 */
public class TreeNode
{
	public static final String PATH_DELIMITER					= ".";
	/**
	 * A doubled delimiter stands for a literal "." inside a node name.
	 */
	public static final String ESCAPED_PATH_DELIMITER = PATH_DELIMITER + PATH_DELIMITER;

	private TreeNode parentNode;
	private String name;
	private boolean isOpen;
	private boolean dynamicallyDefined;
	private Map attributes;
	private List children;

	public TreeNode(TreeNode parentNode, String name)
	{
		this.parentNode = parentNode;
		this.name = name;
		isOpen = false;
		dynamicallyDefined = false;
		children = new ArrayList();
		attributes = new HashMap();
	}

	public TreeNode getParent()
	{
		return parentNode;
	}

	/**
	 * Answers the name of the node.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the encoded name of the node. The encoded name is
	 * the name with any delimiters escaped. This name should
	 * be used when forming paths that include this node.
	 */
	public String getEncodedName()
	{
		// For example name "a.b" encodes to "a..b".
		int index = name.indexOf(TreeNode.PATH_DELIMITER);
		if(index == -1)
			return name;

		int PATH_DELIMITER_LENGTH = TreeNode.PATH_DELIMITER.length();

		StringBuffer buff = new StringBuffer();
		int start = 0;
		do
		{
			buff.append(name.substring(start, index));
			buff.append(TreeNode.ESCAPED_PATH_DELIMITER);
			start = index+PATH_DELIMITER_LENGTH;
			index = name.indexOf(TreeNode.PATH_DELIMITER, start);
		}while(index != -1);
		buff.append(name.substring(start));
		return buff.toString();
	}

	/**
	 * Sets the new name of the node.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * Answers the tree path to the node.
	 * The path is absolute, begins with the name of the root node,
	 * and joins the encoded names of the nodes with the path delimiter.
	 */
	public String getPath()
	{
		if(parentNode!=null)
			return parentNode.getPath()+PATH_DELIMITER+getEncodedName();
		// The root returns its raw name, not its encoded one, so a root name holding "." does not
		// round-trip through getNodeAt.
		return name;
	}

	/**
	 * Answers if the node is expanded (open).
	 */
	public boolean isOpen()
	{
		return isOpen;
	}

	/**
	 * Set the open state of the node to the specified state.
	 */
	public void setOpen(boolean state)
	{
		this.isOpen = state;
	}

	/**
	 * Open all ancestors so that this node can be seen.
	 * This will set the open state of all ancestors to true
	 * without doing a check of the ancestors.
	 */
	public void setAncestorsOpen()
	{
		// Recursion opens every ancestor up to the root.
		if(parentNode != null)
		{
			parentNode.setOpen(true);
			parentNode.setAncestorsOpen();
		}
	}

	/**
	 * Answers if the node was dynamically defined.
	 */
	public boolean isDynamicallyDefined()
	{
		return dynamicallyDefined;
	}

	/**
	 * Set whether the node was dynamically defined.
	 */
	public void setDynamicallyDefined(boolean state)
	{
		dynamicallyDefined = state;
	}

	/**
	 * Sets an arbitrary map of attributes.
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
	 * Answers if the node has at least one child.
	 */
	public boolean hasChildren()
	{
		return !children.isEmpty();
	}

	/**
	 * Answer an iterator which returns child nodes.
	 */
	public Iterator childrenIterator()
	{
		return children.iterator();
	}

	/**
	 * Answer an array of child nodes.
	 */
	public TreeNode[] getChildren()
	{
		return (TreeNode[])children.toArray(new TreeNode[0]);
	}

	/**
	 * Retrieve a child node by name.
	 */
	public TreeNode getChild(String name)
	{
		for(Iterator it=children.iterator(); it.hasNext(); )
		{
			TreeNode node = (TreeNode)it.next();
			// Compares with the raw name; the first child with that name wins.
			if(node.name.equals(name))
				return node;
		}
		return null;
	}

	/**
	 * Append a child node.
	 */
	public void addChild(TreeNode node)
	{
		// Neither parent link nor name uniqueness is checked; a node whose parent is another node
		// keeps that parent.
		children.add(node);
	}

	/**
	 * Append a child node, with the specified name.
	 */
	public void addChild(String name)
	{
		// The new node records this node as its parent, so getPath includes this node.
		TreeNode node = new TreeNode(this, name);
		this.addChild(node);
	}

	/**
	 * Remove a child node with a given name. If there is
	 * more than one child with the given name, then only
	 * one node is removed from the node list . If no
	 * node name matches the given name, then this method
	 * does nothing.
	 */
	public void removeChild(String name)
	{
		int i = indexOf(name);
		if(i != -1)
			children.remove(i);
	}

	/**
	 * Remove all children for this node.
	 */
	public void clearChildren()
	{
		children.clear();
	}

	public void removeChild(int index)
	{
		// Removes by position, and throws when the index is out of range.
		children.remove(index);
	}

	/**
	 * Retrieve the index of a child node with a given name.
	 * If no such node is found, -1 is returned.
	 */
	public int indexOf(String name)
	{
		for(int i=0; i<children.size(); i++)
		{
			TreeNode node = (TreeNode)children.get(i);
			if(node.name.equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Retrieve a child node at the specified index.
	 */
	public TreeNode getChild(int index)
	{
		return (TreeNode)children.get(index);
	}

	/**
	 * Set a child node at the specified index.
	 */
	public void setChild(int index, TreeNode node)
	{
		// Replaces by position without changing the new node's parent.
		children.set(index, node);
	}

	public String toString()
	{
		// Recursively prints name:open{children}, for example "root:true{a:false{}}".
		StringBuffer sbuff = new StringBuffer(name);
		sbuff.append(":");
		sbuff.append(isOpen);
		sbuff.append("{");
		for(Iterator it=children.iterator(); it.hasNext(); )
		{
			TreeNode node = (TreeNode)it.next();
			sbuff.append(node);
			if(it.hasNext())
				sbuff.append(',');
		}
		sbuff.append("}");
		return sbuff.toString();
	}
}
