/*
 * Stand-in for the outside DAO base class of the same name, which no registry serves.
 * Only the members that the project calls: statements run by id on mybatis-spring's SqlSession.
 */
package egovframework.rte.psl.dataaccess;

import java.util.List;

import org.mybatis.spring.support.SqlSessionDaoSupport;

public abstract class EgovAbstractMapper extends SqlSessionDaoSupport {

	@SuppressWarnings("rawtypes")
	public List selectList(String queryId, Object parameterObject) {
		return getSqlSession().selectList(queryId, parameterObject);
	}

	public Object selectOne(String queryId, Object parameterObject) {
		return getSqlSession().selectOne(queryId, parameterObject);
	}

	public int update(String queryId, Object parameterObject) {
		return getSqlSession().update(queryId, parameterObject);
	}

	public int delete(String queryId, Object parameterObject) {
		return getSqlSession().delete(queryId, parameterObject);
	}
}
