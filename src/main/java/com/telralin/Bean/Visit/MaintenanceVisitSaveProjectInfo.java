/*
 * Groups a service id with its selected MaintenanceVisitSaveProjectDetailInfo entries and renders
 * them as text of the form {id: details}. Because it is Serializable, it serializes fully only
 * when the list elements are serializable too.
 */
package com.telralin.Bean.Visit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 
 * {
        1: [
        
        ]
    }
 *
 */
public class MaintenanceVisitSaveProjectInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	int serviceid;
	List<MaintenanceVisitSaveProjectDetailInfo> detailinfolist = new ArrayList<>();

	public int getServiceid() {
		return serviceid;
	}

	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}


	public List<MaintenanceVisitSaveProjectDetailInfo> getDetailinfolist() {
		return detailinfolist;
	}

	public void setDetailinfolist(
			List<MaintenanceVisitSaveProjectDetailInfo> detailinfolist) {
		this.detailinfolist = detailinfolist;
	}

	@Override
	public String toString() {
		// Entries are joined with no separator: serviceid 1 with details printing A and B yields
		// "{1: AB}".
		StringBuilder jsonstr= new StringBuilder();
		for(int i=0;i<detailinfolist.size();i++){
			jsonstr.append(detailinfolist.get(i).toString());
		}
		return "{"+serviceid+": "+jsonstr.toString()+"}";
	}

}
