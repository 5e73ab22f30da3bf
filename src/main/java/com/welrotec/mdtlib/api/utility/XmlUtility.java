/*
 * Helpers over the W3C DOM: small predicate objects pick nodes by type, name or attribute and can
 * be combined with AND, and childNodes collects the direct children that a predicate accepts.
 * firstChild finds one direct child by name, and textFromNode joins a node's child text into one
 * string. Only direct children are ever examined, never deeper descendants.
 */
package com.welrotec.mdtlib.api.utility;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlUtility
{
	public interface Filter
	{
		boolean accept(Node node);
	}
	
	public static class TypeFilter implements Filter
	{
		private int _type;

		public TypeFilter(int type)
		{
			_type = type;
		}
		
		@Override
		public boolean accept(Node node)
		{
			return node.getNodeType() == _type;
		}
		
	}
	
	public static class NameFilter implements Filter
	{
		private String _name;
		
		public NameFilter(String name)
		{
			_name = name;
		}
		
		@Override
		public boolean accept(Node node)
		{
			return _name.equals(node.getNodeName());
		}
	}
	
	public static class HaveAttributeFilter implements Filter
	{
		private String _attribute;
		
		private String _value;
		
		public HaveAttributeFilter(String attribute, String value)
		{
			_attribute  = attribute;
			_value = value;
		}
		
		public HaveAttributeFilter(String attribute)
		{
			this(attribute, null);
		}

		@Override
		public boolean accept(Node node)
		{
			// The cast means this filter must only see elements; inside an AndFilter, place a
			// TypeFilter for Node.ELEMENT_NODE before it, since later filters run only after
			// earlier ones accept.
			Element element = (Element)node;
			
			String attrValue = element.getAttribute(_attribute);
			
			// With a value, the attribute's text must equal it exactly; without one, only the
			// attribute's presence counts.
			if (_value != null)
			{
				return _value.equals(attrValue);
			}
			
			return element.hasAttribute(_attribute);
		}

	}
	
	public static class AndFilter implements Filter
	{
		private Filter[] _filters;
		
		public AndFilter(Filter... filters)
		{
			_filters = filters;
		}
		
		@Override
		public boolean accept(Node node)
		{
			// Checks filters in order and stops at the first rejection; with no filters, every
			// node is accepted.
			for (Filter filter : _filters)
			{
				if (false == filter.accept(node))
				{
					return false;
				}
			}
			
			return true;			
		}
	}
	
	/**
	 * Returns the first direct child whose name matches exactly, or null if there is none.
	 */
	public static Node firstChild(Node parent, String name)
	{
		NodeList nodes = parent.getChildNodes();
		int nc = nodes.getLength();
		
		for (int i = 0; i < nc; i++)
		{
			Node n = nodes.item(i);
			if (n.getNodeName().equals(name))
			{
				return n;
			}
		}
		
		return null;
	}
	
	public static List<Node> childNodes(Node parent)
	{
		return childNodes(parent, new Filter()
		{
			@Override
			public boolean accept(Node node)
			{
				return true;
			}
		});
	}
	
	public static List<Node> childNodes(Node parent, Filter filter)
	{
		List<Node> nodes = new ArrayList<Node>();
		
		NodeList children = parent.getChildNodes();
		
		for (int i = 0; i < children.getLength(); i++)
		{
			Node node = children.item(i);
			
			if (filter.accept(node))
			{
				nodes.add(node);
			}
		}
		
		return nodes;
	}
	
	public static String textFromNode(Node node)
	{
		NodeList children = node.getChildNodes();
		int nchildren = children.getLength();
		
		StringBuilder textres = new StringBuilder();
		for(int i = 0; i < nchildren; i++)
		{
			Node child = children.item(i);
            String txt = child.getNodeValue();
		   
            // Children that carry a value, such as text nodes, are appended unchanged.
            if(txt != null)
            {	
               textres.append(txt);
               continue;
            }
		   
            // Nodes without a value may be character references like "#x41" or "#65".
            String ref = child.getNodeName();
            String repr = null;
            int radix = 0;
		   
            if(ref != null)
            {
               if(ref.startsWith("#x"))
               {
                  repr = ref.substring(2);
                  radix = 16;
               }
               else if(ref.startsWith("#"))
               {
                  repr = ref.substring(1);
                  radix = 10;
               }
            }
		   
            if(repr != null)
            {
               try  
               {  
                  // For example, "#x41" gives "41" in radix 16, which is 65 or 'A', and "#65"
                  // gives 'A' as well; the cast keeps only the low 16 bits, and an unparsable
                  // reference is skipped.
                  char ch = (char)Integer.parseInt(repr, radix);    
                  textres.append(ch);
               }  
               catch(Exception e)
               {
               }
            }
		}
		
		
		// CRLF is replaced before a lone CR, so "a\r\nb\rc" becomes "a\nb\nc"; in the other order,
		// CRLF would become two newlines.
		return textres.toString().replace("\r\n", "\n").replace("\r", "\n");
	}
	
	
}
