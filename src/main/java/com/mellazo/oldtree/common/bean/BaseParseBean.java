/*
 * Abstract serializable base for beans; each subclass fills its own fields from a JSONObject
 * through parse.
 */
package com.mellazo.oldtree.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseParseBean implements Serializable {

	private static final long serialVersionUID = -8183074627584128945L;
	
	public abstract void parse(JSONObject json);

}
