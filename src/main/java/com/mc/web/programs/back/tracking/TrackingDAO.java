/*
 * Deletes tracking rows through Tracking.removeSchedule with no parameter and returns how many
 * rows were deleted.
 */
package com.mc.web.programs.back.tracking;

import com.mc.web.service.CmsAbstractDAO;

import org.springframework.stereotype.Repository;

@Repository
public class TrackingDAO extends CmsAbstractDAO {
	
	/**
	 * 1년이 지난 방문 통계정보 삭제
	 */
	public int removeSchedule() {
		return delete("Tracking.removeSchedule", null);
	}
}
