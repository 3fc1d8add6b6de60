/*
 * Pairs a publish_type value with a count, both primitive longs that default to 0, through plain
 * getters and setters.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class NewShowModel implements Serializable {
	private long publish_type;
	private long count;

	public long getCount() {
		return count;
	}

	public long getPublish_type() {
		return publish_type;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setPublish_type(long publish_type) {
		this.publish_type = publish_type;
	}

}
