/*
 * Gives the current line-plan relation and a date-grouped list of relations chosen by a boolean
 * flag.
 */
package com.zalrobex.tutarifa.clean.domain.user.repository;

import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;

import java.util.List;

public interface UserInfoRepository {
	RelationLinePlanReadable getCurrent();
	List<RelationLinePlanReadable> getAllGroupedByDate(boolean all);
}
