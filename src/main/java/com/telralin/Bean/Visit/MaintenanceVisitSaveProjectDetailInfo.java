package com.telralin.Bean.Visit;

import java.io.Serializable;

/**
 * A chosen project item of a home-visit order and the part chosen for it.
 */
public class MaintenanceVisitSaveProjectDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are plain ints, so a field never set reads 0.
	 */
	private int projectid;
	private int partid;

	public int getProjectid() {
		return projectid;
	}

	public void setProjectid(int projectid) {
		this.projectid = projectid;
	}

	public int getPartid() {
		return partid;
	}

	public void setPartid(int partid) {
		this.partid = partid;
	}
}
